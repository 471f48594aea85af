/*
 * Tells DiffUtil how the adapter's old and new menu lists relate: rows match by view type plus id,
 * and a matched row counts as unchanged only when equals holds.
 */
package com.dorrorel.ui.dashboard.menu.recyclerview

import androidx.recyclerview.widget.DiffUtil

class MenuRecyclerViewDiffUtilCallback(
    private val oldItems: List<MenuRecyclerViewItem>,
    private val newItems: List<MenuRecyclerViewItem>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int {
        return oldItems.size
    }

    override fun getNewListSize(): Int {
        return newItems.size
    }

    /**
     * Comparing the type as well keeps apart rows of different types that share an id.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldItems[oldItemPosition].itemViewType == newItems[newItemPosition].itemViewType &&
            oldItems[oldItemPosition].id == newItems[newItemPosition].id
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldItems[oldItemPosition] == newItems[newItemPosition]
    }
}
