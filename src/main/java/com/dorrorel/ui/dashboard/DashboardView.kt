/*
 * Screen actions that the dashboard presenter calls: tab switches, search, settings, detail
 * screens and the trade screen. Required arguments are non-null because the presenter filters out
 * nulls before calling.
 */
package com.dorrorel.ui.dashboard

import com.dorrorel.base.BaseMVPView

interface DashboardView : BaseMVPView {
    fun showMarkets()
    fun showWallet()
    fun showMyOrders()
    fun showMenu()

    fun showMarketSearch()
    fun showSettings()

    fun showWalletDetails(currency: String, fullCurrencyName: String)
    fun showOrderDetails(orderID: String)
    fun showBuySell(orderSide: String, marketCoin: String,
                    userPriceDecimal: String?, userAmountDecimal: String?)
    fun showTradingViewChart(marketCoin: String)
    fun setToolbarTitle(text: String)

    fun showTrade(marketCoin: String, fromSearch: Boolean)
}
