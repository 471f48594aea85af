/*
 * Socket reply carrying an rid and a nullable list of per-pair offer lists.
 */
package com.dorrorel.communication.network.socketmessage.initialaggregatedoffers

data class SocketInitialAggregatedOffersResponseDTO(
    val rid: String,
    val data: List<SocketInitialAggregatedOffersListDTO>?
)
