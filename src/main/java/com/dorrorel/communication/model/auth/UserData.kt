/*
 * Groups a user's email, id, name and surname as plain strings.
 */
package com.dorrorel.communication.model.auth

data class UserData(
        val email: String,
        val id: String,
        val name: String,
        val surname: String)
