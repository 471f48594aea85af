package com.dorrorel.communication.model.offer

import com.dorrorel.communication.model.order.OrderSide
import java.math.BigDecimal
import org.joda.time.DateTime

/**
 * Side starts null and is mutable, so it may be set after construction.
 */
data class AggregatedOffer(
    val aggregationTime: DateTime,       // Aggregation time
    val amount: BigDecimal,              // Amount
    var side: OrderSide? = null,         // Buy or sell
    val total: BigDecimal,               // Total sum
    val unitPrice: BigDecimal            // Unit price
)
