/*
 * Runs the dashboard screen: a toolbar, a bottom navigation bar and one fragment container, with
 * the presenter deciding what to show. Taps on navigation items and toolbar actions go to the
 * presenter, which calls back view methods such as showMarkets or showTrade. Those methods swap
 * the fragment, check the matching navigation item, set the title and invalidate the options menu.
 * Attached MVP fragments get a callback that sends their FragmentAction and Bundle into
 * onFragmentAction, which unpacks the bundle for the presenter. currentFragmentTag is the shared
 * state that decides which toolbar items stay visible, so it is set before the menu is refreshed.
 */
package com.dorrorel.ui.dashboard

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.dorrorel.DorroRelApplication
import com.dorrorel.R
import com.dorrorel.base.BaseMVPFragment
import com.dorrorel.base.BaseMVPSecuredActivity
import com.dorrorel.base.FragmentAction
import com.dorrorel.common.activityresult.ActivityResultResolver
import com.dorrorel.common.activityresult.RequestCode
import com.dorrorel.common.activityresult.activityresults.MarketSelectedActivityResult
import com.dorrorel.common.values.DataBundleKeys
import com.dorrorel.domain.service.MarketsDomainService
import com.dorrorel.ui.buysell.BuySellActivity
import com.dorrorel.ui.dashboard.markets.MarketsFragment
import com.dorrorel.ui.dashboard.menu.MenuFragment
import com.dorrorel.ui.dashboard.orders.OrdersFragment
import com.dorrorel.ui.dashboard.trade.TradeFragment
import com.dorrorel.ui.dashboard.wallets.WalletsFragment
import com.dorrorel.ui.marketsearch.MarketSearchActivity
import com.dorrorel.ui.orderdetails.OrderDetailsActivity
import com.dorrorel.ui.settings.SettingsActivity
import com.dorrorel.ui.walletdetails.WalletDetailsActivity
import com.dorrorel.ui.webtradingchart.WebTradingChartActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.koin.android.ext.android.inject
import timber.log.Timber

