/*
 * Shows the markets list screen and forwards user actions to MarketsPresenter. Row taps, favourite
 * toggles and swipe-to-refresh go to the presenter. The presenter answers through MarketsView to
 * toggle the loading state, push new lists into the adapter, or open the trade screen. Every view
 * lookup uses requireView(), so these methods must only run while the fragment's view exists.
 */
package com.dorrorel.ui.dashboard.markets

import android.view.View
import androidx.core.os.bundleOf
import androidx.core.widget.ContentLoadingProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dorrorel.R
import com.dorrorel.base.BaseMVPFragment
import com.dorrorel.base.FragmentAction
import com.dorrorel.common.values.DataBundleKeys
import com.dorrorel.communication.model.market.Market
import com.dorrorel.domain.service.MarketsDomainService
import org.koin.android.ext.android.inject

class MarketsFragment : BaseMVPFragment<MarketsView, MarketsPresenter>(), MarketsView {

    private val marketsDomainService: MarketsDomainService by inject()

    /**
     * Built once per fragment instance from method references, so row callbacks always reach this
     * fragment's presenter.
     */
    private val marketsAdapter = MarketsAdapter(::onMarketClick, ::onMarketFavourite)

    override fun providePresenter() = MarketsPresenter(resourcesProvider, rxTransformerProvider, marketsDomainService)

    override fun initView() {
        initRecyclerView()
        requireView().findViewById<SwipeRefreshLayout>(R.id.marketsSwipeRefreshLayout).setOnRefreshListener {
            presenter.onRefresh()
        }
    }

    private fun initRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.marketsRecyclerView).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = marketsAdapter
        }
    }

    override fun showLoading() {
        requireView().findViewById<ContentLoadingProgressBar>(R.id.marketsProgress).show()
        // INVISIBLE rather than GONE keeps the list's layout space, so nothing shifts when it
        // reappears.
        requireView().findViewById<RecyclerView>(R.id.marketsRecyclerView).visibility = View.INVISIBLE
    }

    override fun hideLoading() {
        requireView().findViewById<RecyclerView>(R.id.marketsRecyclerView).visibility = View.VISIBLE
        requireView().findViewById<ContentLoadingProgressBar>(R.id.marketsProgress).hide()
        // This also stops the swipe spinner, so a pull-to-refresh ends the same way as a normal
        // load.
        requireView().findViewById<SwipeRefreshLayout>(R.id.marketsSwipeRefreshLayout).isRefreshing = false
    }

    override fun showMarkets(markets: List<Market>, isFirstLoad: Boolean) {
        marketsAdapter.showMarkets(markets)
        // The layout animation plays only on the first load; later updates show the adapter's diff
        // animations instead.
        if (isFirstLoad) {
            requireView().findViewById<RecyclerView>(R.id.marketsRecyclerView).scheduleLayoutAnimation()
        }
    }

    override fun showTradeFragment(marketCoin: String) {
        // Only the coin string is passed, under MARKET_COIN, so the trade screen receives the coin
        // rather than the Market object.
        performFragmentAction(action = FragmentAction.SHOW_TRADE_FRAGMENT,
                data = bundleOf(DataBundleKeys.MARKET_COIN to marketCoin))
    }

    private fun onMarketClick(market: Market) = presenter.onMarketClick(market)

    private fun onMarketFavourite(market: Market, isFavourite: Boolean) = presenter.onMarketFavourite(market, isFavourite)

    override fun getLayoutRes() = R.layout.fragment_dashboard_markets
}
