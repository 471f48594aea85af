/*
 * Fetches the server's app version details from the API as a Single, always sending the same fixed
 * version string.
 */
package com.dorrorel.domain.service

import com.dorrorel.communication.model.app.ServerAppVersion
import com.dorrorel.communication.network.service.ApiCommunicationService

import io.reactivex.Single

class AppDomainService(private val apiNetworkService: ApiCommunicationService) {

    fun getServerAppVersion(): Single<ServerAppVersion> =
            apiNetworkService.getServerAppVersion("1.0.8")
}
