/*
 * Contract for network response DTOs that convert themselves into model objects.
 */
package com.dorrorel.communication.network.dto

interface BaseApiResponseDTO<T> {
    fun toModel(): T
}
