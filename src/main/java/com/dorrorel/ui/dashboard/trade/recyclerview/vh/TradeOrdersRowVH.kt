/*
 * Binds one order row of the trade order table. It stripes the row background by position, colors
 * the price by order side, and fills price, amount and total with currency-aware rounding. Taps go
 * to the item's own callback. Every value comes from the TradeOrdersRowItem, so the holder keeps
 * nothing between binds.
 */
package com.dorrorel.ui.dashboard.trade.recyclerview.vh

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dorrorel.R
import com.dorrorel.base.BaseRecyclerViewVH
import com.dorrorel.common.extensions.roundedString
import com.dorrorel.common.utils.OrderUtil
import com.dorrorel.ui.dashboard.trade.recyclerview.item.TradeOrdersRowItem

class TradeOrdersRowVH(
    itemView: View
) : BaseRecyclerViewVH<TradeOrdersRowItem>(itemView) {

    override fun bind(item: TradeOrdersRowItem) = itemView.run {
        // Odd positions get the idle color and even ones the active color, so position 3 is idle
        // and position 4 is active.
        findViewById<LinearLayout>(R.id.tradeOrdersTextLayout).setBackgroundColor(
            resourcesProvider.getAttrColor(
                if (item.position % 2 != 0)
                    R.attr.themed_color_trade_table_row_idle
                else
                    R.attr.themed_color_trade_table_row_active
            )
        )
        // The price color is set only when the order has a side; the same price view gets its text
        // further down.
        item.order.side?.let {
            findViewById<TextView>(R.id.tradeOrdersPriceTextView).apply {
                setTextColor(
                    resourcesProvider.getColor(
                        OrderUtil.getSideColorRes(it)
                    )
                )
            }
        }
        findViewById<TextView>(R.id.tradeOrdersTotalTextView).apply {
            text = item.order.total.roundedString(item.quoteCurrency)
        }
        findViewById<TextView>(R.id.tradeOrdersAmountTextView).apply {
            text = item.order.amount.roundedString(item.baseCurrency)
        }
        findViewById<TextView>(R.id.tradeOrdersPriceTextView).apply {
            text = item.order.unitPrice.roundedString(item.quoteCurrency)
        }
        setOnClickListener {
            item.onOrderRowClicked()
        }

        Unit
    }
}
