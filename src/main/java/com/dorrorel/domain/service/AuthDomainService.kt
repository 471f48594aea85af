/*
 * Handles login state across the network and two local stores. The user profile is fetched from
 * the API and cached in plain persistent storage, while the basic auth token and the PIN code go
 * to encrypted storage. Fetching and saving are separate calls, so callers must save what they
 * fetched.
 */
package com.dorrorel.domain.service

import com.dorrorel.communication.local.persistence.EncryptedPersistentStorage
import com.dorrorel.communication.local.persistence.PersistentStorage
import com.dorrorel.communication.model.auth.UserData
import com.dorrorel.communication.network.service.ApiCommunicationService

import io.reactivex.Single

class AuthDomainService(private val apiNetworkService: ApiCommunicationService,
                        private val encryptedPersistentStorage: EncryptedPersistentStorage,
                        private val persistentStorage: PersistentStorage) {

    fun getUserData(): Single<UserData> = apiNetworkService.getUserData()

    /**
     * Both a token and a PIN must be stored; a token without a PIN still counts as logged out.
     */
    fun isUserLoggedIn(): Boolean = encryptedPersistentStorage.hasBasicAuthToken() &&
            encryptedPersistentStorage.hasPinCode()

    fun saveBasicAuthToken(token: String) = encryptedPersistentStorage.saveBasicAuthToken(token)

    fun saveUserData(userData: UserData) = persistentStorage.saveUserData(userData)

    fun getStoredUserData(): UserData = persistentStorage.getUserData()

    fun savePinCode(pinCode: String) = encryptedPersistentStorage.savePinCode(pinCode)

    /**
     * Compares the stored PIN with the given text character by character.
     */
    fun isCorrectPinCode(pinCode: String): Boolean =
            encryptedPersistentStorage.getPinCode().contentEquals(pinCode)

    fun clearUserData() {
        encryptedPersistentStorage.clearStorage()
        persistentStorage.clearStorage()
    }
}
