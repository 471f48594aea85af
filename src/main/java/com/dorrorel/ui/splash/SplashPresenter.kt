/*
 * Runs the splash startup chain. On attach it checks the server app version, then the login state,
 * then fetches and saves user data, and fetches wallets when no fiat currencies are saved. Each
 * request goes through execute with one shared error handler, which offers a retry that restarts
 * from the version check. The PIN result reported by the view opens the dashboard or closes the
 * screen.
 */
package com.dorrorel.ui.splash

import com.dorrorel.base.BaseMVPPresenter
import com.dorrorel.base.RxTransformerProvider
import com.dorrorel.common.resources.ResourcesProvider
import com.dorrorel.communication.model.app.ServerAppVersion
import com.dorrorel.communication.model.auth.UserData
import com.dorrorel.communication.model.wallet.Wallet
import com.dorrorel.domain.service.AppDomainService
import com.dorrorel.domain.service.AuthDomainService
import com.dorrorel.domain.service.WalletsDomainService
import net.grandcentrix.thirtyinch.kotlin.deliverToView

class SplashPresenter(
    resourcesProvider: ResourcesProvider,
    rxTransformerProvider: RxTransformerProvider,
    private val appDomainService: AppDomainService,
    private val authDomainService: AuthDomainService,
    private val walletService: WalletsDomainService
) : BaseMVPPresenter<SplashView>(resourcesProvider, rxTransformerProvider) {

    /**
     * Only a successful wallets fetch sets this to true. The saved-currency path leaves it false,
     * so a later attach reruns the chain.
     */
    private var hasDownloadedAllData = false

    override fun onAttachView(view: SplashView) {
        super.onAttachView(view)

        initializeDataDownload()
    }

    fun initializeDataDownload() {
        if (hasDownloadedAllData.not()) {
            getServerAppVersion()
        }
    }

    private fun getServerAppVersion() = execute(
        appDomainService.getServerAppVersion(),
        ::onGetServerAppVersionSuccess,
        ::onGetInitialDataError
    )

    /**
     * When an update is required the chain stops here and session handling is never reached.
     */
    private fun onGetServerAppVersionSuccess(serverAppVersion: ServerAppVersion) {
        if (serverAppVersion.isUpdateRequired) {
            deliverToView { showUpdateRequiredDialog() }
        } else {
            handleUserSession()
        }
    }

    private fun handleUserSession() {
        if (authDomainService.isUserLoggedIn()) {
            getUserData()
        } else {
            deliverToView { showOnboardingActivity() }
        }
    }

    private fun getUserData() = execute(
        authDomainService.getUserData(),
        ::onGetUserDataSuccess,
        ::onGetInitialDataError
    )

    /**
     * User data is saved before branching. If fiat currencies are already saved, the wallets
     * request is skipped and the PIN check opens directly.
     */
    private fun onGetUserDataSuccess(userData: UserData) {
        authDomainService.saveUserData(userData)

        if (walletService.hasSavedFiatCurrencies()) {
            deliverToView { showVerifyPinCodeActivity() }
        } else {
            getUserWallets()
        }
    }

    private fun getUserWallets() = execute(
        walletService.getAllWallets(),
        ::onGetWalletsSuccess,
        ::onGetInitialDataError
    )

    private fun onGetWalletsSuccess(wallets: List<Wallet>) {
        hasDownloadedAllData = true

        deliverToView { showVerifyPinCodeActivity() }
    }

    /**
     * Resetting the flag keeps the retry callback's call to initializeDataDownload from being
     * skipped.
     */
    private fun onGetInitialDataError(throwable: Throwable) {
        hasDownloadedAllData = false
        // Retrying restarts the whole download chain
        deliverToView { showError(description = throwable.message) { initializeDataDownload() } }
    }

    fun onPinCodeVerified() {
        deliverToView { showDashboardActivity() }
    }

    fun onPinCodeVerificationError() {
        deliverToView { closeView() }
    }

}