class DashboardActivity : BaseMVPSecuredActivity<DashboardView, DashboardPresenter>(), DashboardView,
    BottomNavigationView.OnNavigationItemSelectedListener {

    /**
     * Injected lazily through Koin and used only to restart the application.
     */
    private val dorroRelApplication by inject<DorroRelApplication>()

    private val marketsService by inject<MarketsDomainService>()

    /**
     * Stays null until the first fragment transaction is committed without an
     * IllegalStateException. While it is null, handleOptionsMenuState leaves every inflated
     * toolbar item as it is.
     */
    private var currentFragmentTag: DashboardFragmentTag? = null

    /**
     * Each activity instance creates these four fragments once and reuses them on every switch.
     * The trade fragment is not in this map because showTrade builds a new one for each market
     * coin. A lookup with the trade tag therefore returns null.
     */
    private val dashboardFragments: Map<DashboardFragmentTag, Fragment> =
        mapOf(
            DashboardFragmentTag.DASHBOARD_MARKETS_FRAGMENT to MarketsFragment(),
            DashboardFragmentTag.DASHBOARD_WALLET_FRAGMENT to WalletsFragment(),
            DashboardFragmentTag.DASHBOARD_MY_ORDERS_FRAGMENT to OrdersFragment(),
            DashboardFragmentTag.DASHBOARD_MENU_FRAGMENT to MenuFragment()
        )

    override fun getLayoutRes(): Int = R.layout.activity_dashboard

    override fun providePresenter(): DashboardPresenter =
        DashboardPresenter(resourcesProvider, rxTransformerProvider, marketsService)

    /**
     * Inflates every toolbar item. onPrepareOptionsMenu then hides some of them after inflation
     * and after each invalidateOptionsMenu call.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.dashboard_toolbar_menu, menu)
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        menu?.let { handleOptionsMenuState(it) }
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * The menu fragment shows only settings. Every other tag, including trade, shows only search.
     * A null tag changes nothing.
     */
    private fun handleOptionsMenuState(menu: Menu) {
        currentFragmentTag?.let {
            when (it) {
                DashboardFragmentTag.DASHBOARD_MENU_FRAGMENT -> showToolbarItems(menu, listOf(R.id.action_settings))
                else -> showToolbarItems(menu, listOf(R.id.action_search))
            }
        }
    }

    /**
     * Hides each item whose id is not in the list. For example, for the menu tag the search item
     * is hidden and the settings item is shown.
     */
    private fun showToolbarItems(menu: Menu, items: List<Int>) {
        for (i in 0 until menu.size()) {
            menu.getItem(i).apply {
                isVisible = items.contains(itemId)
            }
        }
    }

    /**
     * Returning true marks the tap as handled. Unknown ids fall through to the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_search -> {
                presenter.onSearchSelected()
                true
            }
            R.id.action_settings -> {
                presenter.onSettingsSelected()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * The order matters. The action bar must exist before showMarkets sets its title. The
     * lifecycle listener must be registered before the markets fragment attaches, or that fragment
     * would get no activityCallback.
     */
    override fun initView() {
        initActionBar()
        initBottomNavigation()
        initFragmentLifecycleListener()
        showMarkets()
    }

    private fun initActionBar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.dashboardToolbar))
    }

    private fun initBottomNavigation() {
        with(findViewById<BottomNavigationView>(R.id.dashboardBottomNavigationView)) {
            // This is set before the listener is attached, so the preselection never reaches the
            // presenter. showMarkets then checks the markets item instead.
            selectedItemId = R.id.bnv_wallet
            setOnNavigationItemSelectedListener(this@DashboardActivity)
            // remove padding from the large labels of the navigation items
            (this.getChildAt(0) as? ViewGroup)?.let {
                for (i in 0 until it.childCount) {
                    val labelView = it.getChildAt(i).findViewById<View>(R.id.largeLabel)
                    labelView?.setPadding(0, 0, 0, 0)
                }
            }
        }
    }

    private fun initFragmentLifecycleListener() {
        // The false argument means the listener is not recursive: only fragments directly in
        // supportFragmentManager are wired, not their child fragments. A fragment is given a new
        // callback each time it attaches.
        supportFragmentManager.registerFragmentLifecycleCallbacks(object :
            FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentAttached(fm: FragmentManager, f: Fragment, context: Context) {
                super.onFragmentAttached(fm, f, context)
                when (f) {
                    is BaseMVPFragment<*, *> -> {
                        f.activityCallback = { action: FragmentAction, data: Bundle ->
                            onFragmentAction(action, data)
                        }
                    }
                }
            }
        }, false)
    }

    /**
     * Values missing from the bundle come back from getString as null and are passed to the
     * presenter as they are. The restart flag defaults to true when its key is absent. Actions not
     * listed here are ignored.
     */
    internal fun onFragmentAction(action: FragmentAction, data: Bundle) {
        when (action) {
            FragmentAction.SHOW_WALLET_DETAILS -> data.apply {
                presenter.onShowWalletDetailsAction(
                    getString(DataBundleKeys.CURRENCY_NAME),
                    getString(DataBundleKeys.CURRENCY_FULL_NAME)
                )
            }
            FragmentAction.SHOW_ORDER_DETAILS -> data.apply {
                presenter.onShowOrderDetailsAction(getString(DataBundleKeys.ORDER_ID))
            }
            FragmentAction.SHOW_BUY_SELL -> data.apply {
                presenter.onShowBuySellAction(
                    getString(DataBundleKeys.ORDER_SIDE),
                    getString(DataBundleKeys.MARKET_COIN),
                    getString(DataBundleKeys.PRICE),
                    getString(DataBundleKeys.AMOUNT)
                )
            }
            FragmentAction.SHOW_TRADING_VIEW_CHART -> data.apply {
                presenter.onShowTradingViewChartAction(getString(DataBundleKeys.MARKET_COIN))
            }
            FragmentAction.SHOW_TRADE_TOOLBAR -> data.apply {
                presenter.onShowToolbarTextAction(getString(DataBundleKeys.TOOLBAR_TEXT))
            }
            FragmentAction.SHOW_TRADE_FRAGMENT -> data.apply {
                presenter.onShowTradeAction(getString(DataBundleKeys.MARKET_COIN))
            }
            FragmentAction.RESTART_APPLICATION -> data.apply {
                restartApplication(getBoolean(DataBundleKeys.SHOULD_SHOW_INITIAL_LOGIN_INPUT, true))
            }
            else -> {
            }
        }
    }

    override fun showWalletDetails(currency: String, fullCurrencyName: String) {
        startActivity(WalletDetailsActivity.getStartingIntent(this, currency, fullCurrencyName))
    }

    override fun showOrderDetails(orderID: String) {
        // The result comes back through onActivityResult with this request code.
        startActivityForResult(OrderDetailsActivity.getStartingIntent(this, orderID), RequestCode.ORDER_DETAILS_ACTIVITY_REQUEST.value)
    }

    override fun showBuySell(orderSide: String, marketCoin: String, userPriceDecimal: String?, userAmountDecimal: String?) {
        startActivity(BuySellActivity.getStartingIntent(this, orderSide, marketCoin, userPriceDecimal, userAmountDecimal))
    }

    override fun showTradingViewChart(marketCoin: String) {
        startActivity(WebTradingChartActivity.getStartingIntent(this, marketCoin))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        handleActivityResult(requestCode, resultCode, data)
    }

    private fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // resolve turns the request code, result code and intent into a result object. Only a
        // MarketSelectedActivityResult is acted on here, and it forwards the chosen market coin to
        // the presenter.
        when (val result = ActivityResultResolver.resolve(requestCode, resultCode, data)) {
            is MarketSelectedActivityResult -> {
                presenter.onMarketSearchResult(result.marketCoin)
            }
        }
    }

    /**
     * Always returns true so the tapped item is shown as selected. The presenter decides which
     * view method follows.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.bnv_markets -> presenter.onMarketsSelected()
            R.id.bnv_wallet -> presenter.onWalletSelected()
            R.id.bnv_trade -> presenter.onTradeSelected()
            R.id.bnv_my_orders -> presenter.onMyOrdersSelected()
            R.id.bnv_menu -> presenter.onMenuSelected()
        }
        return true
    }

    override fun showMarkets() {
        showFragmentByTag(DashboardFragmentTag.DASHBOARD_MARKETS_FRAGMENT)
    }

    override fun showWallet() {
        showFragmentByTag(DashboardFragmentTag.DASHBOARD_WALLET_FRAGMENT)
    }

    override fun showTrade(marketCoin: String, fromSearch: Boolean) {
        // The trade fragment is rebuilt when it is not visible, or when the request comes from
        // search even if it is visible. For example, tapping trade while trade is already shown
        // gives true || false, negated, so nothing happens. A search result in the same state
        // replaces the fragment with the new market coin.
        if (!isFragmentVisible(DashboardFragmentTag.DASHBOARD_TRADE_FRAGMENT) || fromSearch) {
            showFragment(
                TradeFragment.getFragment(marketCoin),
                DashboardFragmentTag.DASHBOARD_TRADE_FRAGMENT
            )
            // The toolbar title is not touched here. The trade title arrives through
            // SHOW_TRADE_TOOLBAR and setToolbarTitle.
            setNavBarItemByTag(DashboardFragmentTag.DASHBOARD_TRADE_FRAGMENT)
            refreshToolbarMenu()
        }
    }

    override fun showMyOrders() {
        showFragmentByTag(DashboardFragmentTag.DASHBOARD_MY_ORDERS_FRAGMENT)
    }

    override fun showMenu() {
        showFragmentByTag(DashboardFragmentTag.DASHBOARD_MENU_FRAGMENT)
    }

    override fun showMarketSearch() {
        startActivityForResult(
            MarketSearchActivity.getStartingIntent(this),
            RequestCode.MARKET_SEARCH_ACTIVITY_REQUEST.value
        )
    }

    override fun showSettings() {
        startActivity(SettingsActivity.getStartingIntent(this))
    }

    private fun showFragmentByTag(tag: DashboardFragmentTag) {
        // Skipping a visible fragment avoids replacing it with itself. Because the trade tag has
        // no map entry, calling this with it does nothing.
        if (!isFragmentVisible(tag)) {
            dashboardFragments[tag]?.let { fragment ->
                showFragment(fragment, tag)
                setToolbarTitleByTag(tag)
                setNavBarItemByTag(tag)
                refreshToolbarMenu()
            }
        }
    }

    /**
     * The enum's toString value is used as the fragment tag. A tag with no matching fragment
     * counts as not visible.
     */
    private fun isFragmentVisible(fragmentTag: DashboardFragmentTag) =
        supportFragmentManager
            .findFragmentByTag(fragmentTag.toString())?.isVisible ?: false

    private fun showFragment(fragment: Fragment, tag: DashboardFragmentTag) {
        // commit schedules the replace rather than running it at once. It throws
        // IllegalStateException if called after the activity state has been saved. In that case
        // the error is logged and currentFragmentTag keeps its previous value.
        try {
            supportFragmentManager.beginTransaction().apply {
                replace(R.id.dashboardFragmentContainerFrameLayout, fragment, tag.toString())
                commit()
            }
            currentFragmentTag = tag
        } catch (e: IllegalStateException) {
            Timber.e(e)
        }
    }

    /**
     * The when must list every tag. A new tag needs a navigation item branch here and a title
     * branch in getToolbarTitleResByTag.
     */
    private fun setNavBarItemByTag(tag: DashboardFragmentTag) {
        findViewById<BottomNavigationView>(R.id.dashboardBottomNavigationView).menu.findItem(
            when (tag) {
                DashboardFragmentTag.DASHBOARD_MARKETS_FRAGMENT -> R.id.bnv_markets
                DashboardFragmentTag.DASHBOARD_MY_ORDERS_FRAGMENT -> R.id.bnv_my_orders
                DashboardFragmentTag.DASHBOARD_WALLET_FRAGMENT -> R.id.bnv_wallet
                DashboardFragmentTag.DASHBOARD_TRADE_FRAGMENT -> R.id.bnv_trade
                DashboardFragmentTag.DASHBOARD_MENU_FRAGMENT -> R.id.bnv_menu
            }
        ).isChecked = true
    }

    private fun setToolbarTitleByTag(tag: DashboardFragmentTag) {
        // Looks up the fixed title string for a tag. The trade screen uses setToolbarTitle
        // instead.
        supportActionBar?.title = resourcesProvider.getString(getToolbarTitleResByTag(tag))
    }

    private fun getToolbarTitleResByTag(tag: DashboardFragmentTag): Int =
        when (tag) {
            DashboardFragmentTag.DASHBOARD_MARKETS_FRAGMENT -> R.string.markets
            DashboardFragmentTag.DASHBOARD_WALLET_FRAGMENT -> R.string.wallet
            DashboardFragmentTag.DASHBOARD_TRADE_FRAGMENT -> R.string.trade
            DashboardFragmentTag.DASHBOARD_MY_ORDERS_FRAGMENT -> R.string.my_orders
            DashboardFragmentTag.DASHBOARD_MENU_FRAGMENT -> R.string.menu
        }

    /**
     * Receives the trade title that arrives through SHOW_TRADE_TOOLBAR and the presenter.
     */
    override fun setToolbarTitle(text: String) {
        supportActionBar?.title = text
    }

    private fun refreshToolbarMenu() {
        // Triggers onPrepareOptionsMenu again so item visibility matches the newly set
        // currentFragmentTag.
        invalidateOptionsMenu()
    }

    private fun restartApplication(shouldShowLoginInput: Boolean) {
        // The flag comes from the fragment's bundle, and decides whether the initial login input
        // is shown.
        dorroRelApplication.restart(shouldShowLoginInput)
    }

    companion object {

        /**
         * Builds a plain intent for this activity with no extras.
         */
        fun getStartingIntent(context: Context): Intent {
            return Intent(context, DashboardActivity::class.java)
        }
    }
}
