/*
 * Turns market change values into tendencies, colours and display text. A change string is
 * stripped of '%' and parsed to a Double, and its sign picks GROWTH or LOSS. The tendency then
 * selects an arrow and a theme-dependent colour resource, which ResourcesProvider resolves.
 * Results come back as coloured Spannables or plain strings, alongside pair labels and chart URLs
 * built from the base/quote pair.
 */
package com.dorrorel.common.utils

import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import com.dorrorel.R
import com.dorrorel.common.extensions.inColor
import com.dorrorel.common.resources.ResourcesProvider
import com.dorrorel.common.theme.ThemeManager
import com.dorrorel.common.values.Chars
import com.dorrorel.communication.model.market.Market
import com.dorrorel.communication.model.market.MarketDetails
import com.dorrorel.communication.model.market.MarketTendency

object MarketUtil {

    fun parseMarketTendency(change: String): MarketTendency =
        parseMarketTendency(parseChange(change))

    /**
     * Zero counts as growth, so an unchanged market shows the up arrow and the growth colour.
     */
    private fun parseMarketTendency(change: Double): MarketTendency =
        if (change >= 0) MarketTendency.GROWTH else MarketTendency.LOSS

    /**
     * Removes every '%' and then the surrounding whitespace, so " +1.5% " parses to 1.5; a
     * non-numeric string throws NumberFormatException.
     */
    fun parseChange(change: String): Double =
        change.replace("%", "").trim().toDouble()

    fun getMarketCoinSpannableFormattedWithChange(
        market: Market,
        resourcesProvider: ResourcesProvider
    ): Spannable {
        val color = resourcesProvider.getColor(getMarketTendencyColor(market.tendency))
        // Only the bracketed change and arrow are coloured; the coin name and the space before it
        // keep the default text colour.
        val marketChange = SpannableString("(${market.change}% ${getMarketTendencyIndicator(market.tendency)})")
            .inColor(color)

        return SpannableString.valueOf(TextUtils.concat(market.coin, Chars.SPACE, marketChange))
    }

    fun getMarketCoinSpannableFormattedWithChange(
        marketDetails: MarketDetails,
        marketCoin: String,
        resourcesProvider: ResourcesProvider
    ): Spannable {
        val color = resourcesProvider.getColor(getMarketTendencyColor(marketDetails.tendency))
        val marketChange =
            SpannableString("(${marketDetails.change}% ${getMarketTendencyIndicator(marketDetails.tendency)})")
                .inColor(color)

        return SpannableString.valueOf(TextUtils.concat(marketCoin, Chars.SPACE, marketChange))
    }

    fun getMarketCoinStringFormattedWithChange(
        marketDetails: MarketDetails,
        marketCoin: String
    ): String {
        val indicator = getMarketTendencyIndicator(marketDetails.tendency)
        return "$marketCoin (${marketDetails.change}% $indicator)"
    }

    /**
     * Returns a colour resource id rather than a colour; the dark theme uses greenblue and
     * pinky_red, and the light theme uses emerald and dull_red.
     */
    private fun getMarketTendencyColor(marketTendency: MarketTendency): Int {
        return when (marketTendency) {
            MarketTendency.GROWTH -> {
                if (ThemeManager.isDarkThemeEnabled()) {
                    R.color.greenblue
                } else {
                    R.color.emerald
                }
            }
            MarketTendency.LOSS -> {
                if (ThemeManager.isDarkThemeEnabled()) {
                    R.color.pinky_red
                } else {
                    R.color.dull_red
                }
            }
        }
    }

    private fun getMarketTendencyIndicator(marketTendency: MarketTendency): String =
        when (marketTendency) {
            MarketTendency.GROWTH -> Chars.ARROW_UP
            MarketTendency.LOSS -> Chars.ARROW_DOWN
        }

    fun getMarketCoinFromCurrencies(baseCurrency: String, quoteCurrency: String): String =
        "$baseCurrency/$quoteCurrency"

    /**
     * Slashes in the pair become hyphens for the query parameter, so BTC/USD becomes BTC-USD, the
     * reverse of the format built by getMarketCoinFromCurrencies.
     */
    fun getMarketChartWebUrl(marketCoin: String): String =
        "https://frontend.exchange.example/market/mobile-chart.html?pair=${marketCoin.replace("/", "-")}"
}
