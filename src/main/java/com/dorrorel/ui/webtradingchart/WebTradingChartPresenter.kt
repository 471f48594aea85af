/*
 * Drives the trading chart screen. On attach it sets the title, shows loading and starts the chart
 * load, then hides loading when the activity reports the load finished.
 */
package com.dorrorel.ui.webtradingchart

import com.dorrorel.base.BaseMVPPresenter
import com.dorrorel.base.RxTransformerProvider
import com.dorrorel.common.resources.ResourcesProvider
import net.grandcentrix.thirtyinch.kotlin.deliverToView

class WebTradingChartPresenter(resourcesProvider: ResourcesProvider, rxTransformerProvider: RxTransformerProvider, private val marketCoinString: String)
	: BaseMVPPresenter<WebTradingChartView>(resourcesProvider, rxTransformerProvider) {

	override fun onAttachView(view: WebTradingChartView) {
		super.onAttachView(view)

		// showLoading must come before loadMarketChart, because the load's completion leads to
		// hideLoading through onChartLoadFinished.
		deliverToView {
			setToolbarTitle(marketCoinString)
			showLoading()
			loadMarketChart(marketCoinString)
		}
	}

	fun onChartLoadFinished() = deliverToView { hideLoading() }
}
