/*
 * Holder for the open orders header, whose bind sets nothing because the layout takes no item
 * data.
 */
package com.dorrorel.ui.dashboard.trade.recyclerview.vh

import android.view.View
import com.dorrorel.base.BaseRecyclerViewVH
import com.dorrorel.ui.dashboard.trade.recyclerview.item.TradeOpenOrdersHeaderItem

class TradeOpenOrdersHeaderVH(itemView: View) : BaseRecyclerViewVH<TradeOpenOrdersHeaderItem>(itemView) {

    override fun bind(item: TradeOpenOrdersHeaderItem) {

    }
}
