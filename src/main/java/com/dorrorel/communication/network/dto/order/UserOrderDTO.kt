package com.dorrorel.communication.network.dto.order

import com.dorrorel.common.utils.IconUtil
import com.dorrorel.communication.model.order.OrderSide
import com.dorrorel.communication.model.order.OrderStatus
import com.dorrorel.communication.model.order.UserOrder
import com.dorrorel.communication.network.dto.BaseApiResponseDTO
import org.joda.time.DateTime
import java.math.BigDecimal

/**
 * Order as sent by the API. toModel turns it into a UserOrder, and the icon URL comes from
 * baseCurrency.
 */
data class UserOrderDTO(

    val baseCurrency: String,

    val clientOrderID: String,

    val createdAt: DateTime,

    val cumQuantity: BigDecimal,

    val expireTime: DateTime?,

    val id: String,

    val price: BigDecimal,

    val quantity: BigDecimal,

    val quoteCurrency: String,

    val side: String,

    val status: String,

    val stopPrice: BigDecimal?,

    val symbol: String,

    val timeInForce: String,

    val type: String,

    val updatedAt: String,

    ) : BaseApiResponseDTO<UserOrder> {

    override fun toModel(): UserOrder {
        // The model's amount is the API quantity and its completed part is cumQuantity. For
        // example, cumQuantity 2 and quantity 5 give amount 5, completed 2 and total price × 5.
        // clientOrderID, expireTime, stopPrice, timeInForce, type and updatedAt are dropped.
        return UserOrder(
            baseCurrency = baseCurrency,
            completed = cumQuantity,
            createdAt = createdAt,
            iconUrl = IconUtil.getCurrencyIconUrl(baseCurrency),
            id = id,
            currencyPrice = price,
            currencyAmount = quantity,
            quoteCurrency = quoteCurrency,
            side = OrderSide.fromString(side),
            status = OrderStatus.fromString(status),
            symbol = symbol,
            total = price * quantity
        )
    }
}
