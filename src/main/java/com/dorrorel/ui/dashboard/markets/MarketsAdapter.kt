/*
 * Feeds a list of markets into a RecyclerView: showMarkets diffs the incoming list against the one
 * on screen, stores copies of it, and then dispatches the changes. Binding hands each market and
 * the two callbacks to a MarketsCellVH.
 */
package com.dorrorel.ui.dashboard.markets

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.dorrorel.R
import com.dorrorel.communication.model.market.Market

class MarketsAdapter(
    private val onMarketClick: (Market) -> Unit,
    private val onMarketFavourite: (Market, Boolean) -> Unit
) : RecyclerView.Adapter<MarketsCellVH>() {

    private var visibleMarkets = listOf<Market>()

    override fun getItemCount() = visibleMarkets.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MarketsCellVH {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.cell_markets, parent, false)
        return MarketsCellVH(view)
    }

    override fun onBindViewHolder(holder: MarketsCellVH, position: Int) {
        holder.bind(visibleMarkets[position], onMarketClick, onMarketFavourite)
    }

    fun showMarkets(markets: List<Market>) {
        val diffResult = DiffUtil.calculateDiff(MarketsAdapterDiffUtilCallback(visibleMarkets, markets))
        // Keep copies so the next diff compares against this snapshot
        visibleMarkets = markets.map {
            it.copy()
        }
        // Dispatch happens only after visibleMarkets is replaced, so the item counts and binds
        // triggered by the update read the new list.
        diffResult.dispatchUpdatesTo(this)
    }
}
