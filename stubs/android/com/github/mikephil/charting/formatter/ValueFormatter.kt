// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no Maven registry serves: only what the app calls.
package com.github.mikephil.charting.formatter

import com.github.mikephil.charting.components.AxisBase
import java.math.BigDecimal
import java.math.MathContext

/**
 * Turns an axis value into its label; by default the number with five significant digits.
 */
open class ValueFormatter {
    open fun getAxisLabel(value: Float, axis: AxisBase?): String =
        BigDecimal(value.toDouble()).round(MathContext(5)).stripTrailingZeros().toPlainString()
}
