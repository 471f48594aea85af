/*
 * Holds a private and a public key, both as plain strings.
 */
package com.dorrorel.communication.model.auth

data class KeyPair(
        val privateKey: String,
        val publicKey: String)
