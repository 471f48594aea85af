/*
 * Groups one market's last price, 24-hour high and low, base volume and both wallet balances;
 * every property is read-only.
 */
package com.dorrorel.communication.model.market

import java.math.BigDecimal

data class MarketDetails (
    val change : Double,
    val lastPrice : BigDecimal,
    val price24high : BigDecimal,
    val price24low : BigDecimal,
    val tendency : MarketTendency,
    val volumeBase : BigDecimal,
    val yourWalletBase : BigDecimal,
    val yourWalletQuote : BigDecimal,
)
