/*
 * Describes the row that holds a raw version string. MenuVersionVH inserts that string into a
 * formatted resource text, and the row's view type is VERSION.
 */
package com.dorrorel.ui.dashboard.menu.recyclerview.item

import com.dorrorel.ui.dashboard.menu.recyclerview.MenuRecyclerViewItem
import com.dorrorel.ui.dashboard.menu.recyclerview.MenuRecyclerViewItemType

data class MenuVersionItem(
    override val id: Long,
    val version: String
) : MenuRecyclerViewItem(id) {
    override val itemViewType: MenuRecyclerViewItemType
        get() = MenuRecyclerViewItemType.VERSION
}
