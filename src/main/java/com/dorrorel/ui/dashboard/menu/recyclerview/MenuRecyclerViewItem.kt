/*
 * Base for menu rows: each has an id and a view type, used for holders and diffing.
 */
package com.dorrorel.ui.dashboard.menu.recyclerview

abstract class MenuRecyclerViewItem(open val id: Long) {
    abstract val itemViewType: MenuRecyclerViewItemType
}
