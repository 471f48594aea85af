/*
 * Screen contract the markets presenter drives: market display, loading state and opening trading
 * for a coin.
 */
package com.dorrorel.ui.dashboard.markets

import com.dorrorel.base.BaseMVPView
import com.dorrorel.communication.model.market.Market

interface MarketsView : BaseMVPView {

    fun showMarkets(markets: List<Market>, isFirstLoad: Boolean = false)
    fun showTradeFragment(marketCoin: String)
    fun showLoading()
    fun hideLoading()

}
