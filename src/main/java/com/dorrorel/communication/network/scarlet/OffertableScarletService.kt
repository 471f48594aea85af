/*
 * Declares the Scarlet WebSocket contract for offer data. Three send calls push a handshake and
 * two kinds of subscription message, and three receive calls expose connection events and incoming
 * offer payloads as Flowable streams. Scarlet builds the implementation from the annotations and
 * converts each DTO through the message adapters configured on the instance.
 */
package com.dorrorel.communication.network.scarlet

import com.dorrorel.communication.network.socketmessage.agregattedoffers.SocketAggregatedOfferPublishDTO
import com.dorrorel.communication.network.socketmessage.agregattedoffers.SocketAggregatedOfferSubscriptionDTO
import com.dorrorel.communication.network.socketmessage.handshake.SocketHandshakeDTO
import com.dorrorel.communication.network.socketmessage.initialaggregatedoffers.SocketInitialAggregatedOffersResponseDTO
import com.dorrorel.communication.network.socketmessage.initialaggregatedoffers.SocketInitialAggregatedOffersSubscriptionDTO
import com.tinder.scarlet.WebSocket
import com.tinder.scarlet.ws.Receive
import com.tinder.scarlet.ws.Send

import io.reactivex.Flowable

interface OffertableScarletService {
	/**
	 * The default argument lets callers send a handshake built by the DTO's no-argument
	 * constructor.
	 */
	@Send
	fun sendHandshake(socketHandshakeDTO: SocketHandshakeDTO = SocketHandshakeDTO())

	/**
	 * This call has no default, so every call must pass a subscription DTO.
	 */
	@Send
	fun subscribeToInitialAggregatedOffers(socketInitialAggregatedOffersSubscriptionDTO: SocketInitialAggregatedOffersSubscriptionDTO)

	/**
	 * Calling this with no argument sends a default-constructed subscription DTO.
	 */
	@Send
	fun subscribeToAggregatedOffers(socketAggregatedOfferSubscriptionDTO: SocketAggregatedOfferSubscriptionDTO = SocketAggregatedOfferSubscriptionDTO())

	/**
	 * Emits connection lifecycle events, such as opening and closing, rather than message
	 * payloads.
	 */
	@Receive
	fun observeWebSocketEvent(): Flowable<WebSocket.Event>

	@Receive
	fun observeAggregatedOffers(): Flowable<SocketAggregatedOfferPublishDTO>

	@Receive
	fun observeInitialAggregatedOffers(): Flowable<SocketInitialAggregatedOffersResponseDTO>
}
