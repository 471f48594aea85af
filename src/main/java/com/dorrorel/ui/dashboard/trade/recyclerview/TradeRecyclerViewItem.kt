/*
 * Base for trade list items; id and view type identify each entry when diffing.
 */
package com.dorrorel.ui.dashboard.trade.recyclerview

abstract class TradeRecyclerViewItem(
    open val id: Long
) {

    abstract val itemViewType: TradeRecyclerViewItemType
}
