package com.dorrorel.ui.buysell

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import com.afollestad.materialdialogs.WhichButton
import com.dorrorel.R
import com.dorrorel.StandInTest
import com.dorrorel.base.FragmentAction
import com.dorrorel.domain.service.WalletsDomainService
import com.dorrorel.ui.dashboard.DashboardActivity
import com.dorrorel.ui.orderdetails.OrderDetailsActivity
import com.google.android.material.textfield.TextInputLayout
import java.math.BigDecimal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class BuySellActivityTest : StandInTest() {

    @Test
    fun buyFromABookRowCreatesTheOrderAndOpensItsDetails() {
        loggedIn()
        // visible() also shows the activity's window, as it would be shown on a device.
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup().visible().get()
        // What the trade screen sends when the user taps Bob's ask row (30250, 0.4 BTC).
        dashboard.onFragmentAction(FragmentAction.SHOW_BUY_SELL, bundleOf(
            "order_side" to "BUY", "market_name" to "BTC/USD", "price" to "30250", "amount" to "0.4"))
        // The dashboard's start request is read from its shadow and used to build the buy screen,
        // as the system would.
        val buy = Robolectric.buildActivity(BuySellActivity::class.java, dashboard.waitForNextStarted()).setup().visible().get()
        // An empty balance text means the wallets have not come back yet.
        waitUntil { buy.text(R.id.buySellBalanceTextView) != "" }

        assertEquals("Buy BTC", buy.supportActionBar?.title)
        assertEquals("23879.00 USD", buy.text(R.id.buySellBalanceTextView))
        // The book row's 0.4 at 30250 fills the fields, so the total starts at 30250 × 0.4 =
        // 12100.00 USD.
        assertEquals("12100.00 USD", buy.text(R.id.buySellTotalTextView))
        buy.amount.setText("0.1")
        // Changing the amount recomputes the total: 30250 × 0.1 = 3025.00.
        assertEquals("3025.00 USD", buy.text(R.id.buySellTotalTextView))
        assertTrue(buy.confirm.isEnabled)
        assertNull(buy.confirm.backgroundTintList) // no theme tint paints over the green background
        // Tapping the fee label opens a dialog titled Fees, which is dismissed before confirming.
        buy.findViewById<View>(R.id.buySellFeeLabelTextView).performClick()
        assertEquals("Fees", waitForDialog().findViewById<TextView>(com.afollestad.materialdialogs.R.id.md_text_title).text)
        latestDialog()!!.dismissAndIdle()

        buy.confirm.performClick()
        // A placed order opens its details and finishes the buy screen.
        val details = buy.waitForNextStarted()
        assertEquals(OrderDetailsActivity::class.java.name, details.component?.className)
        assertTrue(buy.isFinishing)
        assertEquals("filled", exchange.orderStatus(details.getStringExtra(OrderDetailsActivity.ORDER_ID_NAME)!!))
        assertEquals(0, BigDecimal("0.85").compareTo(exchange.wallet(ALICE, "BTC").available))
    }

    @Test
    fun buyChipsFillPricesMaxSpendsTheBalanceAndConfirmStaysWithinIt() {
        val buy = open("BUY", "BTC/USD")
        // With no price and no amount, Confirm starts disabled.
        assertFalse(buy.confirm.isEnabled)
        buy.click(R.id.buySellMaxChip) // no price yet: the amount stays zero
        assertEquals("0.00000000", buy.amount.text.toString())
        // Each chip copies one price from the market into the price field (lowest bid, last trade,
        // highest ask), written with the quote currency's two places.
        buy.click(R.id.buySellLowestBidChip)
        assertEquals("30100.00", buy.price.text.toString())
        buy.click(R.id.buySellLastPriceChip)
        assertEquals("30180.00", buy.price.text.toString())
        buy.click(R.id.buySellHighestAskChip)
        assertEquals("30250.00", buy.price.text.toString())

        buy.click(R.id.buySellMaxChip) // 23879 / 30250, cut to 8 places; the total is cut to cents
        assertEquals("0.78938842", buy.amount.text.toString())
        // 0.78938842 × 30250 = 23878.999705. Cut to cents, that is 23878.99, one cent under the
        // balance, so Confirm stays enabled.
        assertEquals("23878.99 USD", buy.text(R.id.buySellTotalTextView))
        assertTrue(buy.confirm.isEnabled)
        buy.amount.setText("0.8")
        // 0.8 × 30250 = 24200.00, which is above the 23879.00 balance, so Confirm turns off.
        assertEquals("24200.00 USD", buy.text(R.id.buySellTotalTextView))
        assertFalse(buy.confirm.isEnabled)
        buy.price.setText("")
        // An empty price counts as zero for the total, and Confirm stays off.
        assertEquals("0.00 USD", buy.text(R.id.buySellTotalTextView))
        assertFalse(buy.confirm.isEnabled)
        buy.price.setText("30205.44") // 23879 / 30205.44 = 0.7905529599..: cut, never rounded up past the balance
        buy.click(R.id.buySellMaxChip)
        assertEquals("0.79055295", buy.amount.text.toString())

        // Price takes the quote currency's decimals (USD: 2), amount the base's (BTC: 8).
        buy.price.setText("30250.25")
        buy.price.text.append("1")
        // The extra decimal is refused by the field's filter, so the text is unchanged; the same
        // happens to the amount below.
        assertEquals("30250.25", buy.price.text.toString())
        buy.amount.setText("0.12345678")
        buy.amount.text.append("9")
        assertEquals("0.12345678", buy.amount.text.toString())
    }

    @Test
    fun sellChipsWithAnEmptyAskSideAndMaxSellsTheWholeBalance() {
        // A buy of 20 ETH at 0.0616 clears the ask side before the sell screen opens.
        exchange.placeOrder("carol@example.com", "ETH/BTC", "buy", "0.0616", "20") // takes every ask
        val sell = open("SELL", "ETH/BTC")
        assertEquals("Sell ETH", sell.supportActionBar?.title)
        assertEquals("4.00000000 ETH", sell.text(R.id.buySellBalanceTextView))

        sell.click(R.id.buySellHighestAskChip)
        // With no asks, the highest-ask chip leaves the price empty and shows no dialog.
        assertEquals("", sell.price.text.toString())
        assertNull(latestDialog())
        sell.click(R.id.buySellLowestBidChip)
        assertEquals("0.06100000", sell.price.text.toString())
        sell.click(R.id.buySellLastPriceChip)
        assertEquals("0.06160000", sell.price.text.toString())

        sell.click(R.id.buySellMaxChip)
        assertEquals("4.00000000", sell.amount.text.toString())
        // 4 × 0.0616 = 0.2464, written with BTC's eight places.
        assertEquals("0.24640000 BTC", sell.text(R.id.buySellTotalTextView))
        assertTrue(sell.confirm.isEnabled)
        // 0.00000001 over the 4 ETH balance is enough to disable Confirm.
        sell.amount.setText("4.00000001")
        assertFalse(sell.confirm.isEnabled)
    }

    @Test
    fun priceAndMaxBeforeTheBalanceHasLoadedWaitForIt() {
        loggedIn()
        val intent = BuySellActivity.getStartingIntent(RuntimeEnvironment.getApplication(), "SELL", "BTC/USD", null, null)
        // create().start() without resume: the balance has not loaded, so the taps below reach a
        // screen that is still waiting for it.
        val sell = Robolectric.buildActivity(BuySellActivity::class.java, intent).create().start().get() // still loading
        sell.price.setText("31000")
        sell.findViewById<View>(R.id.buySellMaxChip).performClick()
        // Max before the balance has loaded gives zero, and Confirm stays off.
        assertEquals("0.00000000", sell.amount.text.toString())
        assertFalse(sell.confirm.isEnabled)

        waitUntil { sell.text(R.id.buySellBalanceTextView) != "" }
        // Once the balance shows, Max fills the amount and Confirm turns on with the price that
        // was set earlier.
        sell.click(R.id.buySellMaxChip)
        assertTrue(sell.confirm.isEnabled)
    }

    @Test
    fun aRefusedOrderShowsTheServersMessageAndTheScreenStays() {
        val sell = open("SELL", "BTC/USD")
        sell.price.setText("31000")
        sell.amount.setText("0.5")
        // The same sell placed directly on the exchange takes the BTC, so the screen's order no
        // longer fits the balance.
        exchange.placeOrder(ALICE, "BTC/USD", "sell", "31000", "0.5") // meanwhile, from elsewhere

        sell.confirm.performClick()
        val error = waitForDialog()
        // The dialog shows the server's own message rather than a fixed text.
        assertEquals("Insufficient funds: BTC available 0.25, needed 0.5",
            error.findViewById<TextView>(com.afollestad.materialdialogs.R.id.md_text_message).text.toString())
        error.dismissAndIdle()
        // After the dialog the screen stays open with Confirm visible, and no other screen is
        // started.
        assertFalse(sell.isFinishing)
        assertEquals(View.VISIBLE, sell.confirm.visibility)
        assertNull(shadowOf(sell).nextStartedActivity)
    }

    /** Logged in, with the wallets loaded as the splash loads them (fiat currencies known). */
    private fun loggedIn() {
        logIn()
        // blockingGet waits for the wallets, so the fiat marks are stored before any screen reads
        // them.
        koin<WalletsDomainService>().getAllWallets().blockingGet()
    }

    private fun open(side: String, market: String): BuySellActivity {
        loggedIn()
        val intent = BuySellActivity.getStartingIntent(RuntimeEnvironment.getApplication(), side, market, null, null)
        val activity = Robolectric.buildActivity(BuySellActivity::class.java, intent).setup().visible().get()
        waitUntil { activity.text(R.id.buySellBalanceTextView) != "" }
        return activity
    }

    private fun BuySellActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun BuySellActivity.click(id: Int) {
        findViewById<View>(id).performClick()
        // A condition that always holds makes waitUntil idle the main looper once and return.
        waitUntil { true }
    }

    /**
     * The EditText inside each TextInputLayout; the !! fails the test if the layout has none.
     */
    private val BuySellActivity.price: EditText
        get() = findViewById<TextInputLayout>(R.id.buySellPriceTextInputLayout).editText!!
    private val BuySellActivity.amount: EditText
        get() = findViewById<TextInputLayout>(R.id.buySellAmountTextInputLayout).editText!!
    private val BuySellActivity.confirm: View get() = findViewById(R.id.buySellConfirmationButton)
}
