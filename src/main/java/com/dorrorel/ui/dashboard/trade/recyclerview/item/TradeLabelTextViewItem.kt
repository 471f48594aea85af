/*
 * Wraps one label string for the trade list; its id is the text's hash code widened to Long, so
 * identical labels get the same id.
 */
package com.dorrorel.ui.dashboard.trade.recyclerview.item

import com.dorrorel.ui.dashboard.trade.recyclerview.TradeRecyclerViewItem
import com.dorrorel.ui.dashboard.trade.recyclerview.TradeRecyclerViewItemType

data class TradeLabelTextViewItem (
        val text: String
) : TradeRecyclerViewItem(text.hashCode().toLong()) {

    override val itemViewType = TradeRecyclerViewItemType.LABEL_TEXT_VIEW

}
