/*
 * Binds the market detail list by filling the DetailList view with the item's market details and
 * base currency.
 */
package com.dorrorel.ui.dashboard.trade.recyclerview.vh

import android.view.View
import com.dorrorel.R
import com.dorrorel.base.BaseRecyclerViewVH
import com.dorrorel.common.view.detaillist.DetailList
import com.dorrorel.ui.dashboard.trade.recyclerview.item.TradeMarketDetailListItem

class TradeMarketDetailListVH(itemView: View) : BaseRecyclerViewVH<TradeMarketDetailListItem>(itemView) {

    override fun bind(item: TradeMarketDetailListItem) {
        // The view is cleared before new details are set, so a recycled holder starts again from
        // the cleared state rather than building on the previous item's content.
        itemView.findViewById<DetailList>(R.id.tradeMarketDetailList).clearView()
        itemView.findViewById<DetailList>(R.id.tradeMarketDetailList).setMarketDetails(item.marketDetails,
                item.baseCurrency)
    }
}
