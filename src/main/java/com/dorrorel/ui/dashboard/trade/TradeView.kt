/*
 * Lists the calls the trade presenter makes on its screen: title, chart, list content, loading
 * state and navigation.
 */
package com.dorrorel.ui.dashboard.trade

import com.dorrorel.base.BaseMVPView
import com.dorrorel.communication.model.order.OrderSide
import com.dorrorel.ui.dashboard.trade.recyclerview.TradeRecyclerViewItem
import java.math.BigDecimal

interface TradeView : BaseMVPView {
    fun showToolbarTitle(title: String)
    fun loadChartView(baseCurrency: String, quoteCurrency: String)
    /**
     * Price and amount default to null, so callers can open an empty order form.
     */
    fun showBuySellActivity(orderSide: OrderSide, marketCoin: String, userPrice: BigDecimal? = null, userAmount: BigDecimal? = null)
    fun showTradingViewActivity(marketCoin: String)
    fun loadRecyclerViewItems(items: List<TradeRecyclerViewItem>, isFirstLoad: Boolean = false)
    fun showLoading()
    fun hideLoading()
}
