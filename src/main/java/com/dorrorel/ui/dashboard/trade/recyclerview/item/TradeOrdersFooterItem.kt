/*
 * Marks the footer row of the orders section, holding only an id and the ORDERS_FOOTER view type.
 */
package com.dorrorel.ui.dashboard.trade.recyclerview.item

import com.dorrorel.ui.dashboard.trade.recyclerview.TradeRecyclerViewItem
import com.dorrorel.ui.dashboard.trade.recyclerview.TradeRecyclerViewItemType

data class TradeOrdersFooterItem (
    override val id: Long
) : TradeRecyclerViewItem(id) {

    override val itemViewType = TradeRecyclerViewItemType.ORDERS_FOOTER

}
