/*
 * Checks the dashboard's wallet tab. It covers the total-balance header, one row per currency, and
 * the filter for wallets with funds and its persistence in settings. It also checks
 * pull-to-refresh after a trade and a row tap that opens wallet details with the currency's names.
 * openWallets selects the tab and waits for the first rows. rows reads each row's shown texts, the
 * first being the currency code.
 */
package com.dorrorel.ui.dashboard.wallets

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dorrorel.R
import com.dorrorel.StandInTest
import com.dorrorel.domain.service.SettingsDomainService
import com.dorrorel.ui.dashboard.DashboardActivity
import com.dorrorel.ui.splash.dashboardFromSplash
import com.dorrorel.ui.splash.shownTexts
import com.dorrorel.ui.walletdetails.WalletDetailsActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config

/** A screen tall enough for every wallet row. */
@Config(qualifiers = "w360dp-h900dp")
class WalletsFragmentTest : StandInTest() {

    private fun DashboardActivity.openWallets(): ViewGroup {
        findViewById<BottomNavigationView>(R.id.dashboardBottomNavigationView).selectedItemId = R.id.bnv_wallet
        // Waits for rows before returning the list that later reads reuse.
        waitUntil { findViewById<ViewGroup>(R.id.walletsRecyclerView)?.childCount ?: 0 > 0 }
        return findViewById(R.id.walletsRecyclerView)!!
    }

    private fun ViewGroup.rows() = (0 until childCount).map { shownTexts(getChildAt(it)) }

    private fun DashboardActivity.total() = findViewById<TextView>(R.id.walletsHeaderBalanceTextView).text.toString()

    @Test
    fun walletsShowTotalFilterPersistsRefreshAndTapOpensDetails() {
        val dashboard = dashboardFromSplash()
        val list = dashboard.openWallets()
        assertEquals("56008.00 USD", dashboard.total())
        assertEquals(listOf("BTC", "Bitcoin", "0.75000000", "22635.00 USD"), list.rows()[1])
        assertEquals(listOf("USD", "BTC", "ETH", "LTC", "XRP"), list.rows().map { it[0] })

        // Checking the filter hides the LTC wallet and writes the choice to settings.
        dashboard.findViewById<CheckBox>(R.id.walletsHeaderCheckBox).performClick()
        waitUntil { list.rows().size == 4 }
        assertEquals(listOf("USD", "BTC", "ETH", "XRP"), list.rows().map { it[0] })
        assertTrue(koin<SettingsDomainService>().shouldShowOnlyWalletsWithResources)

        // Alice buys 0.05 BTC at the lowest ask (elsewhere); pulling to refresh shows it.
        exchange.placeOrder(ALICE, "BTC/USD", "buy", "30250", "0.05")
        val refresh = dashboard.findViewById<SwipeRefreshLayout>(R.id.walletsSwipeRefreshLayout)!!
        refresh.isRefreshing = true
        // Imitates a pull through the private listener, since setting isRefreshing does not call
        // it.
        onRefreshListener(refresh).onRefresh()
        waitUntil { !refresh.isRefreshing }
        // 0.75 + 0.05 = 0.80 BTC; the filtered list still has four rows.
        assertEquals(listOf("BTC", "Bitcoin", "0.80000000", "24200.00 USD"), list.rows()[1])
        assertEquals(4, list.rows().size)

        // Row 1 is BTC, so the details intent must carry its code and full name.
        list.getChildAt(1).performClick()
        val details = dashboard.waitForNextStarted()
        assertEquals(WalletDetailsActivity::class.java.name, details.component?.className)
        assertEquals("BTC", details.getStringExtra(WalletDetailsActivity.WALLET_CURRENCY_NAME))
        assertEquals("Bitcoin", details.getStringExtra(WalletDetailsActivity.WALLET_FULL_CURRENCY_NAME))

        // A dashboard opened later keeps the filter.
        val later = start(DashboardActivity::class.java)
        // The later dashboard opens filtered, with four rows.
        assertEquals(4, later.openWallets().rows().size)
        assertTrue(later.findViewById<CheckBox>(R.id.walletsHeaderCheckBox).isChecked)
    }

    @Test
    fun filterKeepsWalletsWithSomethingAvailableWhileTheTotalCountsEveryWallet() {
        logIn()
        // All of Alice's 4 ETH go into an order: nothing available, 4 ETH reserved.
        exchange.placeOrder(ALICE, "ETH/USD", "sell", "5000", "4")
        // The filter is set in settings before the dashboard is started.
        koin<SettingsDomainService>().shouldShowOnlyWalletsWithResources = true
        val dashboard = start(DashboardActivity::class.java)
        val list = dashboard.openWallets()
        // ETH is hidden because nothing of it is available, although 4 ETH are reserved.
        assertEquals(listOf("USD", "BTC", "XRP"), list.rows().map { it[0] })
        // The total stays 56008.00 USD, so reserved funds still count.
        assertEquals("56008.00 USD", dashboard.total())
        // With rows shown, the empty-list placeholder stays hidden.
        assertTrue(dashboard.findViewById<View>(R.id.walletsEmptyListPlaceholder).visibility != View.VISIBLE)
    }

    /**
     * Reads the layout's private refresh listener by reflection so the test can call it.
     */
    private fun onRefreshListener(layout: SwipeRefreshLayout) =
        SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(layout) as SwipeRefreshLayout.OnRefreshListener
}
