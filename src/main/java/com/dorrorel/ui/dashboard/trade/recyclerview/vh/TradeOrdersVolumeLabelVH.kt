/*
 * Binds the volume label of the trade table, showing the item's volume rounded and tagged with its
 * base currency, unlike the spread and order rows, which show bare rounded numbers.
 */
package com.dorrorel.ui.dashboard.trade.recyclerview.vh

import android.view.View
import android.widget.TextView
import com.dorrorel.R
import com.dorrorel.base.BaseRecyclerViewVH
import com.dorrorel.common.extensions.roundedStringWithCurrency
import com.dorrorel.ui.dashboard.trade.recyclerview.item.TradeOrdersVolumeLabelItem

class TradeOrdersVolumeLabelVH(
    itemView: View
) : BaseRecyclerViewVH<TradeOrdersVolumeLabelItem>(itemView) {

    override fun bind(item: TradeOrdersVolumeLabelItem) = itemView.run {
        findViewById<TextView>(R.id.tradeVolumeValueTextView).apply {
            text = item.volume.roundedStringWithCurrency(item.baseCurrency)
        }
        Unit
    }
}
