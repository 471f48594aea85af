/*
 * Currency code strings for Bitcoin and US dollar, kept in one place.
 */
package com.dorrorel.common.values

object CurrencyCodes {

    const val BTC = "BTC"
    const val USD = "USD"

}
