/*
 * Builds the handshake message; with every default it carries cid 1, event "#handshake" and a data
 * object whose authToken is null.
 */
package com.dorrorel.communication.network.socketmessage.handshake

import com.dorrorel.communication.network.socketmessage.BaseSocketMessageDTO

data class SocketHandshakeDTO(
    override val cid: Long = CID,
    override val data: SocketHandshakeDataDTO = SocketHandshakeDataDTO(),
    override val event: String = EVENT,
) : BaseSocketMessageDTO<SocketHandshakeDataDTO> {
    companion object {
        const val CID: Long = 1
        const val EVENT = "#handshake"
    }
}
