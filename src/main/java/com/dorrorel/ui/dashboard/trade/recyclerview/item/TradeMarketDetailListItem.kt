/*
 * Holds one market's details and the base currency for the market-details row under the
 * MARKET_DETAILS_LAYOUT view type; data-class equality compares the id, marketDetails and
 * baseCurrency.
 */
package com.dorrorel.ui.dashboard.trade.recyclerview.item

import com.dorrorel.communication.model.market.MarketDetails
import com.dorrorel.ui.dashboard.trade.recyclerview.TradeRecyclerViewItem
import com.dorrorel.ui.dashboard.trade.recyclerview.TradeRecyclerViewItemType

data class TradeMarketDetailListItem (
        override val id: Long,
        val marketDetails: MarketDetails,
        val baseCurrency: String
) : TradeRecyclerViewItem(id) {

    override val itemViewType = TradeRecyclerViewItemType.MARKET_DETAILS_LAYOUT

}
