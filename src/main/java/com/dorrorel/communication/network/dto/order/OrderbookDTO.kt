package com.dorrorel.communication.network.dto.order

import com.dorrorel.communication.model.order.Orderbook
import com.dorrorel.communication.network.dto.BaseApiResponseDTO

/**
 * DTO for orderbook.
 */
data class OrderbookDTO(
    val ask: List<AskBidDTO>,
    val bid: List<AskBidDTO>
) : BaseApiResponseDTO<Orderbook> {

    /**
     * Convert to [Orderbook] with market entries.
     */
    override fun toModel() = Orderbook(
        ask.map { it.toModel() },
        bid.map { it.toModel() }
    )
}
