/*
 * Shows one of the user's orders. The starting intent carries an order id, and the activity passes
 * it to an OrderDetailsPresenter built with the injected orders service. Through the
 * OrderDetailsView callbacks, the screen toggles loading, fills every field of a UserOrder and
 * shows, hides or spins the cancel button. Swipe-refresh, taps on the market name and the cancel
 * button, and confirmation of the cancel dialog are forwarded to the presenter. Choosing the
 * market can finish the screen with a result carrying the market coin.
 */
package com.dorrorel.ui.orderdetails

import android.content.Context
import android.content.Intent
import android.view.View

import com.bumptech.glide.Glide
import com.dorrorel.R
import com.dorrorel.base.BaseMVPSecuredActivity
import com.dorrorel.common.activityresult.ResultCode
import com.dorrorel.common.extensions.animateSlideTextChange
import com.dorrorel.common.extensions.roundedString
import com.dorrorel.common.extensions.roundedStringWithCurrency
import com.dorrorel.common.extensions.toDateTimeString
import com.dorrorel.common.utils.MarketUtil
import com.dorrorel.common.utils.OrderUtil
import com.dorrorel.common.values.DataBundleKeys
import com.dorrorel.communication.model.order.OrderSide
import com.dorrorel.communication.model.order.OrderStatus
import com.dorrorel.communication.model.order.UserOrder
import com.dorrorel.domain.service.OrdersDomainService

import java.math.BigDecimal

import kotlinx.android.synthetic.main.activity_order_details.*

import org.koin.android.ext.android.inject

/**
 * Displays details of order.
 */
class OrderDetailsActivity : BaseMVPSecuredActivity<OrderDetailsView, OrderDetailsPresenter>(), OrderDetailsView {

    companion object {

        /**
         * Extra key that getStartingIntent writes and providePresenter reads, so both sides must
         * use this same constant.
         */
        const val ORDER_ID_NAME = "order_id_key"

        /**
         * Builds the intent that opens the details of the given order.
         */
        fun getStartingIntent(context: Context, orderID: String): Intent {
            val intent = Intent(context, OrderDetailsActivity::class.java)
            intent.putExtra(ORDER_ID_NAME, orderID)
            return intent
        }
    }

    /**
     * Resolved lazily by Koin on first access, which happens when providePresenter builds the
     * presenter.
     */
    private val ordersDomainService: OrdersDomainService by inject()

    override fun getLayoutRes() = R.layout.activity_order_details

    /**
     * A missing order-id extra becomes an empty string rather than null, so the presenter is
     * always given a non-null id.
     */
    override fun providePresenter(): OrderDetailsPresenter {
        return OrderDetailsPresenter(
            resourcesProvider,
            rxTransformerProvider,
            intent.getStringExtra(ORDER_ID_NAME) ?: "",
            ordersDomainService
        )
    }

    /**
     * The listeners only forward events, so refresh and market-selection behaviour is decided by
     * the presenter, not here.
     */
    override fun initView() {
        initActionBar()
        orderDetailsSwipeRefreshLayout.setOnRefreshListener { presenter.onRefresh() }
        orderDetailsMarketCoinTextView.setOnClickListener { presenter.onMarketNameClicked() }
    }

    private fun initActionBar() = toolbar.run {
        setSupportActionBar(this)
        setNavigationOnClickListener { onBackPressed() }
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
    }

    /**
     * INVISIBLE rather than GONE keeps the content's layout space reserved while the progress
     * indicator shows.
     */
    override fun showLoading() {
        orderDetailsContentLayout.visibility = View.INVISIBLE

        orderDetailsProgress.show()
    }

    /**
     * Clearing isRefreshing here means a first load and a pull-to-refresh both end through this
     * one method.
     */
    override fun hideLoading() {
        orderDetailsProgress.hide()

        orderDetailsContentLayout.visibility = View.VISIBLE
        orderDetailsSwipeRefreshLayout.isRefreshing = false
    }

    /**
     * isOrderStatusChanged only affects the status field: true slides the new text in, false sets
     * it directly, and every other field is simply overwritten.
     */
    override fun showOrder(userOrder: UserOrder, isOrderStatusChanged: Boolean) {
        showIcon(userOrder.iconUrl)
        showMarket(MarketUtil.getMarketCoinFromCurrencies(userOrder.baseCurrency, userOrder.quoteCurrency))
        showSide(userOrder.side)
        showCreatedAt(userOrder.createdAt.toDateTimeString())
        // Price and total are shown with the quote currency, while quantity and completed use the
        // base currency.
        showPrice(userOrder.currencyPrice, userOrder.quoteCurrency)
        showQuantity(userOrder.currencyAmount, userOrder.baseCurrency)
        showTotal(userOrder.total, userOrder.quoteCurrency)
        showStatus(userOrder.status, isOrderStatusChanged)
        showCompleted(userOrder.completed, userOrder.baseCurrency)
    }

