/*
 * Holds the channel that a subscribe request names, which defaults to "aggregated-offer".
 */
package com.dorrorel.communication.network.socketmessage.agregattedoffers

data class SocketAggregatedOfferSubscriptionDataDTO(
    val channel: String = CHANNEL,
) {
    companion object {
        const val CHANNEL = "aggregated-offer"
    }
}
