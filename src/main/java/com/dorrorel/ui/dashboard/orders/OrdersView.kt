/*
 * Screen contract driven by OrdersPresenter: loading state, the order list, and the open-only
 * checkbox.
 */
package com.dorrorel.ui.dashboard.orders

import com.dorrorel.base.BaseMVPView
import com.dorrorel.communication.model.order.UserOrder

interface OrdersView : BaseMVPView {

    fun showLoading()

    fun hideLoading()

    fun showOrders(userOrders: List<UserOrder>, isFirstLoad: Boolean = false)

    fun setShowOpenOrdersOnlyCheckboxChecked(checked: Boolean)
}
