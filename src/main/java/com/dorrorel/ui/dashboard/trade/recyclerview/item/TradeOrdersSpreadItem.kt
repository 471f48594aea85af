/*
 * Item that carries the spread between the order book's sides, priced in the quote currency, under
 * an id the caller supplies.
 */
package com.dorrorel.ui.dashboard.trade.recyclerview.item

import com.dorrorel.ui.dashboard.trade.recyclerview.TradeRecyclerViewItem
import com.dorrorel.ui.dashboard.trade.recyclerview.TradeRecyclerViewItemType
import java.math.BigDecimal

/**
 * Equality is generated from all three properties, and BigDecimal equals also compares scale, so
 * 1.0 and 1.00 count as different.
 */
data class TradeOrdersSpreadItem(override val id: Long, val quoteCurrency: String, val spread: BigDecimal) : TradeRecyclerViewItem(id) {

    override val itemViewType: TradeRecyclerViewItemType = TradeRecyclerViewItemType.ORDERS_SPREAD
}
