/*
 * Tells DiffUtil how to match two order lists: rows are the same item when their ids match, and
 * unchanged when the whole orders are equal.
 */
package com.dorrorel.ui.dashboard.orders

import androidx.recyclerview.widget.DiffUtil
import com.dorrorel.communication.model.order.UserOrder

class OrdersAdapterDiffUtilCallback(
    private val oldOrders: List<UserOrder>,
    private val filteredOrders: List<UserOrder>
) : DiffUtil.Callback() {

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldOrders[oldItemPosition].id == filteredOrders[newItemPosition].id
    }

    override fun getOldListSize() = oldOrders.size

    override fun getNewListSize() = filteredOrders.size

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Compares with equals, so any differing field makes DiffUtil rebind that row.
        return oldOrders[oldItemPosition] == filteredOrders[newItemPosition]
    }
}
