/*
 * Describes one buy/sell row of the trade list with its quote currency, buy and sell prices and
 * two click callbacks, under the BUY_SELL_LAYOUT view type; equality and hashing look only at the
 * id, currency and prices.
 */
package com.dorrorel.ui.dashboard.trade.recyclerview.item

import com.dorrorel.ui.dashboard.trade.recyclerview.TradeRecyclerViewItem
import com.dorrorel.ui.dashboard.trade.recyclerview.TradeRecyclerViewItemType
import java.math.BigDecimal

data class TradeBuySellLayoutItem (
    override val id: Long,
    val quoteCurrency: String,
    val buyPrice: BigDecimal,
    val sellPrice: BigDecimal,
    val onBuyClicked: () -> Unit,
    val onSellClicked: () -> Unit
) : TradeRecyclerViewItem(id) {

    override val itemViewType = TradeRecyclerViewItemType.BUY_SELL_LAYOUT

    // Click handlers are not part of equality
    override fun equals(other: Any?): Boolean =
        other is TradeBuySellLayoutItem && other.id == id && other.quoteCurrency == quoteCurrency
                && other.buyPrice == buyPrice && other.sellPrice == sellPrice

    /**
     * Hashes exactly the four fields that equals compares, so items that are equal always share a
     * hash code.
     */
    override fun hashCode(): Int =
        ((id.hashCode() * 31 + quoteCurrency.hashCode()) * 31 + buyPrice.hashCode()) * 31 + sellPrice.hashCode()

}
