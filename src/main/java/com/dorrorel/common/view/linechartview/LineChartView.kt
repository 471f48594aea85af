/*
 * A LineChart subclass whose init hides the legend and description, turns off dragging and
 * zooming, hides the left axis and styles the right axis in theme colours. load sorts the points
 * by date and maps each one to an Entry at its index. It then either updates the single dataset or
 * creates it, and sets an X-axis formatter and a marker bound to that same sorted list, so one
 * index names both an entry and its point. Colours come from a ResourcesProvider that Koin injects
 * with this view's context.
 */
package com.dorrorel.common.view.linechartview

import android.content.Context
import android.util.AttributeSet
import com.dorrorel.R
import com.dorrorel.common.resources.ResourcesProvider
import com.dorrorel.communication.model.chart.ChartPoint
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import org.koin.core.KoinComponent
import org.koin.core.inject
import org.koin.core.parameter.parametersOf

class LineChartView : LineChart, KoinComponent {
    /**
     * The injection is lazy, but init reads it through setupRightAxis, so Koin must be running
     * before this view is constructed.
     */
    private val resourcesProvider: ResourcesProvider by inject { parametersOf(context) }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr)

    /**
     * Runs after whichever super constructor was used, so every constructor gets the same setup.
     */
    init {
        setupChartBase()
        setupChartInteractions()
        setupLeftAxis(axisLeft)
        setupRightAxis(axisRight)
    }

    private fun setupChartBase() {
        legend.isEnabled = false
        description.isEnabled = false
        // A marker is drawn only after setupMarkers has set one in load.
        setDrawMarkers(true)
        setDrawBorders(false)
    }

    private fun setupChartInteractions() {
        isDragEnabled = false
        isDoubleTapToZoomEnabled = false
        setPinchZoom(false)
        setScaleEnabled(false)
    }

    /**
     * Runs only when the dataset is first created; later loads reuse that dataset, so this styling
     * persists.
     */
    private fun setupDataset() {
        (this.data?.getDataSetByIndex(0) as LineDataSet?)
            ?.let {
                it.isHighlightEnabled = true
                it.setDrawCircles(false)
                it.setDrawCircleHole(false)
                it.setDrawValues(false)
                it.setDrawFilled(true)
                it.color = resourcesProvider.getAttrColor(R.attr.colorAccent)
                it.highLightColor =
                    resourcesProvider.getAttrColor(R.attr.themed_color_chart_marker_lines)
                it.fillDrawable =
                    resourcesProvider.getDrawable(R.drawable.background_chart_fill)
            }
    }

    private fun setupLeftAxis(axis: AxisBase) {
        axis.setDrawLabels(false)
        axis.setDrawGridLines(false)
        axis.setDrawAxisLine(false)
    }

    private fun setupRightAxis(axis: AxisBase) {
        axis.setDrawLabels(true)
        axis.setDrawGridLines(true)
        axis.setDrawAxisLine(true)
        axis.textColor = resourcesProvider.getAttrColor(R.attr.themed_color_chart_text)
        axis.gridColor = resourcesProvider.getAttrColor(R.attr.themed_color_chart_grid)
        axis.axisLineColor = resourcesProvider.getAttrColor(R.attr.themed_color_chart_grid)
    }

    fun load(chartPoints: List<ChartPoint>) {
        // Sorting by date makes index order match time order. Example: points dated Mar 3 (5) and
        // Mar 1 (2) give entries (0, 2) and (1, 5).
        val sortedChartPoints = chartPoints.sortedBy { it.dateTime }
        val entries = sortedChartPoints
            .mapIndexed { index, chartPoint -> Entry(index.toFloat(), chartPoint.value.toFloat()) }

        // The dataset is set first, and then the axis formatter and the marker are bound to the
        // same sorted list, so all three agree. invalidate redraws the chart.
        updateDataset(entries)
        setupXAxis(sortedChartPoints)
        setupMarkers(sortedChartPoints)
        invalidate()
    }

    private fun updateDataset(entries: List<Entry>) {
        (this.data?.getDataSetByIndex(0) as LineDataSet?)
            ?.let {
                // Swapping the values keeps the dataset's styling. The two notify calls make the
                // chart recompute its min and max from the new entries.
                it.values = entries

                this.data.notifyDataChanged()
                it.notifyDataSetChanged()
            }
            // "First launch", no dataset at all
            ?: run {
                // The first load creates the cubic-bezier dataset and wraps it in LineData, so
                // setupDataset can then find it at index 0.
                val dataSet = LineDataSet(entries, DATASET_LABEL)
                dataSet.mode = LineDataSet.Mode.CUBIC_BEZIER

                this.data = LineData(dataSet)
                setupDataset()
            }
    }

    private fun setupXAxis(chartPoints: List<ChartPoint>) {
        xAxis.setDrawLabels(true)
        xAxis.setDrawGridLines(false)
        xAxis.setDrawAxisLine(true)
        // Forcing two labels puts them at the axis minimum and maximum, which are the first and
        // last points. Avoiding clipping keeps those edge labels inside the view.
        xAxis.setLabelCount(2, true)
        xAxis.setAvoidFirstLastClipping(true)
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.gridColor = resourcesProvider.getAttrColor(R.attr.themed_color_chart_grid)
        xAxis.axisLineColor = resourcesProvider.getAttrColor(R.attr.themed_color_chart_grid)
        xAxis.textColor = resourcesProvider.getAttrColor(R.attr.themed_color_chart_text)
        // A new formatter on each load keeps the labels in step with the current list.
        xAxis.valueFormatter =
            ChartViewDateValueFormatter(
                chartPoints = chartPoints,
            )
    }

    private fun setupMarkers(chartPoints: List<ChartPoint>) {
        // Each load replaces the previous marker with one bound to the new list.
        marker = ChartViewValueMarker(
            context = context,
            chartView = this,
            chartPoints = chartPoints,
        )
    }

    companion object {
        /**
         * The label is never shown, because the legend is disabled.
         */
        const val DATASET_LABEL = ""
    }
}
