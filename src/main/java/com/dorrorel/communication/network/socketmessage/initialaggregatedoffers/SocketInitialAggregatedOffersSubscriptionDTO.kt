/*
 * Builds the outgoing request that subscribes to initial aggregated offers for one currency pair,
 * filling the shared socket message fields with fixed defaults.
 */
package com.dorrorel.communication.network.socketmessage.initialaggregatedoffers

import com.dorrorel.communication.network.socketmessage.BaseSocketMessageDTO

data class SocketInitialAggregatedOffersSubscriptionDTO(
    val baseCurrency: String,
    val quoteCurrency: String,
    override val cid: Long = CID,
    override val data: SocketInitialAggregatedOffersSubscriptionDataDTO = SocketInitialAggregatedOffersSubscriptionDataDTO(
        baseCurrency = baseCurrency,
        quoteCurrency = quoteCurrency
    ),
    override val event: String = EVENT
) : BaseSocketMessageDTO<SocketInitialAggregatedOffersSubscriptionDataDTO> {

    companion object {
        const val CID: Long = 3L
        const val EVENT: String = "init-aggregated-offers"
    }
}
