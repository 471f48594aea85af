/*
 * Holds one order's details as read-only values, with side and status typed by OrderSide and
 * OrderStatus and amounts as BigDecimal.
 */
package com.dorrorel.communication.model.order

import java.math.BigDecimal
import org.joda.time.DateTime

data class UserOrder (
    val baseCurrency: String,
    val completed: BigDecimal,
    val createdAt: DateTime,
    val id: String,
    val iconUrl: String,
    val currencyPrice: BigDecimal,
    val currencyAmount: BigDecimal,
    val quoteCurrency: String,
    val side: OrderSide,
    val status: OrderStatus,
    val symbol: String,
    val total: BigDecimal
)
