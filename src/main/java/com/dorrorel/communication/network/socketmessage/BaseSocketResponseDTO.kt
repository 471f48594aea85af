/*
 * Implementers turn a received payload into a model of type T through toModel.
 */
package com.dorrorel.communication.network.socketmessage

interface BaseSocketResponseDTO<T> {
    fun toModel(): T
}
