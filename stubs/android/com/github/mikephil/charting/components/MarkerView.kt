// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no Maven registry serves: only what the app calls.
package com.github.mikephil.charting.components

import android.content.Context
import android.graphics.Canvas
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight

/**
 * A layout the chart draws over the highlighted entry. Subclasses fill it in refreshContent.
 */
open class MarkerView(context: Context, layoutResource: Int) : RelativeLayout(context) {

    /**
     * The chart whose bounds the marker is kept within.
     */
    var chartView: LineChart? = null

    init {
        LayoutInflater.from(context).inflate(layoutResource, this, true)
    }

    /**
     * Measures and lays the marker out for its new content.
     */
    open fun refreshContent(e: Entry, highlight: Highlight) {
        val unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        measure(unspecified, unspecified)
        layout(0, 0, measuredWidth, measuredHeight)
    }

    /**
     * Draws the marker centred above the point (below it when there is no room above), moved
     * sideways to stay inside the chart.
     */
    internal fun draw(canvas: Canvas, posX: Float, posY: Float) {
        val chartWidth = chartView?.width ?: canvas.width
        var left = posX - width / 2f
        left = left.coerceAtMost(chartWidth - width.toFloat()).coerceAtLeast(0f)
        val top = if (posY - height >= 0f) posY - height else posY
        canvas.save()
        canvas.translate(left, top)
        draw(canvas)
        canvas.restore()
    }
}
