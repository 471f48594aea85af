package com.dorrorel.communication.network.dto.offer

import com.dorrorel.common.values.Constants
import com.dorrorel.communication.model.offer.AggregatedOffer
import com.dorrorel.communication.network.socketmessage.BaseSocketResponseDTO
import java.math.BigDecimal
import org.joda.time.DateTime

/**
 * DTO for receiving initial aggregated offers from web sockets.
 */
data class InitialAggregatedOfferDTO(
    val aggregationTime: Long,
    val amount: BigDecimal,
    val unitPrice: BigDecimal
) : BaseSocketResponseDTO<AggregatedOffer> {

    /**
     * Convert to [AggregatedOffer], leaving the order side at its default.
     */
    override fun toModel() = AggregatedOffer(
        DateTime(aggregationTime, Constants.APPLICATION_TIMEZONE),
        amount,
        total = amount.multiply(unitPrice),
        unitPrice = unitPrice
    )
}
