/*
 * Lists six order states and maps text to them, matching in any letter case and throwing a
 * Throwable for unknown text.
 */
package com.dorrorel.communication.model.order

import java.util.Locale

enum class OrderStatus {
    NEW,
    SUSPENDED,
    PARTIALLY_FILLED,
    FILLED,
    CANCELED,
    EXPIRED;

    companion object {
        /**
         * Lowercasing uses the default locale, and partially filled matches only "partiallyfilled"
         * with no separator, so "PARTIALLY_FILLED" throws.
         */
        fun fromString(value: String): OrderStatus = when (value.toLowerCase(Locale.getDefault())) {
            "suspended" -> OrderStatus.SUSPENDED
            "new" -> OrderStatus.NEW
            "partiallyfilled" -> OrderStatus.PARTIALLY_FILLED
            "filled" -> OrderStatus.FILLED
            "canceled" -> OrderStatus.CANCELED
            "expired" -> OrderStatus.EXPIRED
            else -> throw Throwable("Invalid OrderStatus type: $value")
        }
    }
}
