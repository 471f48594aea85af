/*
 * A marker popup for a highlighted chart entry that shows the date-time and value of the chart
 * point at that entry's x index. The point list must be the same sorted list the entries were
 * built from, so that index and point match.
 */
package com.dorrorel.common.view.linechartview

import android.annotation.SuppressLint
import android.content.Context
import android.widget.TextView
import com.dorrorel.R
import com.dorrorel.communication.model.chart.ChartPoint
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import org.joda.time.format.DateTimeFormat
import timber.log.Timber
import java.util.Locale

@SuppressLint("ViewConstructor")
internal class ChartViewValueMarker(
    context: Context,
    chartView: LineChartView,
    private val chartPoints: List<ChartPoint>,
) : MarkerView(context, R.layout.chart_marker_view) {

    /**
     * MarkerView uses chartView to keep the popup inside the chart when it is drawn.
     */
    init {
        this.chartView = chartView
    }

    override fun refreshContent(e: Entry, highlight: Highlight) {
        try {
            // An x outside the list throws here, and the catch below handles it.
            val chartPoint = chartPoints[e.x.toInt()]

            val dateTextView = findViewById<TextView>(R.id.dateTextView)
            dateTextView.text = chartPoint.dateTime
                .toString(DateTimeFormat.shortDateTime().withLocale(Locale.getDefault()))

            val valueTextView = findViewById<TextView>(R.id.valueTextView)
            valueTextView.text = chartPoint.value.toPlainString()
        } catch (exception: Exception) {
            // After a failure the text views keep whatever they showed before.
            Timber.e(exception, "Failed to render chart marker")
        } finally {
            // Calling super in finally means the marker is still measured and laid out when
            // rendering fails.
            super.refreshContent(e, highlight)
        }
    }
}
