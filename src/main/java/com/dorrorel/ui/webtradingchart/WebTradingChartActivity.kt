/*
 * Screen that shows a web trading chart for one market passed in the start intent.
 * getStartingIntent stores the market, and providePresenter reads it back for the presenter. The
 * presenter then drives the title, loading state and chart load through the view methods. When the
 * chart finishes loading, its callback reports back to the presenter, which hides the progress.
 */
package com.dorrorel.ui.webtradingchart

import android.content.Context
import android.content.Intent
import android.view.View
import com.dorrorel.R
import com.dorrorel.base.BaseMVPSecuredActivity
import kotlinx.android.synthetic.main.activity_trading_view_chart.*

class WebTradingChartActivity : BaseMVPSecuredActivity<WebTradingChartView, WebTradingChartPresenter>(), WebTradingChartView {

    override fun getLayoutRes(): Int? = R.layout.activity_trading_view_chart

    // A missing extra becomes an empty market string rather than null.
    override fun providePresenter(): WebTradingChartPresenter = WebTradingChartPresenter(resourcesProvider, rxTransformerProvider, intent.getStringExtra(MARKET_COIN) ?: "")

    override fun initView() {
        initActionBar()
    }

    private fun initActionBar() {
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
    }

    override fun setToolbarTitle(market: String) {
        supportActionBar?.title = resourcesProvider.getStringFormatted(R.string.trading_view_chart_formatted, market)
    }

    override fun loadMarketChart(market: String) {
        // The market is split on '/', and the first and last parts are passed. "BTC/EUR" gives BTC
        // and EUR, while a string with no '/' gives the same value twice.
        val currencies = market.split("/")
        tradingViewChart.loadMarketChart(currencies.first(), currencies.last()) {
            presenter.onChartLoadFinished()
        }
    }

    override fun showLoading() {
        // INVISIBLE keeps the chart's layout space while the progress indicator is shown.
        tradingViewChart.visibility = View.INVISIBLE
        tradingViewProgress.show()
    }

    override fun hideLoading() {
        tradingViewProgress.hide()
        tradingViewChart.visibility = View.VISIBLE
    }

    companion object {
        const val MARKET_COIN = "trading_view_market_coin"

        fun getStartingIntent(context: Context, marketCoin: String): Intent {
            val intent = Intent(context, WebTradingChartActivity::class.java)
            intent.putExtra(MARKET_COIN, marketCoin)
            return intent
        }
    }
}
