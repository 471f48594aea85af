/*
 * Contract letting the presenter toggle the chart's visibility and push points, and letting
 * callers start a currency-pair load.
 */
package com.dorrorel.ui.charts

import com.dorrorel.base.BaseMVPView
import com.dorrorel.communication.model.chart.ChartPoint

interface LineChartView : BaseMVPView {

    fun hideChart()

    fun showChart()

    fun updateChartPoints(chartPoints: List<ChartPoint>)

    fun loadMarketChart(baseCurrency: String, quoteCurrency: String, onChartLoadFinished: () -> Unit = {})

}
