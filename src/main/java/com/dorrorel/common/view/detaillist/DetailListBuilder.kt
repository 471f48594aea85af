/*
 * Turns market details or a wallet into a list of inflated two-text rows for DetailList to append.
 * Each public method builds its rows in a fixed order through one helper per field. Every helper
 * funnels into buildRow, which inflates the row layout and fills its title and value text. Market
 * values are shown with plain toString, while wallet amounts go through roundedStringWithCurrency
 * with the wallet's currency.
 */
package com.dorrorel.common.view.detaillist

import android.content.Context
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.dorrorel.R
import com.dorrorel.common.extensions.roundedStringWithCurrency
import com.dorrorel.communication.model.market.MarketDetails
import com.dorrorel.communication.model.wallet.Wallet

/**
 * rootView serves only as the parent for inflation and is never modified here; context drives the
 * inflater and resources supplies the titles.
 */
class DetailListBuilder(private val context: Context, private val rootView: ViewGroup, private val resources: Resources) {

    fun buildMarketDescriptionViews(marketDetails: MarketDetails, baseCurrency: String): List<View> {
        val volume = buildVolumeRow(marketDetails, baseCurrency)
        val lastPrice = buildLastPriceRow(marketDetails)
        val min24h = buildMin24hRow(marketDetails)
        val max24h = buildMax24hRow(marketDetails)
        // Row order here is the display order: volume, last price, 24h low, 24h high.
        return listOf(volume, lastPrice, min24h, max24h)
    }

    fun buildWalletDescriptionViews(wallet: Wallet): List<View> {
        val pendingDeposit = buildPendingDepositRow(wallet)
        val available = buildAvailableRow(wallet)
        val reserved = buildReservedRow(wallet)
        return listOf(pendingDeposit, available, reserved)
    }

    /**
     * The coin, which is the base currency passed to buildMarketDescriptionViews, is appended in
     * parentheses, so a base of BTC gives a title ending in (BTC).
     */
    private fun buildVolumeRow(marketDetails: MarketDetails, coin: String): View {
        val title = "${resources.getString(R.string.wallet_details_volume)} ($coin)"
        val value = marketDetails.volumeBase.toString()
        return buildRow(title, value)
    }

    private fun buildLastPriceRow(marketDetails: MarketDetails): View {
        val title = resources.getString(R.string.wallet_details_last_price)
        val value = marketDetails.lastPrice.toString()
        return buildRow(title, value)
    }

    private fun buildMin24hRow(marketDetails: MarketDetails): View {
        val title = resources.getString(R.string.wallet_details_min_24h)
        val value = marketDetails.price24low.toString()
        return buildRow(title, value)
    }

    private fun buildMax24hRow(marketDetails: MarketDetails): View {
        val title = resources.getString(R.string.wallet_details_max_24h)
        val value = marketDetails.price24high.toString()
        return buildRow(title, value)
    }

    private fun buildPendingDepositRow(wallet: Wallet): View {
        val title = resources.getString(R.string.wallet_details_pending_deposit)
        val value = wallet.amountPending.roundedStringWithCurrency(wallet.currency)
        return buildRow(title, value)
    }

    private fun buildAvailableRow(wallet: Wallet): View {
        val title = resources.getString(R.string.wallet_details_available)
        val value = wallet.amountAvailable.roundedStringWithCurrency(wallet.currency)
        return buildRow(title, value)
    }

    private fun buildReservedRow(wallet: Wallet): View {
        val title = resources.getString(R.string.wallet_details_reserved)
        val value = wallet.amountReserved.roundedStringWithCurrency(wallet.currency)
        return buildRow(title, value)
    }

    private fun buildRow(title: String, value: String): View {
        val view = inflateRowLayout()
        view.findViewById<TextView>(R.id.titleTextView).text = title
        view.findViewById<TextView>(R.id.valueTextView).text = value
        return view
    }

    private fun inflateRowLayout(): View {
        // With attachToRoot false, the parent's LayoutParams apply to the row XML but the row
        // comes back unattached. With true, inflate would return rootView, and the caller's
        // addView would receive the container instead of the row.
        return LayoutInflater.from(context).inflate(R.layout.cell_detail_list_row, rootView, false)
    }

}
