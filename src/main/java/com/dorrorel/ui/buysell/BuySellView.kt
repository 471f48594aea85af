/*
 * Lists the calls the buy/sell presenter makes to drive its screen, and BuySellActivity implements
 * them. Through these calls the presenter sets the title and input filters, fills price, amount,
 * total and balance, toggles loading states, and finally opens order details.
 */
package com.dorrorel.ui.buysell

import com.dorrorel.base.BaseMVPView
import com.dorrorel.communication.model.order.OrderSide
import com.dorrorel.communication.model.order.UserOrder

import java.math.BigDecimal

interface BuySellView : BaseMVPView {
    fun setToolbarTitle(orderSide: OrderSide, currency: String)
    fun setInputFilter(baseCurrency: String, quoteCurrency: String)
    /**
     * Fills the whole form at once, with balance, price, amount, total and currency labels.
     */
    fun showData(
        balance: BigDecimal,
        userPrice: BigDecimal,
        userAmount: BigDecimal,
        userTotal: BigDecimal,
        orderSide: OrderSide,
        baseCurrency: String,
        quoteCurrency: String
    )

    fun showLoading()
    fun hideLoading()
    fun showAmount(amount: BigDecimal, baseCurrency: String)
    fun showPrice(price: BigDecimal, quoteCurrency: String)
    fun showUserTotal(total: BigDecimal, quoteCurrency: String, orderSide: OrderSide)
    fun setConfirmButtonEnabled(enabled: Boolean)
    fun setConfirmButtonType(orderSide: OrderSide)
    fun showFeeDialog()
    fun showConfirmationButtonLoading()
    fun hideConfirmationButtonLoading()
    fun showOrderDetailsActivity(userOrder: UserOrder)
}
