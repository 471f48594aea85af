/*
 * Shows a searchable list of markets and returns the coin the user picks to the activity that
 * started it. Each keystroke in the search field is passed to the presenter. The presenter then
 * drives the view through showLoading, hideLoading, showMarkets and
 * closeViewWithMarketSelectedResult. Row taps and favourite toggles travel from the adapter's
 * callbacks to the presenter. Pull-to-refresh asks the presenter to reload, and hideLoading stops
 * the refresh spinner.
 */
package com.dorrorel.ui.marketsearch

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.dorrorel.R
import com.dorrorel.base.BaseMVPSecuredActivity
import com.dorrorel.common.activityresult.ResultCode
import com.dorrorel.common.extensions.setVisibleGone
import com.dorrorel.common.values.DataBundleKeys
import com.dorrorel.communication.model.market.Market
import com.dorrorel.domain.service.MarketsDomainService
import kotlinx.android.synthetic.main.activity_market_search.*
import org.koin.android.ext.android.inject

class MarketSearchActivity : BaseMVPSecuredActivity<MarketSearchView, MarketSearchPresenter>(), MarketSearchView {

    companion object {
        /**
         * Builds a plain intent with no extras, so the caller must read the picked coin from the
         * result intent.
         */
        fun getStartingIntent(context: Context): Intent {
            return Intent(context, MarketSearchActivity::class.java)
        }
    }

    private val marketsDomainService: MarketsDomainService by inject()

    private var marketSearchAdapter: MarketSearchAdapter =
        MarketSearchAdapter(::onMarketClick, ::onMarketFavouriteClicked)

    override fun getLayoutRes(): Int? = R.layout.activity_market_search

    override fun providePresenter(): MarketSearchPresenter {
        return MarketSearchPresenter(resourcesProvider, rxTransformerProvider, marketsDomainService)
    }

    /**
     * Sets up the toolbar, list, search field and refresh gesture.
     */
    override fun initView() {
        initActionBar()
        initRecyclerView()
        initSearchView()
        initPullToRefresh()
    }

    private fun initActionBar() {
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener {
            // The result is set before going back, so leaving through the toolbar reports a cancel
            // rather than a market selection.
            setResult(Activity.RESULT_CANCELED)
            onBackPressed()
        }
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
    }

    private fun initRecyclerView() {
        marketSearchRecyclerView.layoutManager = LinearLayoutManager(this)
        marketSearchRecyclerView.adapter = marketSearchAdapter
    }

    private fun initSearchView() {
        marketSearchEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) = Unit

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            // Filters on every change, so typing "btc" sends three queries: "b", "bt" and "btc".
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                filterMarkets(s.toString())
            }
        })
        // Focuses the search field as soon as the screen is set up.
        marketSearchEditText.requestFocus()
    }

    private fun initPullToRefresh() {
        marketSearchSwipeRefreshLayout.setOnRefreshListener {
            presenter.onRefresh()
        }
    }

    private fun filterMarkets(query: String?) {
        query?.let {
            presenter.filterMarkets(it)
        }
    }

    override fun showLoading() {
        // INVISIBLE rather than GONE keeps the list's space in the layout while the progress
        // indicator shows.
        marketSearchRecyclerView.visibility = View.INVISIBLE
        marketSearchProgress.show()
    }

    override fun hideLoading() {
        marketSearchProgress.hide()
        marketSearchRecyclerView.visibility = View.VISIBLE
        // Clears the swipe spinner as well, so one call ends both a normal load and a
        // pull-to-refresh.
        marketSearchSwipeRefreshLayout.isRefreshing = false
    }

    override fun showMarkets(markets: List<Market>, isFirstLoad: Boolean) {
        marketSearchAdapter.showMarkets(markets)
        // The placeholder shows only when the list the presenter passed is empty, for example when
        // a query matches no market.
        marketSearchEmptyListPlaceholder.setVisibleGone(markets.isEmpty())
        // The layout animation runs only on the first load, so later filter results update without
        // replaying it.
        if (isFirstLoad) marketSearchRecyclerView.scheduleLayoutAnimation()
    }

    private fun onMarketClick(market: Market) {
        presenter.onMarketClicked(market)
    }

    override fun closeViewWithMarketSelectedResult(market: Market) {
        val intent = Intent().apply {
            // Only the market's coin is returned, under the DataBundleKeys.MARKET_COIN key.
            putExtra(DataBundleKeys.MARKET_COIN, market.coin)
        }
        setResult(ResultCode.MARKET_SELECTED_RESULT.value, intent)
        finish()
    }

    private fun onMarketFavouriteClicked(market: Market, isFavourite: Boolean) {
        presenter.onMarketFavouriteClicked(market, isFavourite)
    }
}
