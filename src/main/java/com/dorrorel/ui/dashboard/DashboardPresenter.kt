/*
 * Turns dashboard user actions into calls on DashboardView, each sent through ThirtyInch's
 * deliverToView, which holds the call until a view is attached. Detail actions take nullable
 * arguments and drop the call silently when a required one is null. All three trade entry points
 * share one helper that picks a market, shows the trade screen and then stores that market as last
 * viewed through MarketsDomainService.
 */
package com.dorrorel.ui.dashboard

import com.dorrorel.base.BaseMVPPresenter
import com.dorrorel.base.RxTransformerProvider
import com.dorrorel.common.resources.ResourcesProvider
import com.dorrorel.domain.service.MarketsDomainService
import net.grandcentrix.thirtyinch.kotlin.deliverToView

class DashboardPresenter(
        resourcesProvider: ResourcesProvider,
        rxTransformerProvider: RxTransformerProvider,
        private val marketsService: MarketsDomainService) : BaseMVPPresenter<DashboardView>(
        resourcesProvider, rxTransformerProvider) {

    fun onMarketsSelected() {
        deliverToView { showMarkets() }
    }

    fun onWalletSelected() {
        deliverToView { showWallet() }
    }

    fun onMyOrdersSelected() {
        deliverToView { showMyOrders() }
    }

    fun onMenuSelected() {
        deliverToView { showMenu() }
    }

    fun onSearchSelected() {
        deliverToView { showMarketSearch() }
    }

    fun onSettingsSelected() {
        deliverToView { showSettings() }
    }

    /**
     * Both values are needed, so if either is null nothing is shown.
     */
    fun onShowWalletDetailsAction(currency: String?, fullCurrencyName: String?) {
        if (currency != null && fullCurrencyName != null) {
            deliverToView { showWalletDetails(currency, fullCurrencyName) }
        }
    }

    fun onShowOrderDetailsAction(orderID: String?) {
        if (orderID != null) {
            deliverToView { showOrderDetails(orderID) }
        }
    }

    /**
     * Only side and market must be non-null; price and amount may be null and are passed on
     * unchanged.
     */
    fun onShowBuySellAction(orderSide: String?, marketCoin: String?,
                            userPriceDecimal: String?, userAmountDecimal: String?) {
        if (orderSide != null && marketCoin != null) {
            deliverToView {
                showBuySell(orderSide, marketCoin,
                        userPriceDecimal, userAmountDecimal)
            }
        }
    }

    fun onShowTradingViewChartAction(marketCoin: String?) {
        if (marketCoin != null) {
            deliverToView { showTradingViewChart(marketCoin) }
        }
    }

    fun onShowToolbarTextAction(text: String?) {
        if (text != null) {
            deliverToView { setToolbarTitle(text) }
        }
    }

    /**
     * Tab selection passes no market, so the helper falls back to the service's last viewed or
     * default market.
     */
    fun onTradeSelected() {
        handleMarketForTradeScreen(null, false)
    }

    /**
     * Only this path sets fromSearch to true; a null or empty search result falls back like a tab
     * selection.
     */
    fun onMarketSearchResult(marketCoin: String?) {
        handleMarketForTradeScreen(marketCoin, true)
    }

    fun onShowTradeAction(marketCoin: String?) {
        handleMarketForTradeScreen(marketCoin, false)
    }

    private fun handleMarketForTradeScreen(marketCoin: String?, fromSearch: Boolean) {
        // Without a given market, fall back to the last viewed or default one
        val selectedMarket =
            if (marketCoin == null || marketCoin.length <= 0) {
                marketsService.getLastViewedOrDefaultMarketCoin()
            } else {
                marketCoin
            }

        deliverToView { showTrade(selectedMarket, fromSearch) }

        // Runs after the view call for every path, so even a fallback market is stored again.
        marketsService.setLastViewedMarketCoin(selectedMarket)
    }
}
