/*
 * Chooses precision for an amount by asking PersistentStorage whether the currency is fiat: two
 * decimal places for fiat and eight for anything else. The same check drives the input filter, the
 * rounding and the string formatting, so all three agree on scale.
 */
package com.dorrorel.common.utils

import com.dorrorel.common.inputfilter.DecimalLengthInputFilter
import com.dorrorel.communication.local.persistence.PersistentStorage
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.LazyThreadSafetyMode
import org.koin.core.KoinComponent

object CurrencyUtil : KoinComponent {
    private const val FIAT_DECIMAL_PLACES = 2
    private const val CRYPTO_DECIMAL_PLACES = 8

    private val persistentStorage: PersistentStorage by lazy(LazyThreadSafetyMode.NONE) {
        getKoin().get<PersistentStorage>()
    }

    fun getInputFilterForCurrency(currency: String) =
        if (persistentStorage.isFiatCurrency(currency)) {
            DecimalLengthInputFilter(FIAT_DECIMAL_PLACES)
        } else {
            DecimalLengthInputFilter(CRYPTO_DECIMAL_PLACES)
        }

    fun roundForCurrency(value: BigDecimal, currency: String) =
        if (persistentStorage.isFiatCurrency(currency)) {
            roundForFiatCurrency(value)
        } else {
            roundForCryptoCurrency(value)
        }

    /**
     * RoundingMode.DOWN truncates toward zero, so 12.349 becomes 12.34 and -12.349 becomes -12.34;
     * setScale also pads, so 5 becomes 5.00.
     */
    private fun roundForFiatCurrency(value: BigDecimal) =
        value.setScale(FIAT_DECIMAL_PLACES, RoundingMode.DOWN)

    private fun roundForCryptoCurrency(value: BigDecimal) =
        value.setScale(CRYPTO_DECIMAL_PLACES, RoundingMode.DOWN)

    /**
     * toPlainString avoids exponent notation, so 0.00000001 prints in full rather than as 1E-8.
     */
    fun toCurrencyString(value: BigDecimal, currency: String): String =
        if (persistentStorage.isFiatCurrency(currency)) {
            roundForFiatCurrency(value).toPlainString()
        } else {
            roundForCryptoCurrency(value).toPlainString()
        }
}
