/*
 * Tells DiffUtil how two market lists differ. A row is the same market when the coin matches, and
 * its content has changed when the two objects are not equal.
 */
package com.dorrorel.ui.marketsearch

import androidx.recyclerview.widget.DiffUtil
import com.dorrorel.communication.model.market.Market

class MarketSearchAdapterDiffUtilCallback(
    private val oldMarkets: List<Market>,
    private val filteredMarkets: List<Market>
) : DiffUtil.Callback() {

    override fun getOldListSize() = oldMarkets.size

    override fun getNewListSize() = filteredMarkets.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Matching by coin lets a market that moves position be treated as a move instead of a
        // removal and an insertion.
        return oldMarkets[oldItemPosition].coin == filteredMarkets[newItemPosition].coin
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Relies on Market equality, so any differing property makes the row rebind.
        return oldMarkets[oldItemPosition] == filteredMarkets[newItemPosition]
    }
}
