/*
 * Shapes a published message as an optional event and an optional payload that pairs a channel
 * name with typed data.
 */
package com.dorrorel.communication.network.socketmessage

interface BaseSocketPublishDTO<T> {
    val event: String?
    val data: BaseSocketPublishDataDTO<T>?

    data class BaseSocketPublishDataDTO<T>(
        val channel: String,
        val data: T,
    )
}
