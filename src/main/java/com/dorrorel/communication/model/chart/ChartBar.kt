/*
 * Represents one price bar, which can collapse into a single chart point.
 */
package com.dorrorel.communication.model.chart

import java.math.BigDecimal
import java.math.RoundingMode

import org.joda.time.DateTime

data class ChartBar(
    val close: BigDecimal,
    val high: BigDecimal,
    val low: BigDecimal,
    val open: BigDecimal,
    val time: DateTime,
    val volume: BigDecimal
) {
    /**
     * Midpoint keeps the sum's scale, so high 10 and low 7 give 17/2, rounded HALF_EVEN to 8.
     */
    fun asPoint(): ChartPoint =
        ChartPoint(dateTime = time, value = (high + low).divide(BigDecimal(2), RoundingMode.HALF_EVEN))
}
