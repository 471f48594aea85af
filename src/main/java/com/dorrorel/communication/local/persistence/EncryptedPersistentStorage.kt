/*
 * Contract for saving, reading and checking a basic auth token and a PIN code, and clearing both.
 */
package com.dorrorel.communication.local.persistence

interface EncryptedPersistentStorage {

    fun saveBasicAuthToken(token: String)
    fun getBasicAuthToken(): String
    fun hasBasicAuthToken(): Boolean

    fun savePinCode(pinCode: String)
    fun getPinCode(): String
    fun hasPinCode(): Boolean

    fun clearStorage()
}
