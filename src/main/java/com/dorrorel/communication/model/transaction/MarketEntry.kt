package com.dorrorel.communication.model.transaction

import java.math.BigDecimal

/**
 * A market entry, which consists of a price for amount and a currency amount.
 */
data class MarketEntry(
        val priceForAmount: BigDecimal,
        val currencyAmount: BigDecimal
)
