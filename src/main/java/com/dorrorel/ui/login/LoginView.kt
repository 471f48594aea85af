/*
 * Commands the login presenter issues to its host screen, one per screen or dialog.
 */
package com.dorrorel.ui.login

import com.dorrorel.base.BaseMVPView

interface LoginView : BaseMVPView {
    //region Router
    fun showDashboardActivity()

    fun showConfirmIdentityFragment()

    fun showQRCodeScannerFragment()

    fun showSetPinCodeFragment()

    fun showCloseLoginFlowDialog()
    //endregion
}
