/*
 * Walks the order details screen for orders placed on the exchange before login. It covers the
 * formatted fields, cancelling after confirmation, a cancel the server refuses, pull-to-refresh
 * and the market link back into the dashboard's trade tab. A pre-draw listener records whether the
 * status view slid left, which is how the status-change animation is detected. For that reason the
 * activities are built with visible(), and settle() advances the clock so animations can finish.
 * Results that finish the screen are passed back to the dashboard by hand.
 */
package com.dorrorel.ui.orderdetails

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.afollestad.materialdialogs.WhichButton
import com.dorrorel.R
import com.dorrorel.StandInTest
import com.dorrorel.common.activityresult.ResultCode
import com.dorrorel.domain.service.WalletsDomainService
import com.dorrorel.ui.dashboard.DashboardActivity
import com.dorrorel.ui.dashboard.DashboardFragmentTag
import com.dorrorel.ui.dashboard.trade.TradeFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class OrderDetailsActivityTest : StandInTest() {

    @Test
    fun cancelAnOpenOrderThenTapItsMarketToTradeThere() {
        val order = exchange.placeOrder(ALICE, "ETH/BTC", "buy", "0.06", "2") // below Bob's asks: rests
        loggedIn()
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup().visible().get()
        val nav = dashboard.findViewById<BottomNavigationView>(R.id.dashboardBottomNavigationView)
        nav.selectedItemId = R.id.bnv_my_orders
        // The orders list exists only once the tab's fragment is inflated, hence the null-safe
        // read; the elvis binds before the comparison, so this reads (count ?: 0) > 0.
        waitUntil { dashboard.findViewById<RecyclerView?>(R.id.ordersRecyclerView)?.childCount ?: 0 > 0 }
        dashboard.findViewById<RecyclerView>(R.id.ordersRecyclerView).getChildAt(0).performClick()
        val started = shadowOf(dashboard).nextStartedActivityForResult
        val details = Robolectric.buildActivity(OrderDetailsActivity::class.java, started.intent).setup().visible().get()

        // An empty status means the details have not loaded yet.
        waitUntil { details.shown().status != "" }
        // Price 0.06 times quantity 2 gives the 0.12 BTC total; nothing has filled, so the status
        // is Open and completed is zero.
        assertEquals(Shown("ETH/BTC", "Buy", "0.06000000 BTC", "2.00000000 ETH", "0.12000000 BTC", "Open", "0.00000000 ETH"),
            details.shown())
        details.findViewById<View>(R.id.orderDetailsCancelButton).performClick()
        // Installed after the first load, so only the cancel's status change can set it.
        val slid = slideRecorder(details)
        waitForDialog().click(WhichButton.POSITIVE)
        // The cancel spinner going away marks the end of the cancel request.
        waitUntil { details.findViewById<View>(R.id.orderDetailsCancelButtonSpinKitView).visibility == View.GONE }
        settle()
        assertEquals("Canceled", details.shown().status)
        assertTrue(slid())
        // A cancelled order offers no further cancel.
        assertEquals(View.GONE, details.findViewById<View>(R.id.orderDetailsCancelButton).visibility)

        details.findViewById<View>(R.id.orderDetailsMarketCoinTextView).performClick()
        assertTrue(details.isFinishing)
        val result = shadowOf(details)
        assertEquals(ResultCode.MARKET_SELECTED_RESULT.value, result.resultCode)
        // Forwarded by hand, as Robolectric does not deliver activity results.
        shadowOf(dashboard).receiveResult(started.intent, result.resultCode, result.resultIntent)
        settle()
        val trade = dashboard.supportFragmentManager.findFragmentByTag(DashboardFragmentTag.DASHBOARD_TRADE_FRAGMENT.toString())
        // The trade fragment is found by its dashboard tag and must carry the chosen market as its
        // argument.
        assertEquals("ETH/BTC", trade?.arguments?.getString(TradeFragment.TRADE_MARKET_COIN))
        assertEquals(R.id.bnv_trade, nav.selectedItemId)
    }

    @Test
    fun partlyFilledOrderIsCancellableUntilFilledAndTheChangedStatusAnimates() {
        val order = exchange.placeOrder(ALICE, "LTC/USD", "buy", "72.6", "50") // Bob's ask fills 40
        loggedIn()
        val details = Robolectric.buildActivity(OrderDetailsActivity::class.java,
            OrderDetailsActivity.getStartingIntent(RuntimeEnvironment.getApplication(), order)).setup().visible().get()
        val slid = slideRecorder(details)
        waitUntil { details.shown().status != "" }
        // 72.60 times 50 gives 3630.00 USD; 40 of the 50 are filled, so the status is partly
        // filled and cancelling is still offered.
        assertEquals(Shown("LTC/USD", "Buy", "72.60 USD", "50.00000000 LTC", "3630.00 USD", "Partially filled", "40.00000000 LTC"),
            details.shown())
        assertEquals(View.VISIBLE, details.findViewById<View>(R.id.orderDetailsCancelButton).visibility)

        // Filled on the server before the user confirms: the refusal is shown and the button comes back.
        exchange.placeOrder("bob@example.com", "LTC/USD", "sell", "72.6", "10")
        // The sell of 10 covers exactly the 50 minus 40 still open, so the order is filled before
        // the confirmation and the cancel is refused.
        details.findViewById<View>(R.id.orderDetailsCancelButton).performClick()
        waitForDialog().click(WhichButton.POSITIVE)
        val error = waitForDialog()
        // md_text_message comes from the MaterialDialogs R class, not the app's.
        assertTrue(error.findViewById<TextView>(com.afollestad.materialdialogs.R.id.md_text_message).text.toString().contains("already filled"))
        error.dismissAndIdle()
        assertEquals(View.VISIBLE, details.findViewById<View>(R.id.orderDetailsCancelButton).visibility)
        assertFalse(details.isFinishing)
        assertFalse(slid()) // neither the first load nor the refused cancel changed the status

        val refresh = details.findViewById<SwipeRefreshLayout>(R.id.orderDetailsSwipeRefreshLayout)
        // No swipe is performed, so refreshing is set by hand, and the private mListener is read
        // by reflection and called as the gesture would call it.
        refresh.isRefreshing = true
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // The screen clears the refreshing flag once the reload is done.
        waitUntil { !refresh.isRefreshing }
        settle()
        assertTrue(slid())
        assertEquals("Filled", details.shown().status)
        // All 50 are now filled, and the refreshed status change is the slide recorded above.
        assertEquals("50.00000000 LTC", details.shown().completed)
        assertEquals(View.GONE, details.findViewById<View>(R.id.orderDetailsCancelButton).visibility)
    }

    private data class Shown(
        val market: String, val side: String, val price: String, val quantity: String,
        val total: String, val status: String, val completed: String
    )

    /**
     * Reads the seven text views into one value, so a whole screen is compared in one assertion
     * with a readable diff.
     */
    private fun OrderDetailsActivity.shown(): Shown {
        fun text(id: Int) = findViewById<TextView>(id).text.toString()
        return Shown(text(R.id.orderDetailsMarketCoinTextView), text(R.id.orderDetailsCategoryTextView),
            text(R.id.orderDetailsPriceTextView), text(R.id.orderDetailsQuantityTextView), text(R.id.orderDetailsTotalTextView),
            text(R.id.orderDetailsStatusTextView), text(R.id.orderDetailsCompletedTextView))
    }

    /** Logged in, with the wallets loaded as the splash loads them (fiat currencies known). */
    private fun loggedIn() {
        logIn()
        // blockingGet waits on this thread until the wallets have loaded.
        koin<WalletsDomainService>().getAllWallets().blockingGet()
    }

    /** Tells whether the status has slid out of place since this was called. */
    private fun slideRecorder(details: OrderDetailsActivity): () -> Boolean {
        val status = details.findViewById<View>(R.id.orderDetailsStatusTextView)
        var slid = false
        // Checked before each draw; the flag latches, so a slide that has already ended still
        // counts. Only a move of more than one pixel to the left counts, and returning true lets
        // the draw go ahead.
        status.viewTreeObserver.addOnPreDrawListener { slid = slid || status.translationX < -1f; true }
        return { slid }
    }

    /** Lets running animations end. */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
}
