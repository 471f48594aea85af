/*
 * Loads one wallet's details for a currency through WalletsDomainService and pushes them to
 * WalletDetailsView. On every attach it sets the toolbar title. The first attach triggers a load,
 * and later attaches replay the cached model. A successful load caches the model and fills all
 * screen sections. A failure shows an error whose dismissal closes the screen. onRefresh reruns
 * the same query.
 */
package com.dorrorel.ui.walletdetails

import com.dorrorel.base.BaseMVPPresenter
import com.dorrorel.base.RxTransformerProvider
import com.dorrorel.common.resources.ResourcesProvider
import com.dorrorel.domain.model.WalletDetailsDomainModel
import com.dorrorel.domain.service.WalletsDomainService
import net.grandcentrix.thirtyinch.kotlin.deliverToView

class WalletDetailsPresenter(
    resourcesProvider: ResourcesProvider,
    rxTransformerProvider: RxTransformerProvider,
    private val currency: String,
    private val fullCurrencyName: String,
    private val walletsDomainService: WalletsDomainService
) :
    BaseMVPPresenter<WalletDetailsView>(resourcesProvider, rxTransformerProvider) {
    /**
     * Holds the last successfully loaded model and stays unset until the first success; both
     * callers of showWalletDetails reach it only after this field is assigned.
     */
    private lateinit var walletDetailsDomainModel: WalletDetailsDomainModel

    override fun onAttachView(view: WalletDetailsView) {
        super.onAttachView(view)
        deliverToView { setToolbarTitle(buildToolbarTitle()) }
        // Load data only on first attach; afterwards reuse the cached model
        if (!this::walletDetailsDomainModel.isInitialized) {
            deliverToView { showLoading() }
            getWalletDetailsData()
        } else {
            showWalletDetails()
        }
    }

    /**
     * For example, "Bitcoin" and "BTC" give "Bitcoin (BTC)"; if both extras were missing, the
     * result is " ()".
     */
    private fun buildToolbarTitle() = "$fullCurrencyName ($currency)"

    private fun getWalletDetailsData() {
        execute(
            walletsDomainService.getWalletDetailsData(currency),
            ::onGetWalletDetailsDataSuccess,
            ::onGetWalletDetailsDataError
        )
    }

    private fun onGetWalletDetailsDataSuccess(queriedWalletDetailsDomainModel: WalletDetailsDomainModel) {
        walletDetailsDomainModel = queriedWalletDetailsDomainModel
        showWalletDetails()
    }

    private fun showWalletDetails() {
        // hideLoading runs first so the content is visible and any refresh spinner stops, then
        // every section is filled from the same cached model.
        deliverToView {
            hideLoading()
            showWalletBalance(walletDetailsDomainModel.wallet)
            showWalletDetails(walletDetailsDomainModel.wallet)
            showTransactionHistory(walletDetailsDomainModel.transactions, walletDetailsDomainModel.generationTime)
        }
    }

    /**
     * The same handler serves refreshes, so a failed refresh also closes the screen once the error
     * is dismissed.
     */
    private fun onGetWalletDetailsDataError(throwable: Throwable) {
        deliverToView {
            showError(
                description = throwable.message,
                onDismiss = { closeView() }
            )
        }
    }

    /**
     * Does not call showLoading, so during a refresh the swipe spinner is the only indicator;
     * hideLoading clears it after success.
     */
    fun onRefresh() {
        getWalletDetailsData()
    }
}
