/*
 * Pairs one value with its timestamp for plotting.
 */
package com.dorrorel.communication.model.chart

import java.math.BigDecimal

import org.joda.time.DateTime

data class ChartPoint(
    val value: BigDecimal,
    val dateTime: DateTime
)
