/*
 * Describes a labelled menu button row. Its click callback takes a Long, and MenuButtonBasicVH
 * passes the item's own id to it.
 */
package com.dorrorel.ui.dashboard.menu.recyclerview.item

import com.dorrorel.ui.dashboard.menu.recyclerview.MenuRecyclerViewItem
import com.dorrorel.ui.dashboard.menu.recyclerview.MenuRecyclerViewItemType

data class MenuButtonBasicItem(
    override val id: Long,
    val label: String,
    val onClick: (Long) -> Unit
) : MenuRecyclerViewItem(id) {
    override val itemViewType: MenuRecyclerViewItemType
        get() = MenuRecyclerViewItemType.BASIC_BUTTON
}
