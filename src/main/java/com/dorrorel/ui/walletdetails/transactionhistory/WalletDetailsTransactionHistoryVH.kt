/*
 * Fills one transaction history cell. bind sets three things: a signed amount with currency,
 * coloured by outcome, an icon chosen by type and outcome, and a relative time. Colours and icons
 * come from a ResourcesProvider that Koin supplies lazily, using the cell's context.
 */
package com.dorrorel.ui.walletdetails.transactionhistory

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dorrorel.common.extensions.isGreaterThanZero
import com.dorrorel.common.extensions.roundedStringWithCurrency
import com.dorrorel.common.extensions.toRelative
import com.dorrorel.common.resources.ResourcesProvider
import com.dorrorel.common.utils.TransactionUtil
import com.dorrorel.common.values.Chars
import com.dorrorel.communication.model.transaction.Transaction
import kotlinx.android.synthetic.main.cell_wallet_details_transaction_history.view.*
import org.koin.core.KoinComponent
import org.koin.core.inject
import org.koin.core.parameter.parametersOf
import java.math.BigDecimal

class WalletDetailsTransactionHistoryVH(private val cellTransaction: View) : RecyclerView.ViewHolder(cellTransaction), KoinComponent {

    /**
     * Koin's inject is lazy, so the provider is resolved on first use, with itemView.context as
     * the definition parameter.
     */
    private val resourcesProvider: ResourcesProvider by inject { parametersOf(itemView.context) }

    fun bind(transaction: Transaction) {
        bindAmount(transaction)
        bindIcon(transaction)
        bindDate(transaction)
    }

    fun bindAmount(transaction: Transaction) {
        // currency is force-unwrapped, so a transaction with a null currency throws here during
        // binding.
        cellTransaction.transactionValueTextView.text = getPrependedTransactionAmount(transaction.amount, transaction.currency!!)
        cellTransaction.transactionValueTextView.setTextColor(resourcesProvider.getColor(TransactionUtil.getTransactionOutcomeColorRes(transaction.outcome)))
    }

    private fun getPrependedTransactionAmount(amount: BigDecimal, currency: String): String {
        var transactionAmount = amount.roundedStringWithCurrency(currency)
        // A sign is added only when the formatted text lacks a leading plus or hyphen. If 5
        // formats without a sign, it gets '+' in front. Any amount for which isGreaterThanZero is
        // false, including zero, gets '-'.
        if (!(transactionAmount.startsWith(Chars.PLUS) || transactionAmount.startsWith(Chars.HYPHEN))) {
            val symbol = if (amount.isGreaterThanZero()) '+' else '-'
            transactionAmount = symbol + transactionAmount
        }
        return transactionAmount
    }

    fun bindIcon(transaction: Transaction) {
        cellTransaction.transactionIconImageView.setImageDrawable(TransactionUtil.createTransactionTypeIcon(resourcesProvider, transaction.type, transaction.outcome))
    }

    fun bindDate(transaction: Transaction) {
        cellTransaction.transactionTimeTextView.text = transaction.dateTime.toRelative()
    }
}
