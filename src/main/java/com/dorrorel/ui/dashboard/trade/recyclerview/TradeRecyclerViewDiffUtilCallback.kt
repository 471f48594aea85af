/*
 * Compares two snapshots of trade list items for DiffUtil: an entry is the same item when its view
 * type and id match, and its contents are unchanged when the items are equal.
 */
package com.dorrorel.ui.dashboard.trade.recyclerview

import androidx.recyclerview.widget.DiffUtil

class TradeRecyclerViewDiffUtilCallback(
    private val oldItems: List<TradeRecyclerViewItem>,
    private val newItems: List<TradeRecyclerViewItem>
) : DiffUtil.Callback() {

    override fun getOldListSize() = oldItems.size

    override fun getNewListSize() = newItems.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Checking the view type as well as the id keeps items of different kinds from matching
        // when they share an id value.
        return oldItems[oldItemPosition].itemViewType == newItems[newItemPosition].itemViewType
                && oldItems[oldItemPosition].id == newItems[newItemPosition].id
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldItems[oldItemPosition] == newItems[newItemPosition]
    }
}
