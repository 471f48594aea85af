/*
 * Decides how the user proves identity before continuing: a fingerprint scan when the device
 * supports it and the caller asked for initial login input, otherwise the PIN keyboard. Scan
 * results, typed PIN changes and "can't login" clicks arrive as calls from the view. The presenter
 * answers only by delivering view actions through deliverToView. A correct PIN or fingerprint
 * closes the screen with a verified result, and a confirmed account reset wipes user data and
 * restarts the app.
 */
package com.dorrorel.ui.pincode

import com.dorrorel.base.BaseMVPPresenter
import com.dorrorel.base.RxTransformerProvider
import com.dorrorel.common.biometrics.BiometricsManager
import com.dorrorel.common.resources.ResourcesProvider
import com.dorrorel.common.values.Constants
import com.dorrorel.domain.service.AuthDomainService
import net.grandcentrix.thirtyinch.kotlin.deliverToView

class VerifyPinCodePresenter(
        resourcesProvider: ResourcesProvider,
        rxTransformerProvider: RxTransformerProvider,
        private val authDomainService: AuthDomainService,
        private val biometricsManager: BiometricsManager,
        private val shouldShowInitialLoginInput: Boolean
) : BaseMVPPresenter<VerifyPinCodeView>(resourcesProvider, rxTransformerProvider) {

    override fun onAttachView(view: VerifyPinCodeView) {
        super.onAttachView(view)
        // Both conditions must hold for fingerprint; if either fails the keyboard is shown at
        // once.
        if (biometricsManager.isFingerprintAvailable() && shouldShowInitialLoginInput) {
            deliverToView { scanFingerprint() }
        } else {
            deliverToView { showKeyboard() }
        }
    }

    fun onCorrectFingerprintScanned() {
        deliverToView { closeWithPinVerifiedResult() }
    }

    fun onFingerprintScanError(throwable: Throwable) {
        // Any scan failure falls back to the keyboard; the throwable itself is not inspected.
        deliverToView { showKeyboardDelayed() }
    }

    fun onPinCodeChanged(changedPinCode: String) {
        // Only input whose length equals Constants.PIN_CODE_LENGTH is checked, so partial entries
        // never trigger an error.
        if (changedPinCode.length == Constants.PIN_CODE_LENGTH) {
            checkPinCode(changedPinCode)
        }
    }

    private fun checkPinCode(pinCode: String) {
        if (authDomainService.isCorrectPinCode(pinCode)) {
            deliverToView { closeWithPinVerifiedResult() }
        } else {
            // Input is cleared before the error is shown, so the next attempt starts from an empty
            // PIN.
            deliverToView {
                clearUserInput()
                showIncorrectCodeError()
            }
        }
    }

    fun onCantLoginClicked() {
        deliverToView { showCantLoginDialog() }
    }

    fun onCantLoginAccountResetConfirmed() {
        // User data is cleared before the restart, so the restarted app no longer holds the old
        // account.
        authDomainService.clearUserData()
        deliverToView { restartApplication() }
    }
}
