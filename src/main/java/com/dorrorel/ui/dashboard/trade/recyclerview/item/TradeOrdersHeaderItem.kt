/*
 * Describes the orders section header, carrying the base and quote currencies alongside an id
 * under the ORDERS_HEADER view type.
 */
package com.dorrorel.ui.dashboard.trade.recyclerview.item

import com.dorrorel.ui.dashboard.trade.recyclerview.TradeRecyclerViewItem
import com.dorrorel.ui.dashboard.trade.recyclerview.TradeRecyclerViewItemType

data class TradeOrdersHeaderItem (
        override val id: Long,
        val baseCurrency: String,
        val quoteCurrency: String
) : TradeRecyclerViewItem(id) {

    override val itemViewType = TradeRecyclerViewItemType.ORDERS_HEADER

}
