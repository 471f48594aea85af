/*
 * Fills one wallet cell. It loads the currency icon from its URL with Glide and shows the short
 * and full currency names. It also shows the total amount rounded for its own currency and the
 * estimated balance in USD. A click listener hands this wallet back to the adapter's callback.
 */
package com.dorrorel.ui.dashboard.wallets

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dorrorel.R
import com.dorrorel.common.extensions.roundedString
import com.dorrorel.common.extensions.roundedStringWithCurrency
import com.dorrorel.common.values.CurrencyCodes
import com.dorrorel.communication.model.wallet.Wallet

class WalletsCellVH(
    private val cellWallet: View
) : RecyclerView.ViewHolder(cellWallet) {

    fun bind(
        wallet: Wallet,
        onWalletClickCallback: (wallet: Wallet) -> Unit
    ) {
        Glide.with(cellWallet)
            .load(wallet.iconUrl)
            .into(cellWallet.findViewById<ImageView>(R.id.currencyImageView))

        cellWallet.findViewById<TextView>(R.id.currencyNameShortTextView).text = wallet.currency
        cellWallet.findViewById<TextView>(R.id.currencyNameFullTextView).text = wallet.fullCurrencyName
        cellWallet.findViewById<TextView>(R.id.currencyValueTextView).text = wallet.amountTotal
            .roundedString(wallet.currency)
        cellWallet.findViewById<TextView>(R.id.currencyEstimatedUsdValueTextView).text = wallet.estimatedBalanceUsd
            .roundedStringWithCurrency(CurrencyCodes.USD)

        // The listener is replaced on every bind, so a recycled cell always reports the wallet it
        // currently shows.
        cellWallet.setOnClickListener { onWalletClickCallback(wallet) }
    }
}
