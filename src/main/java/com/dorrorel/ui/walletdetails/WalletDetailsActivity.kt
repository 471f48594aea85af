/*
 * Shows one wallet's balance, details and transaction history for a currency passed in through
 * intent extras. getStartingIntent puts the currency code and full name into the intent, and
 * providePresenter reads them back to build the presenter. The presenter then drives this screen
 * through the WalletDetailsView callbacks. initView wires the toolbar, pull-to-refresh (forwarded
 * to presenter.onRefresh) and the history list, whose single adapter is created once and refilled.
 * showLoading hides the content behind a progress indicator, and hideLoading reverses that and
 * also ends any refresh spinner.
 */
package com.dorrorel.ui.walletdetails

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.dorrorel.R
import com.dorrorel.base.BaseMVPSecuredActivity
import com.dorrorel.common.extensions.roundedStringWithCurrency
import com.dorrorel.common.extensions.toDateString
import com.dorrorel.common.extensions.toTimeString
import com.dorrorel.common.values.CurrencyCodes
import com.dorrorel.common.view.detaillist.DetailList
import com.dorrorel.communication.model.transaction.Transaction
import com.dorrorel.communication.model.wallet.Wallet
import com.dorrorel.domain.service.WalletsDomainService
import com.dorrorel.ui.walletdetails.transactionhistory.WalletDetailsTransactionHistoryAdapter
import kotlinx.android.synthetic.main.activity_wallet_details.*
import org.joda.time.DateTime
import org.koin.android.ext.android.inject

class WalletDetailsActivity : BaseMVPSecuredActivity<WalletDetailsView, WalletDetailsPresenter>(), WalletDetailsView {
    /**
     * Keys under which getStartingIntent stores the currency code and full name; providePresenter
     * reads the same keys back.
     */
    companion object {
        const val WALLET_CURRENCY_NAME =
            "wallet_currency_name_key"
        const val WALLET_FULL_CURRENCY_NAME =
            "wallet_full_currency_name_key"

        /**
         * For example, currency "BTC" with full name "Bitcoin" later gives the toolbar title
         * "Bitcoin (BTC)".
         */
        fun getStartingIntent(context: Context, currency: String, fullCurrencyName: String): Intent {
            val intent = Intent(context, WalletDetailsActivity::class.java)
            intent.putExtra(
                WALLET_CURRENCY_NAME,
                currency
            )
            intent.putExtra(
                WALLET_FULL_CURRENCY_NAME,
                fullCurrencyName
            )
            return intent
        }
    }

    override fun getLayoutRes(): Int = R.layout.activity_wallet_details

    private val walletsDomainService: WalletsDomainService by inject()
    /**
     * Created with an empty list so initRecyclerView can attach it before any data exists;
     * showTransactionHistory later hands it the loaded list.
     */
    private val walletDetailsTransactionHistoryAdapter = WalletDetailsTransactionHistoryAdapter(listOf())

    override fun providePresenter(): WalletDetailsPresenter = WalletDetailsPresenter(
        resourcesProvider,
        rxTransformerProvider,
        // Missing extras fall back to an empty string
        intent.getStringExtra(WALLET_CURRENCY_NAME).orEmpty(),
        intent.getStringExtra(WALLET_FULL_CURRENCY_NAME).orEmpty(),
        walletsDomainService
    )

    override fun initView() {
        initActionBar()
        initSwipeRefreshLayout()
        initRecyclerView()
    }

    private fun initActionBar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
    }

    private fun initSwipeRefreshLayout() {
        walletDetailsSwipeRefreshLayout.setOnRefreshListener { presenter.onRefresh() }
    }

    private fun initRecyclerView() {
        walletDetailsTransactionHistoryRecyclerView.layoutManager = LinearLayoutManager(this)
        walletDetailsTransactionHistoryRecyclerView.addItemDecoration(
            DividerItemDecoration(
                this,
                DividerItemDecoration.VERTICAL
            ).apply {
                setDrawable(
                    resourcesProvider.getDrawable(R.drawable.separator_vertical_transparent_medium)
                )
            })
        walletDetailsTransactionHistoryRecyclerView.adapter = walletDetailsTransactionHistoryAdapter
    }

    /**
     * supportActionBar stays null until initActionBar has called setSupportActionBar, so a title
     * set before that is dropped by the safe call.
     */
    override fun setToolbarTitle(title: String) {
        supportActionBar?.title = title
    }

    override fun showLoading() {
        // INVISIBLE rather than GONE keeps the content's layout space, so nothing reflows when it
        // is shown again.
        walletDetailsContentLayout.visibility = View.INVISIBLE
        walletDetailsProgress.show()
    }

    override fun hideLoading() {
        walletDetailsProgress.hide()
        // Also stops the pull-to-refresh spinner, so a swipe refresh ends when the presenter
        // delivers new data.
        walletDetailsSwipeRefreshLayout.isRefreshing = false
        walletDetailsContentLayout.visibility = View.VISIBLE
    }

    /**
     * Glide loads the icon asynchronously; the total is formatted in the wallet's own currency and
     * the estimate always in USD.
     */
    override fun showWalletBalance(wallet: Wallet) {
        Glide.with(this)
            .load(wallet.iconUrl)
            .into(walletDetailsHeaderTitleImageView)
        walletDetailsHeaderBalanceTextView.text =
            wallet.amountTotal.roundedStringWithCurrency(wallet.currency)
        walletDetailsHeaderEstimatedUSDTextView.text =
            wallet.estimatedBalanceUsd.roundedStringWithCurrency(CurrencyCodes.USD)
    }

    override fun showWalletDetails(wallet: Wallet) {
        // Cleared first so each delivery, such as after a refresh or a re-attach, fills the list
        // from an empty state.
        walletDetailsList.clearView()
        walletDetailsList.setWallet(wallet)
    }

    override fun showTransactionHistory(transactionHistory: List<Transaction>, generationTime: DateTime) {
        // An empty history hides the whole section, including the generation date; the adapter is
        // not updated then, so any earlier rows stay in it but are hidden.
        if (transactionHistory.isEmpty()) {
            walletDetailsTransactionHistoryLayout.visibility = View.GONE
        } else {
            walletDetailsTransactionHistoryLayout.visibility =
                View.VISIBLE
            // The date and time parts of generationTime are inserted separately into the formatted
            // string resource.
            walletDetailsGenerationDateTextView.text = resourcesProvider.getStringFormatted(
                R.string.wallet_details_generation_date_formatted,
                generationTime.toDateString(),
                generationTime.toTimeString()
            )
            walletDetailsTransactionHistoryAdapter.showTransactionHistory(transactionHistory)
        }
    }
}
