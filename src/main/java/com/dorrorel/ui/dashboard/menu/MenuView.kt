/*
 * View contract through which the menu presenter renders items and requests restarts.
 */
package com.dorrorel.ui.dashboard.menu

import com.dorrorel.base.BaseMVPView
import com.dorrorel.ui.dashboard.menu.recyclerview.MenuRecyclerViewItem

interface MenuView : BaseMVPView {

    fun loadRecyclerViewItems(items: List<MenuRecyclerViewItem>, isFirstLoad: Boolean)

    fun restartApplication()
}
