/*
 * Builds the subscribe request; with every default it carries cid 2, event "#subscribe" and a data
 * object naming the "aggregated-offer" channel, so a call with no arguments yields the whole
 * request.
 */
package com.dorrorel.communication.network.socketmessage.agregattedoffers

import com.dorrorel.communication.network.socketmessage.BaseSocketMessageDTO

data class SocketAggregatedOfferSubscriptionDTO(
    override val cid: Long = CID,
    override val data: SocketAggregatedOfferSubscriptionDataDTO = SocketAggregatedOfferSubscriptionDataDTO(),
    override val event: String = EVENT,
) : BaseSocketMessageDTO<SocketAggregatedOfferSubscriptionDataDTO> {
    companion object {
        /**
         * This differs from the handshake's cid of 1.
         */
        const val CID: Long = 2
        const val EVENT = "#subscribe"
    }
}
