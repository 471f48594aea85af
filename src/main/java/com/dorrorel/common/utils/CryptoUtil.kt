package com.dorrorel.common.utils

import android.util.Base64
import com.dorrorel.communication.model.auth.KeyPair

object CryptoUtil {

    /**
     * HTTP Basic credentials: the public key is the user name and the private key the password,
     * joined by a colon and Base64 encoded on one line.
     */
    fun createBasicAuthToken(keyPair: KeyPair): String =
        Base64.encodeToString("${keyPair.publicKey}:${keyPair.privateKey}".toByteArray(), Base64.NO_WRAP)
}
