/*
 * Checks market search. Typing filters the four markets, and a favourite star stays with its
 * market when the list is refiltered. Picking a row finishes with MARKET_SELECTED_RESULT, and once
 * that result is handed to the dashboard it opens the trade tab on that market. Rows are read from
 * the RecyclerView's attached children, so each test first waits for childCount to reach four
 * before filtering.
 */
package com.dorrorel.ui.marketsearch

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorrorel.R
import com.dorrorel.StandInTest
import com.dorrorel.common.activityresult.ResultCode
import com.dorrorel.ui.dashboard.DashboardActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class MarketSearchActivityTest : StandInTest() {

    @Test
    fun typingFiltersAStarStaysAndAPickOpensTradeForThatMarket() {
        logIn()
        val dashboard = start(DashboardActivity::class.java)
        dashboard.findViewById<View>(R.id.action_search).performClick()
        val request = shadowOf(dashboard).nextStartedActivityForResult
        val search = Robolectric.buildActivity(MarketSearchActivity::class.java, request.intent).setup().get()
        val list = search.findViewById<RecyclerView>(R.id.marketSearchRecyclerView)
        // All four markets bound before any filter is typed.
        waitUntil { list.childCount == 4 }

        search.type("eth")
        assertEquals(listOf("ETH/USD", "ETH/BTC"), list.coins())
        // Row 1 is ETH/BTC under "eth"; its star is toggled.
        list.getChildAt(1).findViewById<View>(R.id.favouriteCheckBox).performClick()
        // "et" still matches only the two Ethereum markets, and the refilter must keep ETH/BTC
        // starred and ETH/USD not.
        search.type("et")
        assertEquals(listOf(false, true), list.rows().map { it.findViewById<View>(R.id.favouriteCheckBox).isSelected })

        list.getChildAt(1).performClick()
        assertTrue(search.isFinishing)
        assertEquals(ResultCode.MARKET_SELECTED_RESULT.value, shadowOf(search).resultCode)
        // Robolectric does not deliver activity results, so the search result is forwarded to the
        // dashboard by hand.
        shadowOf(dashboard).receiveResult(request.intent, shadowOf(search).resultCode, shadowOf(search).resultIntent)
        waitUntil { dashboard.supportActionBar?.title.toString().startsWith("ETH/BTC (") }
        assertEquals(R.id.bnv_trade, dashboard.findViewById<BottomNavigationView>(R.id.dashboardBottomNavigationView).selectedItemId)
    }

    /**
     * Example: "COIN" in upper case matches the name sides "Bitcoin" and "Litecoin", giving
     * BTC/USD and LTC/USD on their first side and ETH/BTC on its second; no coin code contains it.
     */
    @Test
    fun filterMatchesTheCoinOrEitherSideOfTheNameInAnyCase() {
        logIn()
        val search = start(MarketSearchActivity::class.java)
        val list = search.findViewById<RecyclerView>(R.id.marketSearchRecyclerView)
        val placeholder = search.findViewById<View>(R.id.marketSearchEmptyListPlaceholder)
        waitUntil { list.childCount == 4 }
        // Names are "Bitcoin/US Dollar", "Ethereum/US Dollar", "Ethereum/Bitcoin", "Litecoin/US Dollar".
        mapOf(
            "usd" to listOf("BTC/USD", "ETH/USD", "LTC/USD"),
            "COIN" to listOf("BTC/USD", "ETH/BTC", "LTC/USD"),
            "bitcoin" to listOf("BTC/USD", "ETH/BTC"),
            "dollar" to listOf("BTC/USD", "ETH/USD", "LTC/USD"),
            "ripple" to listOf(),
            "" to listOf("BTC/USD", "ETH/USD", "ETH/BTC", "LTC/USD")
        ).forEach { (query, coins) ->
            search.type(query)
            // The query is the assertion message, so a failure names its case.
            assertEquals(query, coins, list.coins())
            // The placeholder shows exactly when nothing matches, which here is only "ripple".
            assertEquals(query, coins.isEmpty(), placeholder.visibility == View.VISIBLE)
        }
    }

    private fun MarketSearchActivity.type(text: String) {
        findViewById<EditText>(R.id.marketSearchEditText).setText(text)
        // setText replaces the whole query; idle() then runs only the tasks already due on the
        // main looper.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun RecyclerView.rows() = (0 until childCount).map { getChildAt(it) }

    /**
     * Takes the first space-separated token of the currency text as the market code.
     */
    private fun RecyclerView.coins() = rows().map { it.findViewById<TextView>(R.id.currencyTextView).text.split(" ").first() }
}
