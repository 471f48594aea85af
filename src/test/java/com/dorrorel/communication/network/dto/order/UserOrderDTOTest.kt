/*
 * Checks how UserOrderDTO.toModel maps a server order into the app's order model. Amounts and
 * identifiers carry over, and the lowercase side and status strings become enum values.
 */
package com.dorrorel.communication.network.dto.order

import com.dorrorel.communication.model.order.OrderSide
import com.dorrorel.communication.model.order.OrderStatus
import java.math.BigDecimal
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Test

class UserOrderDTOTest {

    @Test
    fun amountIsTheOrderedQuantityCompletedTheFilledPartAndTotalPriceTimesQuantity() {
        val order = UserOrderDTO(
            baseCurrency = "ETH", clientOrderID = "c1", createdAt = DateTime(0), cumQuantity = BigDecimal("2"),
            expireTime = null, id = "7", price = BigDecimal("0.0614"), quantity = BigDecimal("5"), quoteCurrency = "BTC",
            side = "sell", status = "partiallyFilled", stopPrice = null, symbol = "ETHBTC", timeInForce = "GTC",
            type = "limit", updatedAt = "1970-01-01T00:00:00Z"
        ).toModel()

        // currencyAmount is the ordered quantity, 5, while completed is cumQuantity, the 2 already
        // filled.
        assertEquals(BigDecimal("5"), order.currencyAmount)
        assertEquals(BigDecimal("2"), order.completed)
        // total is price times quantity: 0.0614 × 5 = 0.3070. It has four places, and BigDecimal
        // equals compares scale too.
        assertEquals(BigDecimal("0.3070"), order.total)
        assertEquals(OrderSide.SELL, order.side)
        assertEquals(OrderStatus.PARTIALLY_FILLED, order.status)
        assertEquals(listOf("ETH", "BTC", "7"), listOf(order.baseCurrency, order.quoteCurrency, order.id))
    }
}
