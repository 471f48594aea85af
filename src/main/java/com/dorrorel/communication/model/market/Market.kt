/*
 * Holds one market's price, balance, change and trend; every property is read-only except
 * favourite and popularity, which are mutable and default to false and 0.
 */
package com.dorrorel.communication.model.market

import java.math.BigDecimal

data class Market (
    val balance : BigDecimal,
    val baseCurrency : String,
    val change : Double,
    val coin : String,
    var favourite : Boolean = false,
    val iconUrl : String,
    val name : String,
    var popularity : Int = 0,
    val price : BigDecimal,
    val suspended : Boolean,
    val tendency : MarketTendency,
    val quoteCurrency : String,
)
