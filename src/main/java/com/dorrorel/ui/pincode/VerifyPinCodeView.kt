/*
 * Screen actions for PIN verification: keyboard, fingerprint prompt, input state, errors, the
 * can't-login dialog, restart and the verified result.
 */
package com.dorrorel.ui.pincode

import com.dorrorel.base.BaseMVPView

interface VerifyPinCodeView : BaseMVPView {

    fun closeWithPinVerifiedResult()

    fun showKeyboard()

    fun showKeyboardDelayed()

    fun clearUserInput()

    fun updateCirclesState()

    fun showIncorrectCodeError()

    fun scanFingerprint()

    fun showCantLoginDialog()

    fun restartApplication()
}
