package com.dorrorel.communication.network.dto.offer

import com.dorrorel.common.values.Constants
import com.dorrorel.communication.model.offer.AggregatedOffer
import com.dorrorel.communication.model.order.OrderSide
import com.dorrorel.communication.network.socketmessage.BaseSocketResponseDTO
import java.math.BigDecimal
import org.joda.time.DateTime

/**
 * DTO for new aggregated orderbook offers, received via web sockets.
 */
data class AggregatedOfferDTO(
    val aggregationTime: Long,
    val amount: BigDecimal,
    val baseCurrency: String,
    val quoteCurrency: String,
    val type: String,
    val unitPrice: BigDecimal
) : BaseSocketResponseDTO<AggregatedOffer> {

    /**
     * Convert to [AggregatedOffer].
     */
    override fun toModel() = AggregatedOffer(
        DateTime(aggregationTime, Constants.APPLICATION_TIMEZONE),
        amount,
        OrderSide.fromString(type),
        amount.multiply(unitPrice),
        unitPrice
    )
}
