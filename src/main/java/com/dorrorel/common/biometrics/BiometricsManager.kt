/*
 * Fingerprint contract: an availability check and a callback-based scan reporting success or a
 * Throwable.
 */
package com.dorrorel.common.biometrics

interface BiometricsManager {
    fun isFingerprintAvailable(): Boolean
    fun scanFingerprint(onSuccess: () -> Unit, onError: (Throwable) -> Unit)
}
