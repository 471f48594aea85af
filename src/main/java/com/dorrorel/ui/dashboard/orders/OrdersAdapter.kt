/*
 * Feeds a RecyclerView with user orders: showOrders diffs the incoming list against the one on
 * screen, stores copies of the new orders and dispatches only the changed rows, while each bound
 * cell gets the click callback given at construction.
 */
package com.dorrorel.ui.dashboard.orders

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.dorrorel.R
import com.dorrorel.communication.model.order.UserOrder

class OrdersAdapter(private val onOrderClickCallback: (UserOrder) -> Unit) :
    RecyclerView.Adapter<OrdersCellVH>() {

    /**
     * Starts empty, so the first showOrders call reports every order as an insertion.
     */
    private var visibleUserOrders: List<UserOrder> = listOf()

    override fun getItemCount() = visibleUserOrders.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrdersCellVH {
        return OrdersCellVH(
            LayoutInflater.from(parent.context).inflate(R.layout.cell_orders, parent, false)
        )
    }

    override fun onBindViewHolder(holder: OrdersCellVH, position: Int) {
        holder.bind(visibleUserOrders[position], onOrderClickCallback)
    }

    fun showOrders(userOrders: List<UserOrder>) {
        val diffResult = DiffUtil.calculateDiff(
            OrdersAdapterDiffUtilCallback(visibleUserOrders, userOrders)
        )

        // keep a copy of each order from the original list.
        visibleUserOrders = userOrders.map {
            it.copy()
        }

        // Dispatched only after the swap, so rows rebound by these updates read the new list.
        diffResult.dispatchUpdatesTo(this)
    }

}
