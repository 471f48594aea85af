/*
 * Shows the dashboard menu as a RecyclerView list of mixed rows. Each item's type value becomes
 * the view type, which onCreateViewHolder maps back to one of four holders, each with its own
 * layout. onBindViewHolder then hands the item at that position to the matching holder. The list
 * changes only through updateItems, which diffs old against new with
 * MenuRecyclerViewDiffUtilCallback so that only changed rows are redrawn.
 */
package com.dorrorel.ui.dashboard.menu.recyclerview

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.dorrorel.R
import com.dorrorel.base.BaseRecyclerViewVH
import com.dorrorel.common.extensions.inflate
import com.dorrorel.ui.dashboard.menu.recyclerview.item.MenuButtonBasicItem
import com.dorrorel.ui.dashboard.menu.recyclerview.item.MenuButtonLogoutItem
import com.dorrorel.ui.dashboard.menu.recyclerview.item.MenuHeaderItem
import com.dorrorel.ui.dashboard.menu.recyclerview.item.MenuVersionItem
import com.dorrorel.ui.dashboard.menu.recyclerview.vh.MenuButtonBasicVH
import com.dorrorel.ui.dashboard.menu.recyclerview.vh.MenuButtonLogoutVH
import com.dorrorel.ui.dashboard.menu.recyclerview.vh.MenuHeaderVH
import com.dorrorel.ui.dashboard.menu.recyclerview.vh.MenuVersionVH

class MenuRecyclerViewAdapter : RecyclerView.Adapter<BaseRecyclerViewVH<*>>() {

    /**
     * Starts empty, so the first updateItems diff reports every row as an insert.
     */
    private var items: List<MenuRecyclerViewItem> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRecyclerViewVH<*> {
        // viewType is the value returned by getItemViewType, so valueOf turns it back into the
        // enum, and an unknown number gives null.
        return when (MenuRecyclerViewItemType.valueOf(viewType)) {
            MenuRecyclerViewItemType.HEADER -> MenuHeaderVH(
                parent.inflate(R.layout.layout_menu_header)
            )
            MenuRecyclerViewItemType.BASIC_BUTTON -> MenuButtonBasicVH(
                parent.inflate(R.layout.layout_menu_button_basic)
            )
            MenuRecyclerViewItemType.LOGOUT_BUTTON -> MenuButtonLogoutVH(
                parent.inflate(R.layout.layout_menu_button_logout)
            )
            MenuRecyclerViewItemType.VERSION -> MenuVersionVH(
                parent.inflate(R.layout.layout_menu_version)
            )
            null -> throw Exception("Not a valid MenuRecyclerViewItemType: $viewType")
        }
    }

    override fun onBindViewHolder(holder: BaseRecyclerViewVH<*>, position: Int) {
        // The casts hold because each holder was created from the view type of the item at that
        // same position; a mismatch would throw ClassCastException.
        when (holder) {
            is MenuHeaderVH -> holder.bind(items[position] as MenuHeaderItem)
            is MenuButtonBasicVH -> holder.bind(items[position] as MenuButtonBasicItem)
            is MenuButtonLogoutVH -> holder.bind(items[position] as MenuButtonLogoutItem)
            is MenuVersionVH -> holder.bind(items[position] as MenuVersionItem)
            else -> throw Exception("Not a valid MenuRecyclerViewVH: $holder")
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemId(position: Int): Long {
        return items[position].id
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].itemViewType.value
    }

    fun updateItems(
        items: List<MenuRecyclerViewItem>
    ) {
        val diffResult: DiffUtil.DiffResult =
            DiffUtil.calculateDiff(
                MenuRecyclerViewDiffUtilCallback(
                    oldItems = this.items,
                    newItems = items
                )
            )
        // The new list must be in place before dispatching, because RecyclerView reads count,
        // types and bindings from this adapter after those notify calls.
        this.items = items
        diffResult.dispatchUpdatesTo(this@MenuRecyclerViewAdapter)
    }
}
