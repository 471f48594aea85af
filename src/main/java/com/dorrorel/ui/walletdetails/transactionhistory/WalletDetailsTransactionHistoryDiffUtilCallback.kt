/*
 * Tells DiffUtil how two transaction lists differ. uuid decides which old and new rows are the
 * same item, and full equality decides whether a matched row needs redrawing.
 */
package com.dorrorel.ui.walletdetails.transactionhistory

import androidx.recyclerview.widget.DiffUtil
import com.dorrorel.communication.model.transaction.Transaction

class WalletDetailsTransactionHistoryDiffUtilCallback(
        private val oldTransactions: List<Transaction>,
        private val newTransactions: List<Transaction>
) : DiffUtil.Callback() {

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Matching by uuid turns an edited transaction into a change event rather than a removal
        // and an insertion.
        return oldTransactions[oldItemPosition].uuid == newTransactions[newItemPosition].uuid
    }

    override fun getOldListSize(): Int = oldTransactions.size

    override fun getNewListSize(): Int = newTransactions.size

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Any field difference found by the Transaction equality check marks the row for
        // rebinding.
        return oldTransactions[oldItemPosition] == newTransactions[newItemPosition]
    }
}
