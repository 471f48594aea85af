/*
 * Holds the market rows the list currently shows and forwards row taps and favourite clicks to the
 * two callbacks passed in. Each new list from showMarkets is compared with the previous one, and
 * RecyclerView gets only the row changes.
 */
package com.dorrorel.ui.marketsearch

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.dorrorel.R
import com.dorrorel.communication.model.market.Market

class MarketSearchAdapter(
    private val onMarketClick: ((Market) -> Unit),
    private val onMarketFavouriteClicked: ((Market, Boolean) -> Unit)
) : RecyclerView.Adapter<MarketSearchCellVH>() {

    private var visibleMarkets: List<Market> = emptyList()

    override fun getItemCount() = visibleMarkets.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MarketSearchCellVH {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.cell_market_search, parent, false)
        return MarketSearchCellVH(view)
    }

    override fun onBindViewHolder(holder: MarketSearchCellVH, position: Int) {
        holder.bind(visibleMarkets[position], onMarketClick, onMarketFavouriteClicked)
    }

    fun showMarkets(markets: List<Market>) {
        // The diff is built against the old visibleMarkets before that field is replaced, because
        // afterwards the old list would be gone.
        val diffUtilCallback = MarketSearchAdapterDiffUtilCallback(visibleMarkets, markets)
        val diffResult = DiffUtil.calculateDiff(diffUtilCallback)
        // Keeps copies made by copy() so the stored rows are separate objects from the list passed
        // in.
        visibleMarkets = markets.map { it.copy() }
        // Updates are dispatched after the field is reassigned, so rebinds and getItemCount
        // already see the new list.
        diffResult.dispatchUpdatesTo(this)
    }
}
