/*
 * Checks the dashboard's my-orders tab. It covers the rows each order shows, the show-only-open
 * filter and its persistence in settings, pull-to-refresh, and a row tap opening order details for
 * a result. Orders are placed on the exchange directly or through domain services taken from koin.
 * The tab is opened by selecting its bottom-navigation item. Every row read first idles the main
 * looper for a second, so list animations end and row texts are current.
 */
package com.dorrorel.ui.dashboard.orders

import android.os.Looper
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dorrorel.R
import com.dorrorel.StandInTest
import com.dorrorel.common.activityresult.RequestCode
import com.dorrorel.domain.service.OrdersDomainService
import com.dorrorel.domain.service.SettingsDomainService
import com.dorrorel.domain.service.WalletsDomainService
import com.dorrorel.ui.dashboard.DashboardActivity
import com.dorrorel.ui.orderdetails.OrderDetailsActivity
import com.dorrorel.ui.pincode.VerifyPinCodeFragmentActivity
import com.dorrorel.ui.splash.SplashActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class OrdersFragmentTest : StandInTest() {

    @Test
    fun myOrdersFromTheSplashFilterOpenOnesRefreshAndOpenDetails() {
        logIn()
        val dashboard = dashboardFromSplash()
        dashboard.openMyOrders()
        // Alice's seeded sell crossed Bob's bid at once; her buy rests.
        assertEquals(listOf("ETH/USD Sell 0.20000000 Filled", "BTC/USD Buy 0.05000000 Open"), dashboard.orderRows())

        // Checking the filter hides the filled ETH/USD sell.
        dashboard.findViewById<CheckBox>(R.id.ordersShowOnlyOpenCheckBox).performClick()
        settle()
        assertEquals(listOf("BTC/USD Buy 0.05000000 Open"), dashboard.orderRows())

        // placeOrder returns the order id, which the details intent must carry later.
        val newOrder = exchange.placeOrder(ALICE, "LTC/USD", "buy", "70", "2")
        dashboard.pullToRefresh()
        // The refreshed list arrives later, so the test waits for the second open row; the new
        // order is listed first.
        waitUntil { dashboard.orderRows().size == 2 }
        assertEquals("LTC/USD Buy 2.00000000 Open", dashboard.orderRows()[0])

        // The filter is kept for the next dashboard.
        val next = Robolectric.buildActivity(DashboardActivity::class.java).setup().visible().get()
        next.openMyOrders()
        assertTrue(next.findViewById<CheckBox>(R.id.ordersShowOnlyOpenCheckBox).isChecked)
        assertEquals(2, next.orderRows().size)

        // Row 0 is the LTC/USD order placed above, so its id is the one expected in the extra.
        next.findViewById<RecyclerView>(R.id.ordersRecyclerView).getChildAt(0).performClick()
        val details = shadowOf(next).nextStartedActivityForResult
        assertEquals(OrderDetailsActivity::class.java.name, details.intent.component?.className)
        assertEquals(RequestCode.ORDER_DETAILS_ACTIVITY_REQUEST.value, details.requestCode)
        assertEquals(newOrder, details.intent.getStringExtra(OrderDetailsActivity.ORDER_ID_NAME))
    }

    @Test
    fun onlyNewAndPartiallyFilledOrdersCountAsOpen() {
        logIn()
        koin<WalletsDomainService>().getAllWallets().blockingGet()
        exchange.placeOrder(ALICE, "LTC/USD", "buy", "72.6", "50") // 40 of 50 filled by Bob's ask
        // A second buy, canceled at once, gives a Canceled order.
        val canceled = exchange.placeOrder(ALICE, "LTC/USD", "buy", "60", "1")
        koin<OrdersDomainService>().cancelOrder(canceled).blockingGet()
        // The filter is set before the dashboard exists, so the tab opens filtered.
        koin<SettingsDomainService>().shouldShowOnlyOpenOrders = true

        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup().visible().get()
        dashboard.openMyOrders()
        // Filtered, only partially filled and open orders remain, which shows that a partially
        // filled order counts as open.
        assertEquals(listOf("Partially filled", "Open"), dashboard.orderRows(R.id.statusTextView))

        dashboard.findViewById<CheckBox>(R.id.ordersShowOnlyOpenCheckBox).performClick()
        settle()
        // Unchecking writes false back to settings.
        assertFalse(koin<SettingsDomainService>().shouldShowOnlyOpenOrders)
        // Unfiltered, all four statuses show.
        assertEquals(listOf("Canceled", "Partially filled", "Filled", "Open"),
            dashboard.orderRows(R.id.statusTextView))
    }

    /** The path a logged-in user takes: splash, PIN screen, dashboard. */
    private fun dashboardFromSplash(): DashboardActivity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val pinIntent = splash.waitForNextStarted()
        val pin = Robolectric.buildActivity(VerifyPinCodeFragmentActivity::class.java, pinIntent).setup().get()
        pin.findViewById<EditText>(R.id.verifyPinCodeEditText).setText(PIN)
        waitUntil { pin.isFinishing }
        // The PIN screen's result is handed back to the splash, which then starts the dashboard.
        shadowOf(splash).receiveResult(pinIntent, shadowOf(pin).resultCode, shadowOf(pin).resultIntent)
        val intent = splash.waitForNextStarted()
        // visible() lets the lists lay out rows that orderRows can read.
        return Robolectric.buildActivity(DashboardActivity::class.java, intent).setup().visible().get()
    }

    private fun DashboardActivity.openMyOrders() {
        findViewById<BottomNavigationView>(R.id.dashboardBottomNavigationView).selectedItemId = R.id.bnv_my_orders
        // Waits on the adapter's item count, which is set once data arrives, even before rows are
        // laid out; settle then lets the rows appear.
        waitUntil { findViewById<RecyclerView?>(R.id.ordersRecyclerView)?.adapter?.itemCount ?: 0 > 0 }
        settle()
    }

    private fun DashboardActivity.pullToRefresh() {
        val layout = findViewById<SwipeRefreshLayout>(R.id.ordersSwipeRefreshLayout)
        // Imitates a pull: isRefreshing is set, then the private listener is called by reflection,
        // since setting the flag alone does not call it.
        layout.isRefreshing = true
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    /** Lets the list's change animations end. */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /**
     * Joins the chosen text fields of each laid-out row with spaces; by default a row reads like
     * "BTC/USD Buy 0.05000000 Open", and passing one field reads only that column.
     */
    private fun DashboardActivity.orderRows(
        vararg fields: Int = intArrayOf(R.id.currencyNameTextView, R.id.categoryTextView, R.id.amountTextView, R.id.statusTextView)
    ): List<String> {
        settle()
        val list = findViewById<RecyclerView>(R.id.ordersRecyclerView)
        return (0 until list.childCount).map { list.getChildAt(it) }.map { row ->
            fields.joinToString(" ") { row.findViewById<TextView>(it).text }
        }
    }
}
