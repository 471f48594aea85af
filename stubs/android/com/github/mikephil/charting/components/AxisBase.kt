// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no Maven registry serves: only what the app calls.
package com.github.mikephil.charting.components

import android.graphics.Color
import com.github.mikephil.charting.formatter.ValueFormatter
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.log10
import kotlin.math.pow

/**
 * Settings of one axis, read by LineChart when it draws.
 */
abstract class AxisBase : ComponentBase() {
    var textColor = Color.BLACK
    var gridColor = Color.GRAY
    var axisLineColor = Color.GRAY
    var valueFormatter = ValueFormatter()

    internal var labelsDrawn = true
    internal var gridLinesDrawn = true
    internal var axisLineDrawn = true
    private var labelCount = 6
    private var labelCountForced = false

    fun setDrawLabels(enabled: Boolean) {
        labelsDrawn = enabled
    }

    fun setDrawGridLines(enabled: Boolean) {
        gridLinesDrawn = enabled
    }

    fun setDrawAxisLine(enabled: Boolean) {
        axisLineDrawn = enabled
    }

    /**
     * Forced: exactly [count] labels, the first at [min] and the last at [max] of the axis.
     * Otherwise: up to [count] labels on round steps (1, 2 or 5 times a power of ten).
     */
    fun setLabelCount(count: Int, force: Boolean) {
        labelCount = count.coerceAtLeast(2)
        labelCountForced = force
    }

    internal fun labelValues(min: Float, max: Float): List<Float> {
        val range = max - min
        if (range <= 0f) return listOf(min)
        if (labelCountForced) return (0 until labelCount).map { min + range * it / (labelCount - 1) }
        val rawStep = range / (labelCount - 1)
        val magnitude = 10.0.pow(floor(log10(rawStep.toDouble()))).toFloat()
        val step = listOf(1f, 2f, 5f, 10f).map { it * magnitude }.first { it >= rawStep }
        val first = ceil(min / step) * step
        return generateSequence(first) { it + step }.takeWhile { it <= max + step * 1e-3f }.toList()
    }
}
