/*
 * Declares the socket operations the app relies on: watching connection events, sending a
 * handshake, starting offer subscriptions, and observing live or initial aggregated offers for a
 * currency pair.
 */
package com.dorrorel.communication.network.service

import com.dorrorel.communication.model.offer.AggregatedOffer
import com.tinder.scarlet.WebSocket
import io.reactivex.Flowable
import io.reactivex.Single

interface SocketCommunicationService {

    fun observeWebSocketEvent(): Flowable<WebSocket.Event>
    fun sendHandshake()
    fun subscribeToAggregatedOffers()
    fun observeAggregatedOfferEvent(baseCurrency: String, quoteCurrency: String): Flowable<AggregatedOffer>
    fun subscribeToInitialAggregatedOffers(baseCurrency: String, quoteCurrency: String)
    fun observeInitialAggregatedOfferEvent(): Single<List<AggregatedOffer>>
}
