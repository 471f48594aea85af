package com.dorrorel.communication.model.order

import java.math.BigDecimal

/**
 * Unlike UserOrder, the id here is an Int, not a String.
 */
data class OpenOrder (
    val id: Int,                  // Order identifier
    val side: OrderSide,          // Buy or sell
    val amount: BigDecimal,       // Order quantity
    val status: OrderStatus       // Order status
)
