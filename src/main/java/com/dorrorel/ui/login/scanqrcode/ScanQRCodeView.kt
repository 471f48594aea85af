/*
 * Screen actions the QR scan presenter calls during login.
 */
package com.dorrorel.ui.login.scanqrcode

import com.dorrorel.base.BaseMVPView

interface ScanQRCodeView : BaseMVPView {
    fun hideLoading()
    fun showLoading()
    fun showSetPinCodeFragment()
    fun startCameraPreview()
}
