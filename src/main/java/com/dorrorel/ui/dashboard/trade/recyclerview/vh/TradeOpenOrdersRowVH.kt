/*
 * Binds one open order row: it sets a striped background, the amount, a localized status and the
 * side name with its colour.
 */
package com.dorrorel.ui.dashboard.trade.recyclerview.vh

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dorrorel.R
import com.dorrorel.base.BaseRecyclerViewVH
import com.dorrorel.common.utils.OrderUtil
import com.dorrorel.ui.dashboard.trade.recyclerview.item.TradeOpenOrdersRowItem

class TradeOpenOrdersRowVH(itemView: View) : BaseRecyclerViewVH<TradeOpenOrdersRowItem>(itemView) {

    override fun bind(item: TradeOpenOrdersRowItem) {
        // Odd positions get dark and even ones get dark_blue_grey_three, so position 0 is
        // dark_blue_grey_three and position 1 is dark; Kotlin's % gives -1 for -1, so negative
        // positions count as odd.
        itemView.findViewById<LinearLayout>(R.id.tradeOpenOrdersTextLayout).setBackgroundColor(
                if (item.position % 2 != 0) resourcesProvider.getColor(R.color.dark)
                else resourcesProvider.getColor(R.color.dark_blue_grey_three))
        itemView.findViewById<TextView>(R.id.tradeOpenOrdersAmountTextView).text = item.openOrder.amount.toString()
        // OrderUtil maps the status to a string resource id, which resourcesProvider then resolves
        // to text.
        itemView.findViewById<TextView>(R.id.tradeOpenOrdersStatusTextView).text =
                resourcesProvider.getString(OrderUtil.getStatusNameStringRes(item.openOrder.status))
        // Shows the enum constant's name as it stands, while its colour comes from OrderUtil's
        // side mapping.
        itemView.findViewById<TextView>(R.id.tradeOpenOrdersCategoryTextView).text = item.openOrder.side.name
        itemView.findViewById<TextView>(R.id.tradeOpenOrdersCategoryTextView).setTextColor(
                resourcesProvider.getColor(OrderUtil.getSideColorRes(item.openOrder.side)))
    }
}
