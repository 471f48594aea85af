/*
 * Carries the handshake's auth token, which stays null unless a token is passed in.
 */
package com.dorrorel.communication.network.socketmessage.handshake

data class SocketHandshakeDataDTO(
    val authToken: String? = null,
)
