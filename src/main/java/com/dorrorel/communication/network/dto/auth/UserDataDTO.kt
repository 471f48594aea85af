/*
 * Carries the user fields of an auth response and converts them into a UserData model, passing
 * each field unchanged by name.
 */
package com.dorrorel.communication.network.dto.auth

import com.dorrorel.communication.model.auth.UserData
import com.dorrorel.communication.network.dto.BaseApiResponseDTO

data class UserDataDTO(
    val email: String,
    val id: String,
    val name: String,
    val surname: String
) : BaseApiResponseDTO<UserData> {
    override fun toModel(): UserData {
        return UserData(id = id, name = name, surname = surname, email = email)
    }
}
