/*
 * Implements EncryptedPersistentStorage on one EncryptedSharedPreferences file, with the token and
 * PIN code stored as strings under fixed keys. The file and its master key from
 * MasterKeys.getOrCreate are set up lazily on first access. Getters return "" when nothing is
 * stored, and the has* methods test for non-blank values. Writes use apply, so the disk write
 * happens asynchronously.
 */
package com.dorrorel.communication.local.persistence

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys

class EncryptedSharedPreferencesPersistentStorage(
    context: Context,
) : EncryptedPersistentStorage {

    companion object {
        const val PREFERENCE_NAME_ENCRYPTED = "encrypted_sp"
        const val AUTH_TOKEN_VALUE_KEY = "auth_token"
        const val PIN_CODE_VALUE_KEY = "pin_code"
    }

    /**
     * Lazy, so keystore work and file opening happen on first use rather than at construction. Key
     * names use AES256_SIV, which is deterministic, so the same name always maps to the same
     * stored entry. Values use AES256_GCM.
     */
    private val encryptedPreference: SharedPreferences by lazy {
        val masterKeyAlias: String = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)
        EncryptedSharedPreferences.create(
            PREFERENCE_NAME_ENCRYPTED,
            masterKeyAlias,
            context,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
    }

    override fun saveBasicAuthToken(token: String) {
        encryptedPreference.edit().putString(AUTH_TOKEN_VALUE_KEY, token).apply()
    }

    override fun getBasicAuthToken(): String =
        encryptedPreference.getString(AUTH_TOKEN_VALUE_KEY, "").orEmpty()

    /**
     * Whitespace-only counts as absent: a saved "  " gives false, as does an empty store.
     */
    override fun hasBasicAuthToken(): Boolean = getBasicAuthToken().isNotBlank()

    override fun savePinCode(pinCode: String) {
        encryptedPreference.edit().putString(PIN_CODE_VALUE_KEY, pinCode).apply()
    }

    override fun getPinCode(): String = encryptedPreference.getString(PIN_CODE_VALUE_KEY, "").orEmpty()

    override fun hasPinCode(): Boolean = getPinCode().isNotBlank()

    /**
     * Only these two keys are removed; any other entries in the file stay.
     */
    override fun clearStorage() {
        encryptedPreference
            .edit()
            .remove(AUTH_TOKEN_VALUE_KEY)
            .remove(PIN_CODE_VALUE_KEY)
            .apply()
    }
}
