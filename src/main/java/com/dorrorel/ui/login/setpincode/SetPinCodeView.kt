/*
 * Declares the screen actions the presenter drives: circles, input clearing, titles, mismatch
 * error and navigation.
 */
package com.dorrorel.ui.login.setpincode

import com.dorrorel.base.BaseMVPView

interface SetPinCodeView : BaseMVPView {

    fun updateCirclesState()

    fun clearUserInput()

    fun showNewPinCodeTitle()

    fun showNewPinCodeRepeatTitle()

    fun showIncorrectRepeatCodeError()

    fun showDashboard()
}
