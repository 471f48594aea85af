/*
 * Maps HTTP status codes to session checks and localized error text. isInvalidSessionErrorCode
 * flags 401, 403 and 421, while getCodeErrorMessage resolves a string resource through the
 * ResourcesProvider and formats a default message for codes it does not map.
 */
package com.dorrorel.communication.network

import com.dorrorel.R
import com.dorrorel.common.resources.ResourcesProvider

object NetworkCommunicationCodes {
    private const val UNAUTHORIZED_ACCESS = 401
    private const val FORBIDDEN = 403
    private const val INVALID_SESSION = 421

    fun isInvalidSessionErrorCode(code: Int): Boolean {
        return listOf(UNAUTHORIZED_ACCESS, FORBIDDEN, INVALID_SESSION).contains(code)
    }

    fun getCodeErrorMessage(resourcesProvider: ResourcesProvider, code: Int): String {
        val idRes = when (code) {
            400 -> R.string.error_bad_request
            UNAUTHORIZED_ACCESS, FORBIDDEN -> R.string.error_unauthorized
            404 -> R.string.error_not_found
            INVALID_SESSION -> R.string.error_unauthorized
            422 -> R.string.error_unprocessable_entity
            500, 501 -> R.string.error_internal_server_exception
            else -> null
        }

        // An unmapped code such as 418 leaves idRes null, so the default message is returned with
        // "418" substituted as its format argument.
        return idRes?.run { resourcesProvider.getString(this) }
            ?: String.format(
                resourcesProvider.getString(R.string.error_default_message),
                code.toString()
            )
    }
}
