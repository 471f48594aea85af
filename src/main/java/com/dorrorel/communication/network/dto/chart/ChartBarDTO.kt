/*
 * Holds one chart bar's prices and volume as received and converts it into a ChartBar model.
 */
package com.dorrorel.communication.network.dto.chart

import com.dorrorel.communication.model.chart.ChartBar
import com.dorrorel.communication.network.dto.BaseApiResponseDTO
import java.math.BigDecimal
import org.joda.time.DateTime

data class ChartBarDTO(
    val close: BigDecimal,
    val high: BigDecimal,
    val low: BigDecimal,
    val open: BigDecimal,
    val time: Long,
    val volume: BigDecimal
) : BaseApiResponseDTO<ChartBar> {
    /**
     * Joda's DateTime(Long) reads time as milliseconds since the epoch, and the BigDecimal fields
     * pass through unchanged.
     */
    override fun toModel(): ChartBar {
        return ChartBar(
            close = close,
            high = high,
            low = low,
            open = open,
            time = DateTime(time),
            volume = volume
        )
    }
}
