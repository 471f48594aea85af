/*
 * Binds one market row: its icon loaded with Glide, a formatted coin label, a favourite toggle and
 * a click on the row. The ResourcesProvider comes from Koin, built with the row's context. Every
 * bind replaces the click listeners, so a recycled holder always reports the market it currently
 * shows.
 */
package com.dorrorel.ui.marketsearch

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dorrorel.common.resources.ResourcesProvider
import com.dorrorel.common.utils.MarketUtil
import com.dorrorel.communication.model.market.Market
import kotlinx.android.synthetic.main.cell_market_search.view.*
import org.koin.core.KoinComponent
import org.koin.core.inject
import org.koin.core.parameter.parametersOf

class MarketSearchCellVH(
    private val cellMarketSearch: View
) : RecyclerView.ViewHolder(cellMarketSearch), KoinComponent {

    /**
     * Resolved lazily on first use in bind, with itemView.context passed as the Koin parameter.
     */
    private val resourcesProvider by inject<ResourcesProvider> { parametersOf(itemView.context) }

    fun bind(
        market: Market,
        onMarketClick: ((Market) -> Unit),
        onMarketFavouriteClicked: (Market, Boolean) -> Unit
    ) {
        loadCurrencyIcon(market.iconUrl)
        setupFavouriteButton(market, onMarketFavouriteClicked)

        cellMarketSearch.currencyTextView.text = MarketUtil.getMarketCoinSpannableFormattedWithChange(
            market,
            resourcesProvider
        )

        cellMarketSearch.setOnClickListener { onMarketClick(market) }
    }

    private fun loadCurrencyIcon(iconUrl: String?) {
        // Tying the load to the cell view lets Glide replace a pending load when the holder is
        // rebound.
        Glide.with(cellMarketSearch).load(iconUrl).into(cellMarketSearch.currencyImageView)
    }

    private fun setupFavouriteButton(market: Market, onMarketFavouriteClicked: (Market, Boolean) -> Unit) {
        // Shows the favourite state only from the bound market's favourite flag.
        cellMarketSearch.favouriteCheckBox.isSelected = market.favourite
        cellMarketSearch.favouriteCheckBox.setOnClickListener {
            // Reports the opposite of the current selection, so an unselected star sends true. The
            // click does not change isSelected here; the star changes only when a later bind
            // receives the updated market.
            onMarketFavouriteClicked(market, !it.isSelected)
        }
    }
}
