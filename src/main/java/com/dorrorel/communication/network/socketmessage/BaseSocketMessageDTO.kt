/*
 * Shapes a socket message as a numeric cid, an event name and a payload of type T.
 */
package com.dorrorel.communication.network.socketmessage

interface BaseSocketMessageDTO<T> {
    val cid: Long
    val event: String
    val data: T
}
