/*
 * Runs the login QR code scanner: a CodeScanner on the back camera decodes codes and passes the
 * text, or a failure, to the presenter. Preview starts in onResume, and camera resources are
 * released in onPause. The presenter is built with the injected auth and wallet domain services.
 * It drives the loading spinner, navigation to PIN setup and restarting the preview.
 */
package com.dorrorel.ui.login.scanqrcode

import android.annotation.SuppressLint
import com.budiyev.android.codescanner.AutoFocusMode
import com.budiyev.android.codescanner.CodeScanner
import com.budiyev.android.codescanner.DecodeCallback
import com.budiyev.android.codescanner.ErrorCallback
import com.budiyev.android.codescanner.ScanMode
import com.dorrorel.R
import com.dorrorel.base.BaseMVPFragment
import com.dorrorel.base.FragmentAction
import com.dorrorel.common.extensions.setVisibleInvisible
import com.dorrorel.domain.service.AuthDomainService
import com.dorrorel.domain.service.WalletsDomainService
import kotlinx.android.synthetic.main.fragment_login_qr_code_scanner.*
import org.koin.android.ext.android.inject

class ScanQRCodeFragment : BaseMVPFragment<ScanQRCodeView, ScanQRCodePresenter>(), ScanQRCodeView {

    /**
     * Assigned in initView; the lifecycle and view methods below use it, so they need initView to
     * have run first.
     */
    private lateinit var codeScanner: CodeScanner

    private val authDomainService: AuthDomainService by inject()

    private val walletsDomainService: WalletsDomainService by inject()

    override fun getLayoutRes() = R.layout.fragment_login_qr_code_scanner

    override fun providePresenter() = ScanQRCodePresenter(
        resourcesProvider, rxTransformerProvider, authDomainService, walletsDomainService)

    override fun initView() {
        initializeCamera()
    }

    /**
     * Lint's camera permission check is suppressed; this fragment makes no permission request
     * itself.
     */
    @SuppressLint("MissingPermission")
    private fun initializeCamera() {
        codeScanner = CodeScanner(requireContext(), qrCodeScannerView).apply {
            camera = CodeScanner.CAMERA_BACK
            formats = CodeScanner.ALL_FORMATS
            // In single mode scanning halts after a decode, so the presenter must call
            // startCameraPreview to scan again.
            scanMode = ScanMode.SINGLE
            autoFocusMode = AutoFocusMode.SAFE
            isTouchFocusEnabled = false
            isAutoFocusEnabled = true

            decodeCallback = DecodeCallback { result ->
                presenter.onBarcodeScanSuccess(result.text)
            }

            errorCallback = ErrorCallback {
                presenter.onBarcodeScanError()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        codeScanner.startPreview()
    }

    override fun onPause() {
        // Released before super.onPause so the camera is freed while paused; onResume starts the
        // preview again.
        codeScanner.releaseResources()
        super.onPause()
    }

    override fun showLoading() {
        qrCodeSpinKitView.setVisibleInvisible(true)
    }

    override fun hideLoading() {
        qrCodeSpinKitView.setVisibleInvisible(false)
    }

    override fun showSetPinCodeFragment() {
        performFragmentAction(FragmentAction.SHOW_SET_PIN_CODE_FRAGMENT)
    }

    override fun startCameraPreview() {
        codeScanner.startPreview()
    }
}
