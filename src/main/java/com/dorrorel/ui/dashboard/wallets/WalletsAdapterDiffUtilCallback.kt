/*
 * Tells DiffUtil how two wallet lists differ: rows with the same currency are the same item, so a
 * wallet whose balance changes is rebound in place rather than removed and reinserted.
 */
package com.dorrorel.ui.dashboard.wallets

import androidx.recyclerview.widget.DiffUtil
import com.dorrorel.communication.model.wallet.Wallet

class WalletsAdapterDiffUtilCallback(
    private val oldWallets: List<Wallet>,
    private val filteredWallets: List<Wallet>
) : DiffUtil.Callback() {

    /**
     * The currency code alone is the identity key.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldWallets[oldItemPosition].currency == filteredWallets[newItemPosition].currency

    override fun getOldListSize(): Int = oldWallets.size

    override fun getNewListSize(): Int = filteredWallets.size

    /**
     * Equal wallets (every field) count as unchanged content, and such rows are not rebound.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldWallets[oldItemPosition] == filteredWallets[newItemPosition]

}
