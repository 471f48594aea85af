package com.dorrorel.common.utils

import android.app.Application
import com.dorrorel.communication.model.auth.KeyPair
import java.util.Base64
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// A plain Application: these rules need no Koin.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CryptoUtilTest {

    @Test
    fun basicTokenIsPublicColonPrivateInOneLineOfBase64() {
        // Long enough that a wrapping encoder would break the line.
        val publicKey = "pub-" + "a".repeat(60)
        val privateKey = "priv-" + "b".repeat(60)
        val token = CryptoUtil.createBasicAuthToken(KeyPair(privateKey = privateKey, publicKey = publicKey))
        assertEquals(Base64.getEncoder().encodeToString("$publicKey:$privateKey".toByteArray()), token)
    }
}
