/*
 * Callback the confirm-identity presenter uses to move the user on to QR scanning.
 */
package com.dorrorel.ui.login.confirmidentity

import com.dorrorel.base.BaseMVPView

interface ConfirmIdentityView : BaseMVPView {

    fun showQRCodeScannerFragment()
}
