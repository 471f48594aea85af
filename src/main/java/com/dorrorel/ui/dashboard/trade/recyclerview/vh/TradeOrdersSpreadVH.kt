/*
 * Binds the spread row of the trade table, showing the item's spread rounded for its quote
 * currency, with the trailing Unit making bind return Unit from run.
 */
package com.dorrorel.ui.dashboard.trade.recyclerview.vh

import android.view.View
import android.widget.TextView
import com.dorrorel.R
import com.dorrorel.base.BaseRecyclerViewVH
import com.dorrorel.common.extensions.roundedString
import com.dorrorel.ui.dashboard.trade.recyclerview.item.TradeOrdersSpreadItem

class TradeOrdersSpreadVH(
    itemView: View
) : BaseRecyclerViewVH<TradeOrdersSpreadItem>(itemView) {

    override fun bind(item: TradeOrdersSpreadItem) = itemView.run {
        findViewById<TextView>(R.id.tradeOrdersSpreadTextView).apply {
            text = item.spread.roundedString(item.quoteCurrency)
        }
        Unit
    }
}
