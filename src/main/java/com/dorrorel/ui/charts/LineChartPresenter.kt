/*
 * Fetches chart bars for a currency pair covering the past week and drives the view's chart from
 * the result. onLoadMarketChart delegates to getChartData, which passes the domain request to the
 * inherited execute with a success handler and an error handler. Both handlers reach the view
 * through a nullable reference, so UI calls are skipped when no view is attached, and both finish
 * by calling onChartLoadFinished.
 */
package com.dorrorel.ui.charts

import com.dorrorel.base.BaseMVPPresenter
import com.dorrorel.base.RxTransformerProvider
import com.dorrorel.common.resources.ResourcesProvider
import com.dorrorel.communication.model.chart.ChartBar
import com.dorrorel.communication.model.chart.ChartPeriodicity
import com.dorrorel.domain.service.ChartDomainService
import org.joda.time.DateTime

class LineChartPresenter(
    resourcesProvider: ResourcesProvider,
    rxTransformerProvider: RxTransformerProvider,
    private val chartDomainService: ChartDomainService
) : BaseMVPPresenter<LineChartView>(resourcesProvider, rxTransformerProvider){

    fun onLoadMarketChart(
        baseCurrency: String,
        quoteCurrency: String,
        onChartLoadFinished: () -> Unit = {}
    ) {
        getChartData(baseCurrency, quoteCurrency, onChartLoadFinished)
    }

    private fun getChartData(
        baseCurrency: String,
        quoteCurrency: String,
        onChartLoadFinished: () -> Unit = {}
    ) {
        execute(
            chartDomainService.getChartData(
                baseCurrency,
                quoteCurrency,
                ChartPeriodicity.H3.apiID,
                DateTime.now().minusWeeks(1).millis,
                DateTime.now().millis
            ),
            {onChartDataReceived(it, onChartLoadFinished)},
            {onChartDataError(it, onChartLoadFinished)}
        )
    }

    private fun onChartDataReceived(chartBars: List<ChartBar>, onChartLoadFinished: () -> Unit = {}) {
        // A line needs at least two points
        if (chartBars.size < 2) view?.hideChart()
        else {
            val chartPoints = chartBars.map {it.asPoint()}
            view?.showChart()
            view?.updateChartPoints(chartPoints)
        }

        onChartLoadFinished()
    }

    private fun onChartDataError(throwable: Throwable, onChartLoadFinished: () -> Unit = {}) {
        // The error is neither shown nor rethrown; the chart is simply hidden.
        view?.hideChart()
        onChartLoadFinished()
    }

}
