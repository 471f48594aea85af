/*
 * Loads the user's wallets through the wallets domain service, caches them in the presenter, and
 * drives the view with that data. On attach it shows either a loading state or the cached list,
 * then fetches fresh data. The fetch result yields the summed USD balance and a list filtered by a
 * persisted show-only-with-resources setting. Attaching, refreshing and toggling the checkbox all
 * end in showUserWallets.
 */
package com.dorrorel.ui.dashboard.wallets

import com.dorrorel.base.BaseMVPPresenter
import com.dorrorel.base.RxTransformerProvider
import com.dorrorel.common.extensions.isNotZero
import com.dorrorel.common.resources.ResourcesProvider
import com.dorrorel.communication.model.wallet.Wallet
import com.dorrorel.domain.service.SettingsDomainService
import com.dorrorel.domain.service.WalletsDomainService
import java.math.BigDecimal
import net.grandcentrix.thirtyinch.kotlin.deliverToView

class WalletsPresenter(
    resourcesProvider: ResourcesProvider,
    rxTransformerProvider: RxTransformerProvider,
    private val walletsDomainService: WalletsDomainService,
    private val settingsDomainService: SettingsDomainService
) : BaseMVPPresenter<WalletsView>(resourcesProvider, rxTransformerProvider) {

    /**
     * Kept across view attachments; an empty list means no load has finished yet, which decides
     * between the loading indicator and the cached list and sets isFirstLoad.
     */
    private var wallets: List<Wallet> = listOf()

    override fun onAttachView(view: WalletsView) {
        super.onAttachView(view)

        showInitialContent()
        updateCheckboxState()
    }

    private fun showInitialContent() {
        // On a reattach with cached data the old list is shown at once, while getWallets below
        // still fetches fresh data.
        if(wallets.isEmpty()) {
            deliverToView { showLoading() }
        }
        else {
            showUserWallets(settingsDomainService.shouldShowOnlyWalletsWithResources)
        }

        getWallets()
    }

    private fun updateCheckboxState() =
            deliverToView { showWithResourcesOnlyCheckboxState(settingsDomainService.shouldShowOnlyWalletsWithResources) }

    private fun getWallets() {
        execute(walletsDomainService.getAllWallets(), ::onGetWalletsSuccess, ::onGetWalletsError)
    }

    private fun onGetWalletsSuccess(queriedWallets: List<Wallet>) {
        // Must be read before the cache is replaced, otherwise every load would look like a
        // refresh.
        val isFirstLoad = wallets.isEmpty()

        wallets = queriedWallets

        deliverToView {
            hideLoading()

            // Sums estimatedBalanceUsd over all wallets regardless of the filter; e.g. 10.5 and
            // 4.5 give 15.0.
            var balance = BigDecimal.ZERO
            wallets.forEach { balance += it.estimatedBalanceUsd }

            showBalance(balance)
        }

        showUserWallets(settingsDomainService.shouldShowOnlyWalletsWithResources, isFirstLoad)
    }

    private fun onGetWalletsError(throwable: Throwable) =
            deliverToView { showError(description = throwable.message) { closeView() } }

    private fun showUserWallets(onlyWithResources: Boolean, isFirstLoad: Boolean = false) {
        settingsDomainService.shouldShowOnlyWalletsWithResources = onlyWithResources
        if(onlyWithResources) {
            showWalletsWithResources(isFirstLoad)
        }
        else {
            showAllWallets(isFirstLoad)
        }
    }

    private fun showWalletsWithResources(isFirstLoad: Boolean) {
        // Recomputed from the full cache each time, so switching the filter off shows every wallet
        // again without refetching.
        val walletsWithResources = wallets.filter{ it.amountAvailable.isNotZero() }

        deliverToView { showWallets(walletsWithResources, isFirstLoad) }
    }

    private fun showAllWallets(isFirstLoad: Boolean) =
            deliverToView { showWallets(wallets, isFirstLoad) }

    fun onRefresh() = getWallets()

    fun onShowWalletsWithResourcesCheckboxStateChange(state: Boolean) {
        // A state equal to the stored setting is ignored, so repeated callbacks don't redraw the
        // list.
        if(state != settingsDomainService.shouldShowOnlyWalletsWithResources) {
            settingsDomainService.shouldShowOnlyWalletsWithResources = state
            showUserWallets(state)
        }
    }
}