    private fun showIcon(iconUrl: String) {
        Glide.with(this)
            .load(iconUrl)
            .into(orderDetailsCurrencyImageView)
    }

    private fun showMarket(marketCoin: String) {
        orderDetailsMarketCoinTextView.text = marketCoin
    }

    private fun showSide(orderSide: OrderSide) {
        // The same side value picks both a string resource and a colour resource from OrderUtil,
        // so text and colour always match.
        orderDetailsCategoryTextView.text = resourcesProvider.getString(OrderUtil.getSideNameStringRes((orderSide)))
        orderDetailsCategoryTextView.setTextColor(resourcesProvider.getColor(OrderUtil.getSideColorRes(orderSide)))
    }

    private fun showCreatedAt(createdAt: String) {
        orderDetailsDateTextView.text = createdAt
    }

    private fun showPrice(price: BigDecimal, quoteCurrency: String) {
        orderDetailsPriceLabelTextView.text = resourcesProvider.getString(R.string.order_details_price)
        orderDetailsPriceTextView.text = price.roundedStringWithCurrency(quoteCurrency)
    }

    private fun showQuantity(amount: BigDecimal, baseCurrency: String) {
        orderDetailsQuantityTextView.text = amount.roundedStringWithCurrency(baseCurrency)
    }

    private fun showTotal(total: BigDecimal, quoteCurrency: String) {
        orderDetailsTotalTextView.text = total.roundedStringWithCurrency(quoteCurrency)
    }

    private fun showStatus(status: OrderStatus, isOrderStatusChanged: Boolean) {
        if (!isOrderStatusChanged) {
            orderDetailsStatusTextView.text = resourcesProvider.getString(
                OrderUtil.getStatusNameStringRes(status))
        } else {
            orderDetailsStatusTextView.animateSlideTextChange(
                resourcesProvider.getString(OrderUtil.getStatusNameStringRes(status)))
        }
    }

    private fun showCompleted(completed: BigDecimal, baseCurrency: String) {
        // The completed amount is rounded according to baseCurrency, and baseCurrency is also
        // passed as the second format argument.
        orderDetailsCompletedTextView.text = resourcesProvider.getStringFormatted(
            R.string.order_details_completed_formatted, completed.roundedString(baseCurrency), baseCurrency
        )
    }

    /**
     * setOnClickListener replaces any earlier listener, so calling this more than once does not
     * stack click handlers.
     */
    override fun showCancelOrderButton() {
        orderDetailsCancelButtonSpace.visibility = View.VISIBLE
        orderDetailsCancelButton.visibility = View.VISIBLE
        orderDetailsCancelButton.setOnClickListener { presenter.onCancelOrderButtonClicked() }
    }

    /**
     * The spinner is hidden too, so hiding the button during a cancel in progress leaves no
     * loading indicator behind.
     */
    override fun hideCancelOrderButton() {
        orderDetailsCancelButtonSpinKitView.visibility = View.GONE
        orderDetailsCancelButton.visibility = View.GONE
        orderDetailsCancelButtonSpace.visibility = View.GONE
    }

    /**
     * Only the confirm action is wired to the presenter, through onCancelOrderConfirmed.
     */
    override fun showCancelOrderDialog() {
        dialogManager.showUnsafeActionDialog(
            resourcesProvider.getString(R.string.dialog_order_cancel_title),
            resourcesProvider.getString(R.string.dialog_order_cancel_message),
            resourcesProvider.getString(R.string.order_details_cancel_this_order),
            { presenter.onCancelOrderConfirmed() }
        )
    }

    /**
     * The button is GONE while the spinner shows, so it cannot be tapped again until
     * hideCancelButtonLoading brings it back.
     */
    override fun showCancelButtonLoading() {
        orderDetailsCancelButton.visibility = View.GONE
        orderDetailsCancelButtonSpinKitView.visibility = View.VISIBLE
    }

    override fun hideCancelButtonLoading() {
        orderDetailsCancelButtonSpinKitView.visibility = View.GONE
        orderDetailsCancelButton.visibility = View.VISIBLE
    }

    /**
     * setResult must be called before finish so the caller receives MARKET_SELECTED_RESULT with
     * the coin under DataBundleKeys.MARKET_COIN.
     */
    override fun closeViewWithMarketSelectedResult(marketCoin: String) {
        val resultCode = ResultCode.MARKET_SELECTED_RESULT.value
        val resultData = Intent()
        resultData.putExtra(DataBundleKeys.MARKET_COIN, marketCoin)
        setResult(resultCode, resultData)

        finish()
    }
}
