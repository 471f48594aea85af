/*
 * Drives a buy or sell order screen. It loads the balance and market prices for the coin being
 * spent, then keeps price, amount and total in step as the user types or taps preset prices or the
 * max button. Each change recomputes the total and re-evaluates the confirm button against the
 * loaded balance. Confirming sends the current price and amount to the domain service, and either
 * opens the resulting order or shows an error. All view updates go through deliverToView.
 */
package com.dorrorel.ui.buysell

import com.dorrorel.base.BaseMVPPresenter
import com.dorrorel.base.RxTransformerProvider
import com.dorrorel.common.extensions.isGreaterOrEqualThan
import com.dorrorel.common.extensions.isGreaterThanZero
import com.dorrorel.common.extensions.isLowerOrEqualThan
import com.dorrorel.common.extensions.roundedNumber
import com.dorrorel.common.resources.ResourcesProvider
import com.dorrorel.communication.model.order.OrderSide
import com.dorrorel.communication.model.order.UserOrder
import com.dorrorel.domain.model.BuySellDataModel
import com.dorrorel.domain.service.BuySellDomainService
import net.grandcentrix.thirtyinch.kotlin.deliverToView
import java.math.BigDecimal
import java.math.MathContext
import java.math.RoundingMode

/**
 * BuySellPresenter is a class responsible for showing data on the BuySellView, keeping the user's price, amount
 * and total in sync and placing the user's order
 */

