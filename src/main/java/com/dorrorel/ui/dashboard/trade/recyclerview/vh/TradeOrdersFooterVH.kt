/*
 * Holder for the order book footer, whose bind sets nothing because the layout takes no item data.
 */
package com.dorrorel.ui.dashboard.trade.recyclerview.vh

import android.view.View
import com.dorrorel.base.BaseRecyclerViewVH
import com.dorrorel.ui.dashboard.trade.recyclerview.item.TradeOrdersFooterItem

class TradeOrdersFooterVH(itemView: View) : BaseRecyclerViewVH<TradeOrdersFooterItem>(itemView) {

    override fun bind(item: TradeOrdersFooterItem) {

    }
}
