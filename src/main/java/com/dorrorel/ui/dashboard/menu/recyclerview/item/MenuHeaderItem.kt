/*
 * Describes the menu header row, which holds one UserData. MenuHeaderVH shows the full name and
 * email from it, and its view type is HEADER.
 */
package com.dorrorel.ui.dashboard.menu.recyclerview.item

import com.dorrorel.communication.model.auth.UserData
import com.dorrorel.ui.dashboard.menu.recyclerview.MenuRecyclerViewItem
import com.dorrorel.ui.dashboard.menu.recyclerview.MenuRecyclerViewItemType

data class MenuHeaderItem(
    override val id: Long,
    val userData: UserData
) : MenuRecyclerViewItem(id) {
    override val itemViewType: MenuRecyclerViewItemType
        get() = MenuRecyclerViewItemType.HEADER
}
