/*
 * Supplies trade data and socket streams for one market. getTradeData merges market details from
 * one API service with open orders from a second into a model whose offer list starts empty. The
 * observe methods send a handshake and a subscription request over the socket first, then return
 * the matching event stream. Those requests go out when the method is called, not when the
 * returned stream is subscribed.
 */
package com.dorrorel.domain.service

import com.dorrorel.communication.model.market.MarketDetails
import com.dorrorel.communication.model.offer.AggregatedOffer
import com.dorrorel.communication.model.order.OpenOrder
import com.dorrorel.communication.network.service.ApiCommunicationService
import com.dorrorel.communication.network.service.SocketNetworkService
import com.dorrorel.domain.model.TradeDomainModel
import com.tinder.scarlet.WebSocket

import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.functions.BiFunction

class TradeDomainService(private val apiNetworkService: ApiCommunicationService,
                         private val apiMockService: ApiCommunicationService,
                         private val socketNetworkService: SocketNetworkService) {

    fun getTradeData(marketCoin: String): Single<TradeDomainModel> {
        // zip emits once both sources succeed; if either fails, the combined Single fails and no
        // model is built.
        return Single.zip(
                apiNetworkService.getMarketDetails(marketCoin),
                apiMockService.getOpenOrders(marketCoin),
                BiFunction { marketDetails: MarketDetails, openOrders: List<OpenOrder> ->

                    // Offers start empty; they arrive later over the socket
                    val currentOffers = mutableListOf<AggregatedOffer>()
                    TradeDomainModel(marketDetails, openOrders, currentOffers)
                })
    }

    fun observeSocketEvents(): Flowable<WebSocket.Event> {
        return socketNetworkService.observeWebSocketEvent().doOnEach {
            // A handshake is sent on connection open and again on every received message.
            // Completion and error notifications carry no value, so they match neither check and
            // send nothing.
            if (it.value is WebSocket.Event.OnConnectionOpened<*> || it.value is WebSocket.Event.OnMessageReceived) {
                socketNetworkService.sendHandshake()
            }
        }
    }

    fun observeAggregatedOffers(baseCurrency: String, quoteCurrency: String): Flowable<AggregatedOffer> {
        socketNetworkService
                .apply {
                    sendHandshake()
                    subscribeToAggregatedOffers()
                }

        return socketNetworkService.observeAggregatedOfferEvent(baseCurrency, quoteCurrency)
    }

    /**
     * Unlike observeAggregatedOffers, the pair is passed with the subscription request here, while
     * the returned stream takes no pair.
     */
    fun observeInitialAggregatedOffers(baseCurrency: String, quoteCurrency: String): Single<List<AggregatedOffer>> {
        socketNetworkService
                .apply {
                    sendHandshake()
                    subscribeToInitialAggregatedOffers(baseCurrency, quoteCurrency)
                }

        return socketNetworkService.observeInitialAggregatedOfferEvent()
    }
}
