/*
 * The screen contract the presenter drives: a loading state, the market list, and closing with the
 * chosen market.
 */
package com.dorrorel.ui.marketsearch

import com.dorrorel.base.BaseMVPView
import com.dorrorel.communication.model.market.Market

interface MarketSearchView : BaseMVPView {
    fun showLoading()
    fun hideLoading()
    fun showMarkets(markets: List<Market>, isFirstLoad: Boolean = false)
    fun closeViewWithMarketSelectedResult(market: Market)
}
