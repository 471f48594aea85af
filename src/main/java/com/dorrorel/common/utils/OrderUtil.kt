/*
 * Maps order sides and statuses to colour and string resources and decides whether an order can be
 * cancelled. The colour choice reads the theme from ThemeManager on each call, so results follow
 * the current theme setting.
 */
package com.dorrorel.common.utils

import com.dorrorel.R
import com.dorrorel.common.theme.ThemeManager
import com.dorrorel.communication.model.order.OrderSide
import com.dorrorel.communication.model.order.OrderStatus
import com.dorrorel.communication.model.order.UserOrder

object OrderUtil {

    /**
     * In the light theme, sell uses lipstick, unlike the dull_red loss colour in MarketUtil and
     * TransactionUtil; buy matches their growth colours.
     */
    fun getSideColorRes(orderSide: OrderSide): Int {
        return when (orderSide) {
            OrderSide.BUY -> if (ThemeManager.isDarkThemeEnabled()) {
                R.color.greenblue
            } else {
                R.color.emerald
            }
            OrderSide.SELL -> if (ThemeManager.isDarkThemeEnabled()) {
                R.color.pinky_red
            } else {
                R.color.lipstick
            }
        }
    }

    fun getSideNameStringRes(orderSide: OrderSide) = when (orderSide) {
        OrderSide.BUY -> R.string.order_category_buy
        OrderSide.SELL -> R.string.order_category_sell
    }

    fun getStatusNameStringRes(orderStatus: OrderStatus) = when (orderStatus) {
        OrderStatus.NEW -> R.string.order_status_open
        OrderStatus.SUSPENDED -> R.string.order_status_suspended
        OrderStatus.PARTIALLY_FILLED -> R.string.order_status_partially_realized
        OrderStatus.FILLED -> R.string.order_status_realized
        OrderStatus.CANCELED -> R.string.order_status_canceled
        OrderStatus.EXPIRED -> R.string.order_status_expired
    }

    /**
     * Only FILLED and CANCELED block cancelling; NEW, SUSPENDED, PARTIALLY_FILLED and EXPIRED all
     * return true.
     */
    fun isCancellable(userOrder: UserOrder) =
        when (userOrder.status) {
            OrderStatus.FILLED,
            OrderStatus.CANCELED -> false
            else -> true
        }
}
