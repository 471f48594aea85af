/*
 * Fills one market row. bind loads the icon through Glide, sets the favourite toggle, writes the
 * coin text and the rounded price, and makes a tap on the row report the market. Both callbacks
 * are registered again on every bind, so a recycled view reports the market it currently shows.
 */
package com.dorrorel.ui.dashboard.markets

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dorrorel.R
import com.dorrorel.common.extensions.roundedString
import com.dorrorel.common.resources.ResourcesProvider
import com.dorrorel.common.utils.MarketUtil
import com.dorrorel.communication.model.market.Market
import org.koin.core.KoinComponent
import org.koin.core.inject
import org.koin.core.parameter.parametersOf

class MarketsCellVH(private val cellMarkets: View) : RecyclerView.ViewHolder(cellMarkets), KoinComponent {

    /**
     * Resolved lazily from Koin on first use, with the item view's context passed as the
     * parameter.
     */
    private val resourcesProvider: ResourcesProvider by inject { parametersOf(itemView.context) }

    fun bind(market: Market, onMarketClick: (Market) -> Unit, onMarketFavourite: (Market, Boolean) -> Unit) {
        loadCurrencyIcon(market.iconUrl)
        setupFavouriteButton(market, onMarketFavourite)

        cellMarkets.findViewById<TextView>(R.id.currencyTextView).text = MarketUtil.getMarketCoinSpannableFormattedWithChange(market, resourcesProvider)
        // The price is rounded according to the market's quote currency.
        cellMarkets.findViewById<TextView>(R.id.priceTextView).text = market.price.roundedString(market.quoteCurrency)

        cellMarkets.setOnClickListener {
            onMarketClick(market)
        }
    }

    private fun loadCurrencyIcon(iconUrl: String) {
        Glide.with(cellMarkets)
                .load(iconUrl)
                .into(cellMarkets.findViewById<ImageView>(R.id.currencyImageView))
    }

    private fun setupFavouriteButton(market: Market, onMarketFavourite: (Market, Boolean) -> Unit) {
        // Set from the model on each bind, because a recycled view may still carry another row's
        // selection.
        cellMarkets.findViewById<ImageView>(R.id.favouriteCheckBox).isSelected = market.favourite
        cellMarkets.findViewById<ImageView>(R.id.favouriteCheckBox).setOnClickListener {
            // The selection flips before the callback runs, so the icon changes at once and the
            // callback gets the new state; for example, an unselected star passes true.
            it.isSelected = !it.isSelected
            onMarketFavourite(market, it.isSelected)
        }
    }

}
