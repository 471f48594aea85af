/*
 * Callbacks the presenter uses to drive the wallet details screen: showLoading and hideLoading
 * bracket a load, and the three show methods fill the header, the details list and the transaction
 * history.
 */
package com.dorrorel.ui.walletdetails

import com.dorrorel.base.BaseMVPView
import com.dorrorel.communication.model.transaction.Transaction
import com.dorrorel.communication.model.wallet.Wallet
import org.joda.time.DateTime

interface WalletDetailsView : BaseMVPView {
    fun setToolbarTitle(title: String)

    fun showLoading()

    fun hideLoading()

    fun showWalletBalance(wallet: Wallet)

    fun showWalletDetails(wallet: Wallet)

    fun showTransactionHistory(transactionHistory: List<Transaction>, generationTime: DateTime)
}
