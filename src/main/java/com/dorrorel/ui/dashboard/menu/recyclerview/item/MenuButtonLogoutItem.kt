/*
 * Describes the logout menu row. It carries only an id and a no-argument click callback, and it
 * always reports LOGOUT_BUTTON as its view type.
 */
package com.dorrorel.ui.dashboard.menu.recyclerview.item

import com.dorrorel.ui.dashboard.menu.recyclerview.MenuRecyclerViewItem
import com.dorrorel.ui.dashboard.menu.recyclerview.MenuRecyclerViewItemType

data class MenuButtonLogoutItem(
    override val id: Long,
    val onClick: () -> Unit
) : MenuRecyclerViewItem(id) {
    override val itemViewType: MenuRecyclerViewItemType
        get() = MenuRecyclerViewItemType.LOGOUT_BUTTON
}
