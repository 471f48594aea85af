/*
 * Carries an HTTP status, or -1 when no response existed, and a display message.
 */
package com.dorrorel.communication.network.exception

class DorroRelCommunicationException(val code: Int, override val message: String) : Exception(message)
