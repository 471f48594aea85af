/*
 * Names the two sides of an order and parses them from text in any letter case; any other text
 * throws a Throwable.
 */
package com.dorrorel.communication.model.order

import java.util.Locale

enum class OrderSide {
    BUY,
    SELL;

    companion object {
        fun fromString(value: String): OrderSide = when (value.toLowerCase(Locale.getDefault())) {
            "sell" -> OrderSide.SELL
            "buy" -> OrderSide.BUY
            else -> throw Throwable("Invalid OrderSide type: $value")
        }
    }
}
