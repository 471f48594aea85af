/*
 * Turns a scanned QR code into a signed-in session: the JSON text is parsed into a key pair, a
 * basic auth token made from it is saved, then user data and wallets are fetched in turn before
 * the view moves to PIN setup. Every failure, whether from the scan, the parse or either request,
 * goes through one handler. That handler clears saved user data, drops the key pair, hides loading
 * and shows an error whose dismissal restarts the camera preview.
 */
package com.dorrorel.ui.login.scanqrcode

import com.dorrorel.R
import com.dorrorel.base.BaseMVPPresenter
import com.dorrorel.base.RxTransformerProvider
import com.dorrorel.common.resources.ResourcesProvider
import com.dorrorel.common.utils.CryptoUtil
import com.dorrorel.communication.model.auth.KeyPair
import com.dorrorel.communication.model.auth.UserData
import com.dorrorel.communication.model.wallet.Wallet
import com.dorrorel.domain.service.AuthDomainService
import com.dorrorel.domain.service.WalletsDomainService
import com.google.gson.Gson
import net.grandcentrix.thirtyinch.kotlin.deliverToView

class ScanQRCodePresenter(
    resourcesProvider: ResourcesProvider,
    rxTransformerProvider: RxTransformerProvider,
    private val authDomainService: AuthDomainService,
    private val walletsDomainService: WalletsDomainService
) : BaseMVPPresenter<ScanQRCodeView>(resourcesProvider, rxTransformerProvider) {

    /**
     * Reset to null on every error path.
     */
    private var scannedKeyPair: KeyPair? = null

    fun onBarcodeScanSuccess(result: String) {
        deliverToView { showLoading() }
        parseBarcode(result)
    }

    private fun parseBarcode(barcode: String) {
        try {
            val gson = Gson()
            // Malformed JSON throws into the catch below; Gson returns null for empty input, which
            // saveKeyPair treats as an error.
            scannedKeyPair = gson.fromJson(barcode, KeyPair::class.java)
            saveKeyPair()
            // A code that gives no key pair has already shown its error in saveKeyPair.
            if (scannedKeyPair != null) getUserData()
        } catch (e: Exception) {
            handleQRCodeErrorWithDataClear()
        }
    }

    private fun saveKeyPair() {
        scannedKeyPair?.let {
            val basicAuthToken = CryptoUtil.createBasicAuthToken(it)
            authDomainService.saveBasicAuthToken(basicAuthToken)
        } ?: run {
            handleQRCodeErrorWithDataClear()
        }
    }

    private fun getUserData() {
        // Wallets are requested only after user data arrives, so the two calls run in sequence.
        execute(authDomainService.getUserData(), ::onGetUserDataSuccess, ::onGetInitialDataError)
    }

    private fun onGetUserDataSuccess(userData: UserData) {
        deliverToView {
            saveUserData(userData)
            getUserWallets()
        }
    }

    private fun saveUserData(userData: UserData) {
        authDomainService.saveUserData(userData)
    }

    private fun getUserWallets() {
        execute(walletsDomainService.getAllWallets(), ::onGetWalletsSuccess, ::onGetInitialDataError)
    }

    private fun onGetWalletsSuccess(wallets: List<Wallet>) {
        deliverToView { showSetPinCodeFragment() }
    }

    private fun onGetInitialDataError(throwable: Throwable) {
        handleQRCodeErrorWithDataClear(
            resourcesProvider.getString(R.string.dialog_error_title),
            throwable.message
        )
    }

    fun onBarcodeScanError() {
        handleQRCodeErrorWithDataClear()
    }

    /**
     * With no arguments the wrong-format title and message are shown; a request error passes its
     * own title and the throwable's message, falling back when that is null.
     */
    private fun handleQRCodeErrorWithDataClear(title: String? = null, message: String? = null) {
        authDomainService.clearUserData()
        scannedKeyPair = null
        deliverToView {
            hideLoading()
            showError(
                title = title ?: resourcesProvider.getString(R.string.dialog_qr_code_wrong_format_title),
                description = message ?: resourcesProvider.getString(R.string.dialog_qr_code_wrong_format_message)
            ) { deliverToView { startCameraPreview() } }
        }
    }
}
