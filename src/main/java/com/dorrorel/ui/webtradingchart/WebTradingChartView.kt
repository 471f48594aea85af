/*
 * Calls the chart presenter makes on its screen: title, chart load, progress display.
 */
package com.dorrorel.ui.webtradingchart

import com.dorrorel.base.BaseMVPView

interface WebTradingChartView : BaseMVPView {

    fun setToolbarTitle(market: String)

    fun loadMarketChart(market: String)

    fun showLoading()

    fun hideLoading()
}
