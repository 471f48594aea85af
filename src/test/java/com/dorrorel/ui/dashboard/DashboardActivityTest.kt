/*
 * Drives the dashboard under Robolectric through two flows. The first walks the bottom-navigation
 * tabs, checking for each one its action-bar title, its selected item and which single toolbar
 * action shows. It then follows the toolbar actions to settings and market search. The second
 * checks which market the trade tab shows as market-search results come back. Both call logIn
 * before building any activity; the first reaches the dashboard the user's way, feeding the intent
 * each screen starts into the next.
 */
package com.dorrorel.ui.dashboard

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import com.dorrorel.R
import com.dorrorel.StandInTest
import com.dorrorel.common.activityresult.RequestCode
import com.dorrorel.common.activityresult.ResultCode
import com.dorrorel.ui.dashboard.trade.TradeFragment
import com.dorrorel.ui.marketsearch.MarketSearchActivity
import com.dorrorel.ui.pincode.VerifyPinCodeFragmentActivity
import com.dorrorel.ui.settings.SettingsActivity
import com.dorrorel.ui.splash.SplashActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class DashboardActivityTest : StandInTest() {

    @Test
    fun bottomNavigationShowsEachScreenWithItsTitleAndCheckedItemAndTheToolbarOpensSearchAndSettings() {
        logIn()
        val dashboard = openDashboardFromSplash()
        val navigation = dashboard.findViewById<BottomNavigationView>(R.id.dashboardBottomNavigationView)
        val toolbarMenu = dashboard.findViewById<Toolbar>(R.id.dashboardToolbar).menu
        // Waits for the title because it is set after the tab switch, and matches only its start
        // because the trade title goes on past the market name. The filtered list must equal the
        // one expected item, so exactly one of search and settings may be visible.
        fun assertShows(item: Int, title: String, toolbarItem: Int) {
            waitUntil { dashboard.supportActionBar?.title.toString().startsWith(title) }
            assertEquals(item, navigation.selectedItemId)
            assertEquals(listOf(toolbarItem), listOf(R.id.action_search, R.id.action_settings).filter { toolbarMenu.findItem(it).isVisible })
        }

        assertShows(R.id.bnv_markets, "Markets", R.id.action_search)
        // The trade screen's title is its market with the day's change.
        for ((item, title) in listOf(R.id.bnv_wallet to "Wallet", R.id.bnv_trade to "BTC/USD (", R.id.bnv_my_orders to "My orders")) {
            dashboard.findViewById<View>(item).performClick()
            assertShows(item, title, R.id.action_search)
        }
        // Of the tabs checked here, Menu is the only one that swaps search for settings.
        dashboard.findViewById<View>(R.id.bnv_menu).performClick()
        assertShows(R.id.bnv_menu, "Menu", R.id.action_settings)
        dashboard.findViewById<View>(R.id.action_settings).performClick()
        // Settings is started without a result, so it is read from nextStartedActivity.
        assertEquals(SettingsActivity::class.java.name, shadowOf(dashboard).nextStartedActivity.component?.className)
        dashboard.findViewById<View>(R.id.bnv_trade).performClick() // Trade after Menu has search again
        assertShows(R.id.bnv_trade, "BTC/USD (", R.id.action_search)

        dashboard.findViewById<View>(R.id.bnv_markets).performClick()
        assertShows(R.id.bnv_markets, "Markets", R.id.action_search)
        dashboard.findViewById<View>(R.id.action_search).performClick()
        // Search, unlike settings, is started for a result; its request code is what lets the
        // returned market come back to this dashboard.
        val search = shadowOf(dashboard).nextStartedActivityForResult
        assertEquals(MarketSearchActivity::class.java.name, search.intent.component?.className)
        assertEquals(RequestCode.MARKET_SEARCH_ACTIVITY_REQUEST.value, search.requestCode)
    }

    @Test
    fun tradeFallsBackToTheLastViewedMarketOrBtcUsdAndOnlyAMarketSelectedResultOpensTrade() {
        logIn()
        // Started directly, without the splash and PIN screens the first test goes through.
        val dashboard = start(DashboardActivity::class.java)
        fun tap(item: Int) {
            dashboard.findViewById<View>(item).performClick()
            // Runs what the click posted to the main thread, so the next check sees the new tab.
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Looks the trade fragment up by its tag and reads its market argument, giving null when
        // that fragment is absent or hidden, so another tab reads as no market.
        fun tradeMarket() = dashboard.supportFragmentManager.findFragmentByTag(DashboardFragmentTag.DASHBOARD_TRADE_FRAGMENT.name)
            ?.takeIf { it.isVisible }?.arguments?.getString(TradeFragment.TRADE_MARKET_COIN)
        fun searchReturns(resultCode: Int, market: String?) {
            tap(R.id.action_search)
            val search = shadowOf(dashboard).nextStartedActivityForResult.intent
            // Delivers the result as if search had finished; the market extra is added only for a
            // non-null market, so the null case is a selected result with no market in it.
            shadowOf(dashboard).receiveResult(search, resultCode, Intent().apply { market?.let { putExtra("market_name", it) } })
            shadowOf(Looper.getMainLooper()).idle()
        }

        tap(R.id.bnv_trade)
        // With no market picked yet, trade falls back to BTC/USD.
        assertEquals("BTC/USD", tradeMarket())
        // A picked market replaces the trade screen already shown.
        searchReturns(ResultCode.MARKET_SELECTED_RESULT.value, "ETH/BTC")
        assertEquals("ETH/BTC", tradeMarket())
        assertEquals(R.id.bnv_trade, dashboard.findViewById<BottomNavigationView>(R.id.dashboardBottomNavigationView).selectedItemId)

        tap(R.id.bnv_markets)
        // A canceled result is ignored even though it carries a market, so the markets tab stays
        // shown.
        searchReturns(Activity.RESULT_CANCELED, "LTC/USD")
        assertNull(tradeMarket())
        // A selected result without a market opens trade on the last viewed market, ETH/BTC, not
        // on BTC/USD.
        searchReturns(ResultCode.MARKET_SELECTED_RESULT.value, null)
        assertEquals("ETH/BTC", tradeMarket())
        // Leaving trade and coming back keeps ETH/BTC.
        tap(R.id.bnv_markets)
        tap(R.id.bnv_trade)
        assertEquals("ETH/BTC", tradeMarket())
    }

    /** The user's way in: the splash asks for the PIN, and the verified PIN opens the dashboard. */
    private fun openDashboardFromSplash(): DashboardActivity {
        val splash = start(SplashActivity::class.java)
        // The splash starts the PIN screen; its intent is used to build that screen.
        val pinIntent = splash.waitForNextStarted()
        val pin = Robolectric.buildActivity(VerifyPinCodeFragmentActivity::class.java, pinIntent).setup().get()
        // The PIN field may not exist right after setup, so the test waits for it.
        waitUntil { pin.findViewById<EditText>(R.id.verifyPinCodeEditText) != null }
        pin.findViewById<EditText>(R.id.verifyPinCodeEditText).setText(PIN)
        // Typing the PIN is all it takes; the PIN screen finishes itself once the PIN is verified.
        waitUntil { pin.isFinishing }
        // The PIN screen's result goes back to the splash as Android would deliver it, and the
        // splash then starts the dashboard.
        shadowOf(splash).receiveResult(pinIntent, shadowOf(pin).resultCode, shadowOf(pin).resultIntent)
        val dashboardIntent = splash.waitForNextStarted()
        assertEquals(DashboardActivity::class.java.name, dashboardIntent.component?.className)
        return Robolectric.buildActivity(DashboardActivity::class.java, dashboardIntent).setup().get()
    }
}
