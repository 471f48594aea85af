/*
 * Tells DiffUtil how two market lists relate, so the adapter can animate row changes instead of
 * reloading the whole list.
 */
package com.dorrorel.ui.dashboard.markets

import androidx.recyclerview.widget.DiffUtil
import com.dorrorel.communication.model.market.Market

class MarketsAdapterDiffUtilCallback(private val oldMarkets: List<Market>, private val newMarkets: List<Market>) : DiffUtil.Callback() {

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldMarket = oldMarkets[oldItemPosition]
        val newMarket = newMarkets[newItemPosition]
        // Identity is the coin alone, so a market whose price changes keeps its row and is rebound
        // rather than removed and reinserted.
        return (oldMarket.coin == newMarket.coin)
    }

    override fun getOldListSize(): Int {
        return oldMarkets.size
    }

    override fun getNewListSize(): Int {
        return newMarkets.size
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Rows whose hash codes match are treated as unchanged and are not rebound.
        return (oldMarkets[oldItemPosition].hashCode() == newMarkets[newItemPosition].hashCode())
    }

}
