/*
 * Binds the buy and sell panel: it shows both prices rounded for the quote currency and sends taps
 * to the item's callbacks.
 */
package com.dorrorel.ui.dashboard.trade.recyclerview.vh

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dorrorel.R
import com.dorrorel.base.BaseRecyclerViewVH
import com.dorrorel.common.extensions.roundedString
import com.dorrorel.ui.dashboard.trade.recyclerview.item.TradeBuySellLayoutItem

class TradeBuySellLayoutVH(itemView: View) : BaseRecyclerViewVH<TradeBuySellLayoutItem>(itemView) {

    /**
     * Each bind calls setOnClickListener again, which replaces the earlier listener, so a recycled
     * view always runs the callbacks of the item bound most recently.
     */
    override fun bind(item: TradeBuySellLayoutItem) {
        itemView.findViewById<TextView>(R.id.tradeValueBuyTextView).text = item.buyPrice.roundedString(item.quoteCurrency)
        itemView.findViewById<TextView>(R.id.tradeValueSellTextView).text = item.sellPrice.roundedString(item.quoteCurrency)

        itemView.findViewById<LinearLayout>(R.id.tradeBuyLayout).setOnClickListener {
            item.onBuyClicked.invoke()
        }
        itemView.findViewById<LinearLayout>(R.id.tradeSellLayout).setOnClickListener {
            item.onSellClicked.invoke()
        }
    }
}
