/*
 * Fills one order row: Glide loads the icon, the texts come from the order's fields run through
 * helper formatters and resource lookups, and a click hands the bound order to the adapter's
 * callback. Views are looked up by id on every bind.
 */
package com.dorrorel.ui.dashboard.orders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dorrorel.R
import com.dorrorel.common.extensions.roundedString
import com.dorrorel.common.extensions.toDateTimeString
import com.dorrorel.common.resources.ResourcesProvider
import com.dorrorel.common.utils.MarketUtil
import com.dorrorel.common.utils.OrderUtil
import com.dorrorel.communication.model.order.UserOrder
import org.koin.core.KoinComponent
import org.koin.core.inject
import org.koin.core.parameter.parametersOf

class OrdersCellVH(
    private val cellOrder: View
) : RecyclerView.ViewHolder(cellOrder), KoinComponent {

    /**
     * Resolved lazily from Koin with this cell's context as parameter, on first use in bind.
     */
    private val resourcesProvider: ResourcesProvider by inject {
        parametersOf(itemView.context)
    }

    fun bind(order: UserOrder, onOrderClickCallback: (UserOrder) -> Unit) {
        // Glide is tied to the cell view, so a recycled cell's earlier image load is replaced by
        // this one.
        Glide.with(cellOrder).load(order.iconUrl)
            .into(cellOrder.findViewById<ImageView>(R.id.currencyImageView))

        cellOrder.findViewById<TextView>(R.id.currencyNameTextView).apply {
            text = MarketUtil.getMarketCoinFromCurrencies(order.baseCurrency, order.quoteCurrency)
        }
        cellOrder.findViewById<TextView>(R.id.dateTextView).apply {
            text = order.createdAt.toDateTimeString()
        }
        cellOrder.findViewById<TextView>(R.id.categoryTextView).apply {
            text = resourcesProvider.getString(OrderUtil.getSideNameStringRes(order.side))
        }
        cellOrder.findViewById<TextView>(R.id.categoryTextView).apply {
            setTextColor(resourcesProvider.getColor(OrderUtil.getSideColorRes(order.side)))
        }
        cellOrder.findViewById<TextView>(R.id.amountTextView).apply {
            text = order.currencyAmount.roundedString(order.baseCurrency)
        }
        cellOrder.findViewById<TextView>(R.id.statusTextView).apply {
            text = resourcesProvider.getString(OrderUtil.getStatusNameStringRes(order.status))
        }

        cellOrder.apply {
            // Set again on every bind so a recycled cell reports the order it now shows, not the
            // one it showed before.
            setOnClickListener {
                onOrderClickCallback.invoke(order)
            }
        }
    }

}
