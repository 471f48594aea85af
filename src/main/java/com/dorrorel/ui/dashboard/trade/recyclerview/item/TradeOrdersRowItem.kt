/*
 * Row item for one aggregated offer in the trade order book, carrying its list position, both
 * currency codes and a click callback. The id handed to the base class comes only from the offer's
 * hash code. Equality and hashing are written by hand, which replaces what the data class would
 * generate, so they cover position, currencies and offer.
 */
package com.dorrorel.ui.dashboard.trade.recyclerview.item

import com.dorrorel.communication.model.offer.AggregatedOffer
import com.dorrorel.ui.dashboard.trade.recyclerview.TradeRecyclerViewItem
import com.dorrorel.ui.dashboard.trade.recyclerview.TradeRecyclerViewItemType

data class TradeOrdersRowItem(val position: Int, val baseCurrency: String, val quoteCurrency: String, val order: AggregatedOffer,
                              val onOrderRowClicked: () -> Unit) : TradeRecyclerViewItem(order.hashCode().toLong()) {

    /**
     * Tags this item with the ORDERS_ROW view type.
     */
    override val itemViewType: TradeRecyclerViewItemType = TradeRecyclerViewItemType.ORDERS_ROW

    // The click callback is left out of equality and hashing
    override fun equals(other: Any?): Boolean =
            other is TradeOrdersRowItem && other.position == position && other.baseCurrency == baseCurrency
                    && other.quoteCurrency == quoteCurrency && other.order == order

    /**
     * Combines the four fields with the usual multiply-by-31 scheme in Int arithmetic, so large
     * values wrap around instead of failing.
     */
    override fun hashCode(): Int =
            ((position * 31 + baseCurrency.hashCode()) * 31 + quoteCurrency.hashCode()) * 31 + order.hashCode()
}
