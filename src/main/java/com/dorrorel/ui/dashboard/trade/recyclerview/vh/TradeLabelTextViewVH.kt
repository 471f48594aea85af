/*
 * Binds a single text label by copying the item's text into the layout's label TextView on every
 * bind.
 */
package com.dorrorel.ui.dashboard.trade.recyclerview.vh

import android.view.View
import android.widget.TextView
import com.dorrorel.R
import com.dorrorel.base.BaseRecyclerViewVH
import com.dorrorel.ui.dashboard.trade.recyclerview.item.TradeLabelTextViewItem

class TradeLabelTextViewVH(itemView: View) : BaseRecyclerViewVH<TradeLabelTextViewItem>(itemView) {

    override fun bind(item: TradeLabelTextViewItem) {
        itemView.findViewById<TextView>(R.id.tradeLabelTextView).text = item.text
    }
}
