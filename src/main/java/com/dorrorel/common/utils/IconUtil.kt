/*
 * Builds a currency's icon URL from its code, uppercased in the root locale.
 */
package com.dorrorel.common.utils

import java.util.Locale

object IconUtil {

    fun getCurrencyIconUrl(currency: String) =
        "https://static.exchange.example/crypto-icons/${currency.toUpperCase(Locale.ROOT)}.png"
}
