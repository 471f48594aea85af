package com.dorrorel.communication.network.dto.app

import com.dorrorel.communication.model.app.ServerAppVersion
import com.dorrorel.communication.network.dto.BaseApiResponseDTO

data class ServerAppVersionDTO(
    val yourAppVersion: String,
    val latestAppVersion: String,
    val isUpdateRequired: Boolean
) : BaseApiResponseDTO<ServerAppVersion> {
    /**
     * yourAppVersion is dropped; the model's latestAppVersion is the latest version the server reports.
     */
    override fun toModel(): ServerAppVersion {
        return ServerAppVersion(isUpdateRequired = isUpdateRequired, latestAppVersion = latestAppVersion)
    }
}
