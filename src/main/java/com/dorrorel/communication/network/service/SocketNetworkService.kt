/*
 * Implements the socket contract by passing calls to OffertableScarletService and turning its raw
 * messages into AggregatedOffer models. Live updates are narrowed to the requested currency pair.
 * The initial snapshot arrives as groups of offers: each offer is tagged with its group's side,
 * and the first and last groups are merged into one list.
 */
package com.dorrorel.communication.network.service

import com.dorrorel.communication.model.offer.AggregatedOffer
import com.dorrorel.communication.model.order.OrderSide
import com.dorrorel.communication.network.scarlet.OffertableScarletService
import com.dorrorel.communication.network.socketmessage.initialaggregatedoffers.SocketInitialAggregatedOffersSubscriptionDTO
import io.reactivex.Flowable
import io.reactivex.Single

class SocketNetworkService(
    private val offertableScarletService: OffertableScarletService
) : SocketCommunicationService {

    override fun observeWebSocketEvent() = offertableScarletService.observeWebSocketEvent()

    override fun sendHandshake() = offertableScarletService.sendHandshake()

    override fun subscribeToAggregatedOffers() = offertableScarletService.subscribeToAggregatedOffers()

    /**
     * Drops messages without an inner payload or for another pair, then converts what is left;
     * base "EUR" with quote "USD" keeps only payloads whose strings match exactly, since
     * contentEquals is case-sensitive.
     */
    override fun observeAggregatedOfferEvent(baseCurrency: String, quoteCurrency: String): Flowable<AggregatedOffer> =
        offertableScarletService.observeAggregatedOffers()
            .filter { message -> message.data?.data != null }
            .filter { message -> message.data!!.data.baseCurrency.contentEquals(baseCurrency) }
            .filter { message -> message.data!!.data.quoteCurrency.contentEquals(quoteCurrency) }
            .map { message -> message.data?.data?.toModel()
            }

    override fun subscribeToInitialAggregatedOffers(baseCurrency: String, quoteCurrency: String) {
        offertableScarletService.subscribeToInitialAggregatedOffers(
            SocketInitialAggregatedOffersSubscriptionDTO(
                baseCurrency = baseCurrency,
                quoteCurrency = quoteCurrency
            )
        )
    }

    /**
     * Null or empty snapshots are skipped; firstOrError takes the first remaining one, and the
     * Single fails if the stream completes before one arrives.
     */
    override fun observeInitialAggregatedOfferEvent(): Single<List<AggregatedOffer>> =
        offertableScarletService.observeInitialAggregatedOffers()
            .filter { snapshot -> snapshot.data != null && snapshot.data.isNotEmpty() }
            .map { snapshot ->

                val buyOffers = (snapshot.data ?: emptyList()).first()
                // Buy and sell are chosen by position, but each offer's side comes from its
                // group's type string; a single group is both first and last.
                val sellOffers = (snapshot.data ?: emptyList()).last()

                val buyAggregatedOffers = buyOffers.aggregatedOffers
                    .map { offer -> offer.toModel().apply { side = OrderSide.fromString(buyOffers.type) } }
                val sellAggregatedOffers = sellOffers.aggregatedOffers
                    .map { offer -> offer.toModel().apply { side = OrderSide.fromString(sellOffers.type) } }

                // union removes offers that are equal by AggregatedOffer.equals and keeps buy
                // offers before sell offers.
                buyAggregatedOffers.union(sellAggregatedOffers).toList()
            }.firstOrError()
}
