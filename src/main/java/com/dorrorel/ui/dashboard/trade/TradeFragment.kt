/*
 * Shows the trade screen for one market coin as the view half of an MVP pair. The presenter gets
 * the coin from the fragment arguments and the trade service, then calls back into this view to
 * set the toolbar title, load the chart, fill the list and toggle loading. Start, stop and destroy
 * callbacks push lifecycle states into a registry that the service receives when it is created.
 * Moves to the buy/sell and full chart screens go out as fragment actions that carry bundles.
 */
package com.dorrorel.ui.dashboard.trade

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.dorrorel.R
import com.dorrorel.base.BaseMVPFragment
import com.dorrorel.base.FragmentAction
import com.dorrorel.common.values.DataBundleKeys
import com.dorrorel.communication.model.order.OrderSide
import com.dorrorel.domain.service.TradeDomainService
import com.dorrorel.ui.dashboard.trade.recyclerview.TradeRecyclerViewAdapter
import com.dorrorel.ui.dashboard.trade.recyclerview.TradeRecyclerViewItem
import com.tinder.scarlet.Lifecycle
import com.tinder.scarlet.ShutdownReason
import com.tinder.scarlet.lifecycle.LifecycleRegistry
import java.math.BigDecimal
import kotlinx.android.synthetic.main.fragment_dashboard_trade.*
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

class TradeFragment : BaseMVPFragment<TradeView, TradePresenter>(), TradeView {

    companion object {

        const val TRADE_MARKET_COIN = "trade_market_coin"

        /**
         * Puts the coin in the arguments bundle, which the platform restores when the fragment is
         * recreated, so the presenter can read it again.
         */
        fun getFragment(marketCoin: String): Fragment {
            return TradeFragment().apply {
                arguments = bundleOf(
                    TRADE_MARKET_COIN to marketCoin
                )
            }
        }
    }

    override fun getLayoutRes(): Int = R.layout.fragment_dashboard_trade

    // Forwards the fragment's lifecycle to the injected trade service
    private val lifecycleRegistry = LifecycleRegistry(0L)

    /**
     * Resolved lazily on first access, in practice when providePresenter runs, and handed the
     * registry so it sees every state pushed below.
     */
    private val tradeDomainService: TradeDomainService by inject {
        parametersOf(lifecycleRegistry)
    }

    private val tradeRecyclerViewAdapter: TradeRecyclerViewAdapter = TradeRecyclerViewAdapter()

    override fun onStart() {
        // The state is pushed before the base class starts, so the service is already started when
        // base start logic runs.
        lifecycleRegistry.onNext(Lifecycle.State.Started)
        super.onStart()
    }

    /**
     * The coin is null if the fragment was created without getFragment's arguments.
     */
    override fun providePresenter(): TradePresenter = TradePresenter(
        resourcesProvider, rxTransformerProvider, arguments?.getString(TRADE_MARKET_COIN), tradeDomainService
    )

    override fun initView() {
        initRecyclerView()
        // Only the inner line chart takes the click, which the presenter turns into a full-screen
        // chart request.
        tradeChartView.findViewById<View>(R.id.lineChartView).setOnClickListener { presenter.onMarketChartFullscreenClicked() }
    }

    private fun initRecyclerView() {
        tradeRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        tradeRecyclerView.adapter = tradeRecyclerViewAdapter
    }

    override fun showToolbarTitle(title: String) {
        performFragmentAction(FragmentAction.SHOW_TRADE_TOOLBAR, Bundle().apply {
            putString(DataBundleKeys.TOOLBAR_TEXT, title)
        })
    }

    override fun loadChartView(baseCurrency: String, quoteCurrency: String) {
        // The presenter is told when the chart has finished loading, through this callback.
        tradeChartView.loadMarketChart(baseCurrency, quoteCurrency) {
            presenter.onMarketChartLoaded()
        }
    }

    override fun showBuySellActivity(
        orderSide: OrderSide,
        marketCoin: String,
        userPrice: BigDecimal?,
        userAmount: BigDecimal?
    ) {
        performFragmentAction(FragmentAction.SHOW_BUY_SELL, Bundle().apply {
            // The enum name is stored, so the receiver can map the string back with valueOf.
            putString(DataBundleKeys.ORDER_SIDE, orderSide.name)
            putString(DataBundleKeys.MARKET_COIN, marketCoin)
            // Price and amount keys are left out when null; toPlainString avoids exponent form,
            // for example 1E-8 becomes "0.00000001".
            if (userPrice != null) {
                putString(DataBundleKeys.PRICE, userPrice.toPlainString())
            }
            if (userAmount != null) {
                putString(DataBundleKeys.AMOUNT, userAmount.toPlainString())
            }
        })
    }

    override fun showTradingViewActivity(marketCoin: String) {
        performFragmentAction(FragmentAction.SHOW_TRADING_VIEW_CHART, Bundle().apply {
            putString(DataBundleKeys.MARKET_COIN, marketCoin)
        })
    }

    override fun loadRecyclerViewItems(items: List<TradeRecyclerViewItem>, isFirstLoad: Boolean) {
        tradeRecyclerViewAdapter.updateItems(items)
        // The entry animation plays only on the first fill, so later refreshes update rows without
        // replaying it.
        if (isFirstLoad) {
            tradeRecyclerView.scheduleLayoutAnimation()
        }
    }

    override fun showLoading() {
        tradeProgress.show()
        // INVISIBLE keeps the content's layout space, so the screen does not jump when it is shown
        // again.
        tradeViewContentLayout.visibility = View.INVISIBLE
    }

    override fun hideLoading() {
        tradeViewContentLayout.visibility = View.VISIBLE
        tradeProgress.hide()
    }

    override fun onStop() {
        // Marks a graceful stop so the service can close its connection normally.
        lifecycleRegistry.onNext(Lifecycle.State.Stopped.WithReason(ShutdownReason.GRACEFUL))
        super.onStop()
    }

    override fun onDestroy() {
        lifecycleRegistry.onNext(Lifecycle.State.Destroyed)
        super.onDestroy()
    }
}
