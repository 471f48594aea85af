/*
 * Holds one currency pair's initial aggregated offers, as received over the socket, tagged with a
 * type string.
 */
package com.dorrorel.communication.network.socketmessage.initialaggregatedoffers

import com.dorrorel.communication.network.dto.offer.InitialAggregatedOfferDTO

data class SocketInitialAggregatedOffersListDTO(
    val aggregatedOffers: List<InitialAggregatedOfferDTO>,
    val baseCurrency: String,
    val quoteCurrency: String,
    val type: String
)
