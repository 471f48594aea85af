/*
 * Feeds wallet cells to a RecyclerView. showWallets diffs the shown list against a new one, keeps
 * copies and dispatches only the changed rows. Each bound cell reports taps through the callback
 * passed to the constructor.
 */
package com.dorrorel.ui.dashboard.wallets

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.dorrorel.R
import com.dorrorel.communication.model.wallet.Wallet

class WalletsAdapter(
    private val onWalletClickCallback: (wallet: Wallet) -> Unit
) : RecyclerView.Adapter<WalletsCellVH>() {

    private var visibleWallets: List<Wallet> = emptyList()

    override fun getItemCount(): Int = visibleWallets.size

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): WalletsCellVH {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.cell_wallets, parent, false)
        return WalletsCellVH(cellWallet = view)
    }

    override fun onBindViewHolder(
        holder: WalletsCellVH,
        position: Int
    ) = holder.bind(visibleWallets[position], onWalletClickCallback)

    fun showWallets(
        wallets: List<Wallet>
    ) {
        val walletsDiffResult = DiffUtil.calculateDiff(
            WalletsAdapterDiffUtilCallback(
                oldWallets = visibleWallets,
                filteredWallets = wallets
            )
        )
        // Copies keep later reassignments on the caller's Wallet objects out of the list the next
        // diff compares against. The swap comes before dispatchUpdatesTo so the adapter already
        // reports the new list when notifications arrive.
        visibleWallets = wallets.map { it.copy() }
        walletsDiffResult.dispatchUpdatesTo(this)
    }
}
