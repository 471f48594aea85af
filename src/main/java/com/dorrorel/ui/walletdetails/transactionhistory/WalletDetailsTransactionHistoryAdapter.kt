/*
 * Shows a wallet's transactions in a RecyclerView. onCreateViewHolder inflates a cell and
 * onBindViewHolder passes the transaction at that position to the holder. showTransactionHistory
 * replaces the list and animates only the rows that changed.
 */
package com.dorrorel.ui.walletdetails.transactionhistory

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.dorrorel.R
import com.dorrorel.communication.model.transaction.Transaction

class WalletDetailsTransactionHistoryAdapter(
        private var visibleTransactions: List<Transaction>
) : RecyclerView.Adapter<WalletDetailsTransactionHistoryVH>() {

    override fun getItemCount(): Int = visibleTransactions.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WalletDetailsTransactionHistoryVH {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.cell_wallet_details_transaction_history, parent, false)
        return WalletDetailsTransactionHistoryVH(view)
    }

    override fun onBindViewHolder(holder: WalletDetailsTransactionHistoryVH, position: Int) {
        holder.bind(visibleTransactions[position])
    }

    fun showTransactionHistory(transactions: List<Transaction>) {
        // The diff is computed against the old list before visibleTransactions is replaced. The
        // new copy is stored before dispatchUpdatesTo, so the counts and binds it triggers already
        // read the new list.
        val result = DiffUtil.calculateDiff(WalletDetailsTransactionHistoryDiffUtilCallback(visibleTransactions, transactions))
        visibleTransactions = transactions.toMutableList()
        result.dispatchUpdatesTo(this)
    }
}
