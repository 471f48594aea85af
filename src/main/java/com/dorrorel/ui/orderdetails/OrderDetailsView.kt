/*
 * Declares the screen actions the order-details presenter drives: loading states, showing an order
 * with its status-change flag, cancel controls, and closing with a market.
 */
package com.dorrorel.ui.orderdetails

import com.dorrorel.base.BaseMVPView
import com.dorrorel.communication.model.order.UserOrder

interface OrderDetailsView: BaseMVPView {
	fun showLoading()
	fun hideLoading()
	fun showOrder(userOrder: UserOrder, isOrderStatusChanged: Boolean)
	fun showCancelOrderButton()
	fun hideCancelOrderButton()
	fun showCancelOrderDialog()
	fun showCancelButtonLoading()
	fun hideCancelButtonLoading()
	fun closeViewWithMarketSelectedResult(marketCoin: String)
}
