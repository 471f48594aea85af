/*
 * Carries whether an update is mandatory plus the latest version string.
 */
package com.dorrorel.communication.model.app

data class ServerAppVersion(
    val isUpdateRequired: Boolean,
    val latestAppVersion: String
)
