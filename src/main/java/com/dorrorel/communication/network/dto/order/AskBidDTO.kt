/*
 * Maps one API price-and-amount pair into a MarketEntry; OrderbookDTO converts every ask and bid
 * entry through this.
 */
package com.dorrorel.communication.network.dto.order

import com.dorrorel.communication.model.transaction.MarketEntry
import com.dorrorel.communication.network.dto.BaseApiResponseDTO
import java.math.BigDecimal

/**
 * DTO for ask and bid orders.
 */
data class AskBidDTO(
    val price: BigDecimal,
    val amount: BigDecimal
) : BaseApiResponseDTO<MarketEntry> {

    /**
     * Both arguments are BigDecimal and positional, so the compiler would not catch swapped values
     * if MarketEntry's parameter order changed.
     */
    override fun toModel() = MarketEntry(
        price,
        amount
    )
}
