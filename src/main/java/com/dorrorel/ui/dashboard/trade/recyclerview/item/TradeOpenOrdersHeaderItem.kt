/*
 * Marks the open-orders header row; it carries only an id and the OPEN_ORDERS_HEADER view type, so
 * data-class equality compares just that id.
 */
package com.dorrorel.ui.dashboard.trade.recyclerview.item

import com.dorrorel.ui.dashboard.trade.recyclerview.TradeRecyclerViewItem
import com.dorrorel.ui.dashboard.trade.recyclerview.TradeRecyclerViewItemType

data class TradeOpenOrdersHeaderItem (
    override val id: Long
) : TradeRecyclerViewItem(id) {

    override val itemViewType = TradeRecyclerViewItemType.OPEN_ORDERS_HEADER

}
