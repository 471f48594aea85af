/*
 * Binds the order book column headers by formatting each title with a currency code from the item.
 */
package com.dorrorel.ui.dashboard.trade.recyclerview.vh

import android.view.View
import android.widget.TextView
import com.dorrorel.R
import com.dorrorel.base.BaseRecyclerViewVH
import com.dorrorel.ui.dashboard.trade.recyclerview.item.TradeOrdersHeaderItem

class TradeOrdersHeaderVH(itemView: View) : BaseRecyclerViewVH<TradeOrdersHeaderItem>(itemView) {

    override fun bind(item: TradeOrdersHeaderItem) {
        // Total and price are labelled with the quote currency and amount with the base currency,
        // each through its own formatted string resource.
        itemView.findViewById<TextView>(R.id.tradeOrdersHeaderTotalTextView).text =
                resourcesProvider.getStringFormatted(R.string.trade_orders_total_formatted, item.quoteCurrency)
        itemView.findViewById<TextView>(R.id.tradeOrdersHeaderAmountTextView).text = resourcesProvider.
                getStringFormatted(R.string.trade_orders_amount_formatted, item.baseCurrency)
        itemView.findViewById<TextView>(R.id.tradeOrdersHeaderPriceTextView).text =
                resourcesProvider.getStringFormatted(R.string.trade_orders_price_formatted, item.quoteCurrency)
    }

}
