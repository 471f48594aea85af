/*
 * Adds Basic authorization and JSON content-type headers to each outgoing request, taking the
 * token from encrypted storage before passing the request down the OkHttp chain.
 */
package com.dorrorel.communication.network.interceptor

import com.dorrorel.communication.local.persistence.EncryptedPersistentStorage
import okhttp3.Interceptor
import okhttp3.Response

class HttpBasicAuthInterceptor(private val encryptedPersistentStorage: EncryptedPersistentStorage) :
    Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        // This is read on every request, so a stored token that changes applies from the next
        // call.
        val authToken = encryptedPersistentStorage.getBasicAuthToken()

        val builder = request.newBuilder()
            .addHeader("Authorization", "Basic $authToken")
            .addHeader("Content-Type", "application/json")

        return chain.proceed(builder.build())
    }
}
