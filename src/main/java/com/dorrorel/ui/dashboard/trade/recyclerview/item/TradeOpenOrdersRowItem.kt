/*
 * Wraps one open order and its position for an open-orders row; the id is openOrder's hash code
 * widened to Long, while data-class equality also compares position.
 */
package com.dorrorel.ui.dashboard.trade.recyclerview.item

import com.dorrorel.communication.model.order.OpenOrder
import com.dorrorel.ui.dashboard.trade.recyclerview.TradeRecyclerViewItem
import com.dorrorel.ui.dashboard.trade.recyclerview.TradeRecyclerViewItemType

data class TradeOpenOrdersRowItem (
        val position: Int,
        val openOrder: OpenOrder
) : TradeRecyclerViewItem(openOrder.hashCode().toLong()) {

    override val itemViewType = TradeRecyclerViewItemType.OPEN_ORDERS_ROW

}