class BuySellPresenter(
    resourcesProvider: ResourcesProvider,
    rxTransformerProvider: RxTransformerProvider,
    private val buySellDomainService: BuySellDomainService,
    orderSideString: String,
    private val marketCoin: String,
    private val userPriceDecimal: String,
    private val userAmountDecimal: String
) : BaseMVPPresenter<BuySellView>(resourcesProvider, rxTransformerProvider) {

    /**
     * Assigned only in onGetDataSuccess. Every other reader checks isInitialized first, because
     * taps and typing can arrive before the data has loaded.
     */
    private lateinit var buySellDataModel: BuySellDataModel

    private val orderSide: OrderSide
    private val baseCurrency: String
    private val quoteCurrency: String
    private var userPrice: BigDecimal
    private var userAmount: BigDecimal
    private var userTotal: BigDecimal

    /**
     * marketCoin is split on "/". The first part becomes the base currency and the second the
     * quote, so "BTC/EUR" gives BTC and EUR. Price and amount are read before the total because
     * the total is their product.
     */
    init {
        orderSide = OrderSide.fromString(orderSideString)
        baseCurrency = marketCoin.split("/")[0]
        quoteCurrency = marketCoin.split("/")[1]
        userPrice = getInitialUserPrice()
        userAmount = getInitialUserAmount()
        userTotal = getInitialUserTotal()
    }

    private fun getInitialUserPrice(): BigDecimal {
        return if (userPriceDecimal.isNotEmpty()) BigDecimal(userPriceDecimal) else BigDecimal.ZERO
    }

    private fun getInitialUserAmount(): BigDecimal {
        return if (userAmountDecimal.isNotEmpty()) BigDecimal(userAmountDecimal) else BigDecimal.ZERO
    }

    /**
     * Unlike updateTotal, this product is not rounded to the quote currency.
     */
    private fun getInitialUserTotal(): BigDecimal {
        return userAmount.multiply(userPrice)
    }

    override fun onAttachView(view: BuySellView) {
        super.onAttachView(view)
        setupInitialViewElements()
        // On a later attach the data is already loaded, so the spinner is skipped and the old
        // values stay visible while getDataForOrderSide fetches again.
        if (!::buySellDataModel.isInitialized) {
            deliverToView { it.showLoading() }
        }
        getDataForOrderSide()
    }

    private fun setupInitialViewElements() {
        deliverToView {
            it.setToolbarTitle(orderSide, baseCurrency)
            it.setInputFilter(baseCurrency, quoteCurrency)
            it.setConfirmButtonType(orderSide)
        }
    }

    private fun getDataForOrderSide() {
        // The balance needed is that of the coin being spent. BUY spends the quote currency and
        // SELL spends the base currency.
        if (orderSide == OrderSide.BUY) {
            getData(quoteCurrency)
        } else {
            getData(baseCurrency)
        }
    }

    private fun getData(coinToSell: String) {
        execute(
            buySellDomainService.getBuySellData(coinToSell, marketCoin),
            this::onGetDataSuccess,
            this::onGetDataError
        )
    }

    private fun onGetDataSuccess(queriedBuySellDataModel: BuySellDataModel) {
        buySellDataModel = queriedBuySellDataModel
        deliverToView {
            it.hideLoading()
            it.showData(buySellDataModel.balance, userPrice, userAmount, userTotal, orderSide, baseCurrency, quoteCurrency)
        }
    }

    /**
     * A loading failure leaves nothing usable on screen, so dismissing the error closes the view.
     */
    private fun onGetDataError(throwable: Throwable) {
        deliverToView { view: BuySellView ->
            view.showError(description = throwable.message, onDismiss = { view.closeView() })
        }
    }

    /**
     * Text that does not parse, such as "" or "1.2.3", becomes zero. So does a negative value such
     * as "-3". The stored price is therefore never negative after user input.
     */
    fun onPriceChanged(price: String) {
        userPrice = price.toBigDecimalOrNull()?.let {
            if (it.isGreaterOrEqualThan(BigDecimal.ZERO)) it
            else BigDecimal.ZERO
        } ?: BigDecimal.ZERO
        updateTotal()
    }

    fun onAmountChanged(amount: String) {
        userAmount = amount.toBigDecimalOrNull()?.let {
            if (it.isGreaterOrEqualThan(BigDecimal.ZERO)) it
            else BigDecimal.ZERO
        } ?: BigDecimal.ZERO
        updateTotal()
    }

    private fun updateTotal() {
        // For example, amount 0.5 at price 30000 gives a total of 15000.0, which is then passed
        // through roundedNumber for the quote currency. The confirm button is re-checked on every
        // change because either factor can move the total past the balance.
        userTotal = userAmount.multiply(userPrice).roundedNumber(quoteCurrency)

        deliverToView {
            it.showUserTotal(userTotal, quoteCurrency, orderSide)
            it.setConfirmButtonEnabled(isUserTotalBetweenMaxAndMin())
        }
    }

    private fun isUserTotalBetweenMaxAndMin(): Boolean {
        // BUY spends the quote currency, so the total is checked against the balance. SELL spends
        // the base currency, so the amount is checked instead. Nothing is within a balance that
        // has not loaded yet.
        return ::buySellDataModel.isInitialized && if (orderSide == OrderSide.BUY) {
            userTotal.isGreaterThanZero() && userTotal.isLowerOrEqualThan(buySellDataModel.balance)
        } else {
            userTotal.isGreaterThanZero() && userAmount.isLowerOrEqualThan(buySellDataModel.balance)
        }
    }

    fun onFeeClicked() {
        deliverToView { it.showFeeDialog() }
    }

    fun onHighestAskClicked() {
        if (isHighestAskAvailable()) {
            // isHighestAskAvailable has already ruled out both an unloaded model and a null ask,
            // so the non-null assertion cannot fail here.
            userPrice = buySellDataModel.highestAsk!!.priceForAmount
            updateUserTotalAndShowUserPrice()
        }
    }

    fun onLowestBidClicked() {
        if (isLowestBidAvailable()) {
            userPrice = buySellDataModel.lowestBid!!.priceForAmount
            updateUserTotalAndShowUserPrice()
        }
    }

    fun onLastPriceClicked() {
        if (isLastPriceAvailable()) {
            // A last price of zero counts as unavailable and leaves the current price untouched.
            userPrice = buySellDataModel.lastPrice
            updateUserTotalAndShowUserPrice()
        }
    }

    /**
     * The total is recomputed before the new price is shown, so the confirm button state matches
     * the price the user sees.
     */
    private fun updateUserTotalAndShowUserPrice() {
        updateTotal()
        deliverToView { it.showPrice(userPrice, quoteCurrency) }
    }

    /**
     * The amount is set first because updateTotal multiplies the new amount by the current price.
     */
    fun onMaxClicked() {
        updateUserAmountForMaxBalance()
        updateUserTotalAndShowUserAmount()
    }

    private fun updateUserAmountForMaxBalance() {
        when {
            // For SELL the balance is already in the base currency, so all of it becomes the
            // amount. Before the balance loads, or for BUY with no price set, the amount stays
            // unchanged.
            orderSide == OrderSide.SELL && ::buySellDataModel.isInitialized -> {
                userAmount = buySellDataModel.balance
            }
            isUserPriceAvailable() -> {
                // For BUY the balance is in the quote currency, so the affordable amount is
                // balance / price, cut (never rounded up) to the base currency's decimals. For
                // example, 100.00 / 30000 gives 0.00333333. The guard above ensures price > 0, so
                // this never divides by zero.
                userAmount = buySellDataModel.balance.divide(userPrice, MathContext(34, RoundingMode.DOWN)).roundedNumber(baseCurrency)
            }
        }
    }

    private fun updateUserTotalAndShowUserAmount() {
        updateTotal()
        deliverToView { it.showAmount(userAmount, baseCurrency) }
    }

    /**
     * The order uses the stored price and amount, not the displayed total. The spinner stays on
     * until one of the two result handlers hides it.
     */
    fun onConfirmOrderButtonClicked() {
        deliverToView { it.showConfirmationButtonLoading() }
        createOrder()
    }

    private fun createOrder() {
        execute(
            buySellDomainService.createOrder(userPrice, userAmount, orderSide, baseCurrency, quoteCurrency),
            this::onCreateOrderSuccess,
            this::onCreateOrderError
        )
    }

    /**
     * The spinner is hidden before the screen closes, and the order details open afterwards.
     */
    private fun onCreateOrderSuccess(userOrder: UserOrder) {
        deliverToView {
            it.hideConfirmationButtonLoading()
            it.closeView()
            it.showOrderDetailsActivity(userOrder)
        }
    }

    /**
     * Unlike a loading failure, the view stays open, so the user can adjust the values and confirm
     * again.
     */
    private fun onCreateOrderError(throwable: Throwable) {
        deliverToView {
            it.hideConfirmationButtonLoading()
            it.showError(description = throwable.message)
        }
    }

    private fun isLowestBidAvailable(): Boolean {
        return ::buySellDataModel.isInitialized && buySellDataModel.lowestBid != null
    }

    private fun isHighestAskAvailable(): Boolean {
        return ::buySellDataModel.isInitialized && buySellDataModel.highestAsk != null
    }

    private fun isLastPriceAvailable(): Boolean {
        return ::buySellDataModel.isInitialized && buySellDataModel.lastPrice.isGreaterThanZero()
    }

    /**
     * Besides requiring loaded data, this rejects a zero price, which keeps the BUY branch of
     * updateUserAmountForMaxBalance from dividing by zero.
     */
    private fun isUserPriceAvailable(): Boolean {
        return ::buySellDataModel.isInitialized && userPrice.isGreaterThanZero()
    }
}
