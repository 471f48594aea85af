/*
 * Binds the logout row, which displays nothing from the item. Each bind replaces the row's click
 * listener with one that calls the item's callback.
 */
package com.dorrorel.ui.dashboard.menu.recyclerview.vh

import android.view.View
import com.dorrorel.base.BaseRecyclerViewVH
import com.dorrorel.ui.dashboard.menu.recyclerview.item.MenuButtonLogoutItem

class MenuButtonLogoutVH(itemView: View) : BaseRecyclerViewVH<MenuButtonLogoutItem>(itemView) {

    override fun bind(item: MenuButtonLogoutItem) {
        itemView.setOnClickListener {
            item.onClick.invoke()
        }
    }
}
