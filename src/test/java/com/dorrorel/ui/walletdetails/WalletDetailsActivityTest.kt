/*
 * Tests the wallet details screen in three parts. First, it opens the ETH wallet from the
 * dashboard's wallet list and checks the header, balance rows, generation date and history, then
 * checks that a wallet with no transactions hides its history. Second, it checks that wallet and
 * transaction JSON, parsed with the app's Retrofit Gson, maps to the models. Third, it checks the
 * sign and colour of a history row in both themes.
 */
package com.dorrorel.ui.walletdetails

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import com.dorrorel.R
import com.dorrorel.StandInTest
import com.dorrorel.common.extensions.toDateString
import com.dorrorel.common.theme.AppTheme
import com.dorrorel.common.theme.ThemeManager
import com.dorrorel.common.values.Constants
import com.dorrorel.communication.model.transaction.Transaction
import com.dorrorel.communication.model.transaction.TransactionOutcome
import com.dorrorel.communication.model.transaction.TransactionType
import com.dorrorel.communication.network.dto.transaction.TransactionDTO
import com.dorrorel.communication.network.dto.wallet.WalletDTO
import com.dorrorel.di.RetrofitModuleQualifiers
import com.dorrorel.ui.splash.dashboardFromSplash
import com.dorrorel.ui.splash.shownTexts
import com.dorrorel.ui.walletdetails.transactionhistory.WalletDetailsTransactionHistoryVH
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import java.math.BigDecimal
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.KoinContextHandler
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** A screen tall enough for the whole history. */
@Config(qualifiers = "w360dp-h900dp")
class WalletDetailsActivityTest : StandInTest() {

    /**
     * Builds the screen from the intent and waits until its content layout is visible, so the
     * assertions run on a filled screen.
     */
    private fun details(intent: Intent): WalletDetailsActivity {
        val activity = Robolectric.buildActivity(WalletDetailsActivity::class.java, intent).setup().get()
        waitUntil { activity.findViewById<View>(R.id.walletDetailsContentLayout).visibility == View.VISIBLE }
        return activity
    }

    private fun WalletDetailsActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun detailsShowBalanceRowsAndHistoryAndHideAnEmptyHistory() {
        val dashboard = dashboardFromSplash()
        dashboard.findViewById<BottomNavigationView>(R.id.dashboardBottomNavigationView).selectedItemId = R.id.bnv_wallet
        // Waits for at least three wallet rows; the row at index 2 is the ETH wallet, as the title
        // check below confirms.
        waitUntil { dashboard.findViewById<ViewGroup>(R.id.walletsRecyclerView)?.childCount ?: 0 > 2 }
        dashboard.findViewById<ViewGroup>(R.id.walletsRecyclerView)!!.getChildAt(2).performClick()

        val eth = details(dashboard.waitForNextStarted())
        assertEquals("Ethereum (ETH)", eth.supportActionBar?.title)
        // Crypto amounts show eight decimals and the symbol; the USD estimate shows two decimals.
        assertEquals("4.00000000 ETH", eth.text(R.id.walletDetailsHeaderBalanceTextView))
        assertEquals("7380.00 USD", eth.text(R.id.walletDetailsHeaderEstimatedUSDTextView))
        // Only shown TextViews count, so the balance rows come out as label and value pairs in
        // layout order.
        assertEquals(
            listOf("Pending deposit", "0.50000000 ETH", "Available", "4.00000000 ETH", "Reserved", "0.00000000 ETH"),
            shownTexts(eth.findViewById<View>(R.id.walletDetailsList)!!)
        )
        // The date is taken in the application time zone, so near midnight it can differ from the
        // JVM's own day.
        val today = DateTime.now(Constants.APPLICATION_TIMEZONE).toDateString()
        assertTrue(eth.text(R.id.walletDetailsGenerationDateTextView).startsWith("Generated on $today at "))
        // Newest first: Alice's sale of 0.2 ETH, then her deposit.
        val history = eth.findViewById<ViewGroup>(R.id.walletDetailsTransactionHistoryRecyclerView)
        // The first shown text of each row is its signed amount. A +4.2 deposit less a 0.2 sale
        // gives the 4 ETH balance.
        assertEquals(listOf("-0.20000000 ETH", "+4.20000000 ETH"), (0 until history.childCount).map { shownTexts(history.getChildAt(it))[0] })

        // This screen is started straight from the intent factory. LTC has no transactions, so the
        // whole history section is gone.
        val ltc = details(WalletDetailsActivity.getStartingIntent(eth, "LTC", "Litecoin"))
        assertEquals("0.00000000 LTC", ltc.text(R.id.walletDetailsHeaderBalanceTextView))
        assertEquals(View.GONE, ltc.findViewById<View>(R.id.walletDetailsTransactionHistoryLayout).visibility)
    }

