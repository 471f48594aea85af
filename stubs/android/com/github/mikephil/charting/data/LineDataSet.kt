// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no Maven registry serves: only what the app calls.
package com.github.mikephil.charting.data

import android.graphics.Color
import android.graphics.drawable.Drawable

/**
 * One line of the chart: its entries (in x order) and how it is drawn.
 */
class LineDataSet(values: List<Entry>, val label: String) {

    enum class Mode { LINEAR, CUBIC_BEZIER }

    /**
     * Setting new entries recomputes the data set's bounds at once.
     */
    var values: List<Entry> = values
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var mode = Mode.LINEAR
    var color = Color.rgb(140, 234, 255)
    var highLightColor = Color.rgb(255, 187, 115)
    var isHighlightEnabled = true
    var fillDrawable: Drawable? = null

    internal var circlesDrawn = true
    internal var circleHoleDrawn = true
    internal var valuesDrawn = true
    internal var filled = false

    internal var xMin = 0f
    internal var xMax = 0f
    internal var yMin = 0f
    internal var yMax = 0f

    init {
        notifyDataSetChanged()
    }

    fun setDrawCircles(enabled: Boolean) {
        circlesDrawn = enabled
    }

    fun setDrawCircleHole(enabled: Boolean) {
        circleHoleDrawn = enabled
    }

    fun setDrawValues(enabled: Boolean) {
        valuesDrawn = enabled
    }

    /**
     * Fills the area under the line with [fillDrawable], or with the line colour when none is set.
     */
    fun setDrawFilled(enabled: Boolean) {
        filled = enabled
    }

    /**
     * Recomputes the bounds of the entries.
     */
    fun notifyDataSetChanged() {
        xMin = values.minOfOrNull { it.x } ?: 0f
        xMax = values.maxOfOrNull { it.x } ?: 0f
        yMin = values.minOfOrNull { it.y } ?: 0f
        yMax = values.maxOfOrNull { it.y } ?: 0f
    }
}
