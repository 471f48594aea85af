/*
 * Turns X-axis values, which are entry indices, into dates without the year, using the same sorted
 * point list that LineChartView.load built the entries from. Values outside the list are clamped
 * to the first or last point. The pattern is the locale's long date pattern with separators and
 * year letters stripped.
 */
package com.dorrorel.common.view.linechartview

import com.dorrorel.communication.model.chart.ChartPoint
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.ValueFormatter
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import java.util.Locale

internal class ChartViewDateValueFormatter(
    private val chartPoints: List<ChartPoint>,
) : ValueFormatter() {

    /**
     * The value is truncated to an index, for example 2.7 gives index 2, -1 gives the first point
     * and 5 with five points gives the last. An empty list throws from first().
     */
    override fun getAxisLabel(value: Float, axis: AxisBase?): String {
        return when {
            value <= 0 -> chartPoints.first()
                .dateTime
                .getLocalizedYearlessDate()

            value >= chartPoints.size -> chartPoints.last()
                .dateTime
                .getLocalizedYearlessDate()

            else -> chartPoints[value.toInt()]
                .dateTime
                .getLocalizedYearlessDate()
        }
    }

    @Suppress("SpellCheckingInspection")
    private fun DateTime.getLocalizedYearlessDate(): String {
        // For example "MMMM d, yyyy" becomes "MMMM d  yyyy", then "MMMM d  " once y and Y are
        // removed, and "MMMM d" after trimming.
        val rawDatePattern = DateTimeFormat.patternForStyle("L-", Locale.getDefault())
        val yearlessRawDatePattern = rawDatePattern
            .replace("-", " ")
            .replace(".", " ")
            .replace(",", " ")
            .replace("/", " ")
            .replace("\\", " ")
            .replace("y", "", true)
        val yearlessDatePattern = yearlessRawDatePattern.trim()

        // The stripped pattern can be malformed for some locales, so parsing it may throw.
        return try {
            this.toString(yearlessDatePattern)
        } catch (exception: Exception) {
            // In rare cases the above may result in exception, resort to "locale formatter" (result may have year).
            this.toString(DateTimeFormat.shortDate().withLocale(Locale.getDefault()))
        }
    }
}
