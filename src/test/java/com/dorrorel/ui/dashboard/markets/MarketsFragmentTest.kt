/*
 * Checks the dashboard's markets tab. It covers the market list, starring favourites (which move
 * to the top), pull-to-refresh picking up a new trade price, and a row tap switching to the trade
 * tab. It also checks that favourites hold across dashboard instances and when set from market
 * search. The helpers at the end read each laid-out row's market name and star state; star clicks
 * a row's check box and runs the main looper so the list is reordered before the next read.
 */
package com.dorrorel.ui.dashboard.markets

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dorrorel.R
import com.dorrorel.StandInTest
import com.dorrorel.ui.dashboard.DashboardActivity
import com.dorrorel.ui.marketsearch.MarketSearchActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class MarketsFragmentTest : StandInTest() {

    @Test
    fun activeMarketsShowWithFavouritesFirstRefreshAndATapOpensTradeForThatMarket() {
        logIn()
        val dashboard = start(DashboardActivity::class.java)
        val list = dashboard.findViewById<RecyclerView>(R.id.marketsRecyclerView)
        // Waits for the list to load before reading rows.
        waitUntil { list.childCount == 4 }
        // XRP/USD is suspended.
        assertEquals(listOf("BTC/USD", "ETH/USD", "ETH/BTC", "LTC/USD"), list.coins())

        // Starring the last row, LTC/USD, moves it to the top; the rest keep their order.
        list.star(3)
        assertEquals(listOf("LTC/USD", "BTC/USD", "ETH/USD", "ETH/BTC"), list.coins())
        assertEquals(listOf(true, false, false, false), list.stars())

        // A trade at 30250 moves BTC/USD's last price; a pull to refresh shows it.
        exchange.placeOrder("carol@example.com", "BTC/USD", "buy", "30250", "0.1")
        val swipe = dashboard.findViewById<SwipeRefreshLayout>(R.id.marketsSwipeRefreshLayout)
        // A pull is imitated by setting isRefreshing and calling the layout's private listener by
        // reflection, since setting isRefreshing from code does not call the listener.
        swipe.isRefreshing = true
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // The cleared refreshing flag marks the reload as done.
        waitUntil { !swipe.isRefreshing }
        // Row 1 is BTC/USD because LTC/USD is starred above it; trailing zeros are stripped, so a
        // shown 30250.00 compares as 30250.
        assertEquals("30250", list.getChildAt(1).findViewById<TextView>(R.id.priceTextView).text.toString().toBigDecimal().stripTrailingZeros().toPlainString())
        assertEquals(listOf("LTC/USD", "BTC/USD", "ETH/USD", "ETH/BTC"), list.coins())

        // Row 3 is ETH/BTC; the tap must switch to the trade tab on that market.
        list.getChildAt(3).performClick()
        waitUntil { dashboard.supportActionBar?.title.toString().startsWith("ETH/BTC (") }
        assertEquals(R.id.bnv_trade, dashboard.findViewById<BottomNavigationView>(R.id.dashboardBottomNavigationView).selectedItemId)
    }

    @Test
    fun favouritesComeFirstInServerOrderAndPersistAcrossScreens() {
        logIn()
        val first = Robolectric.buildActivity(DashboardActivity::class.java).setup()
        var list = first.get().findViewById<RecyclerView>(R.id.marketsRecyclerView)
        waitUntil { list.childCount == 4 }
        // Starring ETH/BTC (row 2) and then LTC/USD (row 3) puts them first in their server order,
        // not in the order they were starred.
        list.star(2)
        list.star(3)
        assertEquals(listOf("ETH/BTC", "LTC/USD", "BTC/USD", "ETH/USD"), list.coins())
        // Unstarring row 0, ETH/BTC, sends it back to its server place at the end.
        list.star(0)
        assertEquals(listOf("LTC/USD", "BTC/USD", "ETH/USD", "ETH/BTC"), list.coins())
        // The second dashboard is a new instance, so the starred order it shows must come from
        // what outlived the first.
        first.pause().stop().destroy()

        val second = Robolectric.buildActivity(DashboardActivity::class.java).setup()
        list = second.get().findViewById(R.id.marketsRecyclerView)
        waitUntil { list.childCount == 4 }
        assertEquals(listOf("LTC/USD", "BTC/USD", "ETH/USD", "ETH/BTC"), list.coins())
        assertEquals(listOf(true, false, false, false), list.stars())

        // A star set in market search shows once the markets screen is back.
        second.pause().stop()
        val search = start(MarketSearchActivity::class.java)
        search.findViewById<EditText>(R.id.marketSearchEditText).setText("ETH/USD")
        val found = search.findViewById<RecyclerView>(R.id.marketSearchRecyclerView)
        waitUntil { found.childCount == 1 }
        found.star(0)
        second.restart().resume()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("ETH/USD", "LTC/USD", "BTC/USD", "ETH/BTC"), list.coins())
    }

    /**
     * Only laid-out children are read, so each test expects all its rows to fit on screen.
     */
    private fun RecyclerView.rows() = (0 until childCount).map { getChildAt(it) }

    /**
     * The market name is the first word of the currency text.
     */
    private fun RecyclerView.coins() = rows().map { it.findViewById<TextView>(R.id.currencyTextView).text.split(" ").first() }

    private fun RecyclerView.stars() = rows().map { it.findViewById<View>(R.id.favouriteCheckBox).isSelected }

    private fun RecyclerView.star(row: Int) {
        getChildAt(row).findViewById<View>(R.id.favouriteCheckBox).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