    @Test
    fun walletAndTransactionDtosMapToTheirModels() {
        // Uses the Gson the app's Retrofit uses, so the JSON goes through the app's own adapters.
        val gson = KoinContextHandler.get().get<Gson>(RetrofitModuleQualifiers.RETROFIT_GSON)
        val wallet = gson.fromJson(
            """{"available":"1.5","currency":"Bitcoin","estimatedBalanceBtc":"2","estimatedBalanceUsd":"60000",
               "isCrypto":true,"pending":"0.2","reserved":"0.5","symbol":"BTC"}""", WalletDTO::class.java
        ).toModel()
        // BigDecimal equality also compares scale, so the total must be exactly 2.0 with one
        // decimal; 2 would not match.
        assertEquals(BigDecimal("2.0"), wallet.amountTotal)
        assertEquals(listOf("BTC", "Bitcoin"), listOf(wallet.currency, wallet.fullCurrencyName))
        assertEquals(listOf(BigDecimal("1.5"), BigDecimal("0.2"), BigDecimal("0.5"), BigDecimal("60000"), BigDecimal("2")),
            listOf(wallet.amountAvailable, wallet.amountPending, wallet.amountReserved, wallet.estimatedBalanceUsd, wallet.estimatedBalanceBtc))
        // The icon URL ends in the symbol's PNG.
        assertTrue(wallet.isCrypto && wallet.iconUrl.endsWith("/BTC.png"))

        fun transaction(operation: String, type: String) = gson.fromJson(
            """{"amount":"-0.2","createdAt":"2024-03-01T10:00:00Z","operation":"$operation","type":"$type","uuid":"u1"}""",
            TransactionDTO::class.java
        ).toModel()
        // Both "Debit" and "credit" are accepted, so capital letters in the operation do not
        // matter. The type "deposit" maps to OTHER.
        val debit = transaction("Debit", "transaction")
        assertEquals(listOf(TransactionOutcome.DEBIT, TransactionType.TRANSACTION), listOf(debit.outcome, debit.type))
        assertEquals(DateTime.parse("2024-03-01T10:00:00Z").millis, debit.dateTime.millis)
        // The transaction JSON carries no currency, so the model's currency is null.
        assertNull(debit.currency)
        val deposit = transaction("credit", "deposit")
        assertEquals(listOf(TransactionOutcome.CREDIT, TransactionType.OTHER), listOf(deposit.outcome, deposit.type))
        // An operation that is neither credit nor debit makes the mapping throw rather than fall
        // back to a default.
        assertTrue(runCatching { transaction("refund", "transaction") }.isFailure)
    }

    @Test
    fun transactionRowSignAndColourFollowTheAmountTheOutcomeAndTheTheme() {
        val app = RuntimeEnvironment.getApplication()
        // Inflated with the light theme style and no activity, so the row is tested on its own.
        val cell = LayoutInflater.from(ContextThemeWrapper(app, R.style.AppTheme_Light))
            .inflate(R.layout.cell_wallet_details_transaction_history, null)
        val row = WalletDetailsTransactionHistoryVH(cell)
        val value = cell.findViewById<TextView>(R.id.transactionValueTextView)
        fun show(amount: String, outcome: TransactionOutcome): Pair<String, Int> {
            // Every call rebinds the same cell, so each result reflects only that bind.
            row.bind(Transaction(BigDecimal(amount), "BTC", DateTime.now(), TransactionType.TRANSACTION, outcome, "u"))
            return value.text.toString() to value.currentTextColor
        }

        // In the light theme, credits show a plus sign in emerald and debits a minus sign in
        // dull_red.
        assertEquals("+1.50000000 BTC" to app.getColor(R.color.emerald), show("1.5", TransactionOutcome.CREDIT))
        assertEquals("-0.20000000 BTC" to app.getColor(R.color.dull_red), show("-0.2", TransactionOutcome.DEBIT))
        // Switching the theme without reinflating the cell still changes the colours of the next
        // bind, so bind picks the colours from the selected theme.
        ThemeManager.setSelectedTheme(AppTheme.DARK)
        assertEquals("+1.50000000 BTC" to app.getColor(R.color.greenblue), show("1.5", TransactionOutcome.CREDIT))
        assertEquals("-0.20000000 BTC" to app.getColor(R.color.pinky_red), show("-0.2", TransactionOutcome.DEBIT))
    }
}
