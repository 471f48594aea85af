/*
 * Implements BiometricsManager with the Goldfinger library, using the fragment for the context and
 * the prompt. scanFingerprint turns the library's callback into the caller's success and error
 * lambdas, wrapping an error message in a Throwable.
 */
package com.dorrorel.common.biometrics

import androidx.fragment.app.Fragment
import co.infinum.goldfinger.Goldfinger
import com.dorrorel.R

class AndroidBiometricsManager(private val fragment: Fragment) : BiometricsManager {

    /**
     * Lazy, so requireContext, which throws if the fragment is detached, runs only at first use.
     */
    private val goldfinger by lazy { Goldfinger.Builder(fragment.requireContext()).build() }
    private val goldfingerPromptParams by lazy {
        Goldfinger.PromptParams.Builder(fragment)
            .title(R.string.dialog_biometrics_title)
            .negativeButtonText(R.string.dialog_biometrics_use_pin_code)
            .build()
    }


    override fun isFingerprintAvailable(): Boolean {
        return goldfinger.canAuthenticate()
    }

    override fun scanFingerprint(onSuccess: () -> Unit, onError: (Throwable) -> Unit) {
        goldfinger.authenticate(goldfingerPromptParams, object : Goldfinger.Callback {
            override fun onResult(result: Goldfinger.Result) {
                // Only SUCCESS and ERROR reach the caller; other result types are ignored.
                when (result.type()) {
                    Goldfinger.Type.SUCCESS -> onSuccess.invoke()
                    Goldfinger.Type.ERROR -> onError.invoke(Throwable(result.message()))
                    else -> Unit
                }
            }

            override fun onError(e: Exception) {
                onError.invoke(e)
            }
        })
    }
}
