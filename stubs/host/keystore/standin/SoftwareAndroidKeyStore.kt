// Stand-in for Android's key store: a plain software JCA provider named "AndroidKeyStore", which
// Robolectric lacks and EncryptedSharedPreferences/MasterKeys (security-crypto) need. Its KeyStore holds
// entries in memory (one store for the whole JVM) and its AES KeyGenerator takes a KeyGenParameterSpec
// and stores the new key under the spec's alias. Call install() before the app's storage is used.
package keystore.standin

import android.security.keystore.KeyGenParameterSpec
import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStore
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

object SoftwareAndroidKeyStore {
    const val NAME = "AndroidKeyStore"
    internal val keys = ConcurrentHashMap<String, Key>()

    /** Idempotent; a provider left by another class loader (an earlier Robolectric sandbox) is replaced. */
    @Synchronized
    fun install() {
        val installed = Security.getProvider(NAME)
        if (installed?.javaClass == StandInProvider::class.java) return
        if (installed != null) Security.removeProvider(NAME)
        Security.addProvider(StandInProvider())
    }
}

class StandInProvider : Provider(SoftwareAndroidKeyStore.NAME, 1.0, "Software stand-in for AndroidKeyStore") {
    init {
        put("KeyStore.${SoftwareAndroidKeyStore.NAME}", MemoryKeyStoreSpi::class.java.name)
        put("KeyGenerator.AES", AesKeyGeneratorSpi::class.java.name)
    }
}

class MemoryKeyStoreSpi : KeyStoreSpi() {
    private val keys get() = SoftwareAndroidKeyStore.keys

    override fun engineGetKey(alias: String, password: CharArray?): Key? = keys[alias]
    override fun engineGetEntry(alias: String, protParam: KeyStore.ProtectionParameter?): KeyStore.Entry? =
        (keys[alias] as? SecretKey)?.let { KeyStore.SecretKeyEntry(it) }
    override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
    override fun engineGetCertificate(alias: String): Certificate? = null
    /**
     * Gives the time of the call rather than the time the key was stored, unlike Android's key
     * store, which keeps each entry's creation date.
     */
    override fun engineGetCreationDate(alias: String): Date? = if (keys.containsKey(alias)) Date() else null
    override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) {
        keys[alias] = key
    }
    override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) =
        throw UnsupportedOperationException()
    override fun engineSetCertificateEntry(alias: String, cert: Certificate) = throw UnsupportedOperationException()
    override fun engineDeleteEntry(alias: String) {
        keys.remove(alias)
    }
    override fun engineAliases(): Enumeration<String> = Collections.enumeration(keys.keys.toList())
    override fun engineContainsAlias(alias: String) = keys.containsKey(alias)
    override fun engineSize() = keys.size
    override fun engineIsKeyEntry(alias: String) = keys.containsKey(alias)
    override fun engineIsCertificateEntry(alias: String) = false
    override fun engineGetCertificateAlias(cert: Certificate): String? = null
    override fun engineStore(stream: OutputStream?, password: CharArray?) = Unit
    override fun engineLoad(stream: InputStream?, password: CharArray?) = Unit
    override fun engineLoad(param: KeyStore.LoadStoreParameter?) = Unit
}

class AesKeyGeneratorSpi : KeyGeneratorSpi() {
    private var spec: KeyGenParameterSpec? = null
    private var random = SecureRandom()

    override fun engineInit(random: SecureRandom?) = Unit
    override fun engineInit(keysize: Int, random: SecureRandom?) = throw UnsupportedOperationException("Needs a KeyGenParameterSpec")
    override fun engineInit(params: AlgorithmParameterSpec?, random: SecureRandom?) {
        spec = params as? KeyGenParameterSpec ?: throw java.security.InvalidAlgorithmParameterException("Needs a KeyGenParameterSpec")
        if (random != null) this.random = random
    }

    override fun engineGenerateKey(): SecretKey {
        val spec = spec ?: throw IllegalStateException("Not initialized")
        val bytes = ByteArray((if (spec.keySize > 0) spec.keySize else 256) / 8).also { random.nextBytes(it) }
        // The key is a plain SecretKeySpec holding its raw bytes, so getEncoded returns them,
        // unlike Android's key store, whose keys never expose their material. Of the spec, only
        // the key size and alias are read here, so its purposes, block modes and other
        // restrictions are never enforced.
        return SecretKeySpec(bytes, "AES").also { SoftwareAndroidKeyStore.keys[spec.keystoreAlias] = it }
    }
}
