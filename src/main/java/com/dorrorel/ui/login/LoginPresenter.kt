/*
 * Turns login navigation events into view commands. Each router method forwards one matching show
 * call through deliverToView, which runs it on the attached view. Back presses ask for
 * confirmation rather than closing.
 */
package com.dorrorel.ui.login

import com.dorrorel.base.BaseMVPPresenter
import com.dorrorel.base.RxTransformerProvider
import com.dorrorel.common.resources.ResourcesProvider
import com.dorrorel.domain.service.AuthDomainService
import net.grandcentrix.thirtyinch.kotlin.deliverToView

class LoginPresenter(
    resourcesProvider: ResourcesProvider,
    rxTransformerProvider: RxTransformerProvider,
    private val authDomainService: AuthDomainService
) : BaseMVPPresenter<LoginView>(resourcesProvider, rxTransformerProvider) {
    //region Router
    fun onShowConfirmIdentityAction() {
        deliverToView { showConfirmIdentityFragment() }
    }

    fun onShowQRCodeScannerAction() {
        deliverToView { showQRCodeScannerFragment() }
    }

    fun onShowDashboardAction() {
        deliverToView { showDashboardActivity() }
    }

    fun onShowSetPinCodeFragment() {
        deliverToView { showSetPinCodeFragment() }
    }
    //endregion

    fun onBackPressed() {
        deliverToView { showCloseLoginFlowDialog() }
    }

    fun onLoginFlowInterrupted() {
        // User data is cleared before the view closes, so an abandoned login leaves no partial
        // account state behind.
        authDomainService.clearUserData()
        deliverToView { closeView() }
    }
}
