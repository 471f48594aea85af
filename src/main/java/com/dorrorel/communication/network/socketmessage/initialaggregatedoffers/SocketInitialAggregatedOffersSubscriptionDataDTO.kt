/*
 * Payload naming the currency pair sent inside the subscription message.
 */
package com.dorrorel.communication.network.socketmessage.initialaggregatedoffers

data class SocketInitialAggregatedOffersSubscriptionDataDTO(
    val baseCurrency: String,
    val quoteCurrency: String
)
