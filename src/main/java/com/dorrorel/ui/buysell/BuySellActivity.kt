/*
 * Shows the form for placing a buy or sell order on one market and hands every user action to
 * BuySellPresenter, which answers through the BuySellView methods below. The presenter is built
 * from the four intent extras written by getStartingIntent. initView only wires listeners; the
 * presenter later fills the fields, switches the loading states, and opens order details. Field
 * edits reach the presenter through text watchers, and any setText made by the presenter passes
 * back through those same watchers.
 */
package com.dorrorel.ui.buysell

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.dorrorel.R
import com.dorrorel.base.BaseMVPSecuredActivity
import com.dorrorel.common.extensions.isGreaterThanZero
import com.dorrorel.common.extensions.roundedString
import com.dorrorel.common.extensions.roundedStringWithCurrency
import com.dorrorel.common.utils.CurrencyUtil
import com.dorrorel.common.utils.OrderUtil
import com.dorrorel.common.values.Chars
import com.dorrorel.communication.model.order.OrderSide
import com.dorrorel.communication.model.order.UserOrder
import com.dorrorel.domain.service.BuySellDomainService
import com.dorrorel.ui.orderdetails.OrderDetailsActivity

import java.math.BigDecimal

import kotlinx.android.synthetic.main.activity_buy_sell.*

import org.koin.android.ext.android.inject

class BuySellActivity : BaseMVPSecuredActivity<BuySellView, BuySellPresenter>(), BuySellView {

    companion object {

        const val ORDER_SIDE = "buy_sell_order_side"
        const val MARKET_COIN = "buy_sell_market_coin"
        const val USER_PRICE = "buy_sell_user_price"
        const val USER_AMOUNT = "buy_sell_user_amount"

        /**
         * The price and amount may be null, and putExtra stores them as null. providePresenter
         * reads a missing or null extra as an empty string.
         */
        fun getStartingIntent(
            context: Context, orderSide: String, marketCoin: String,
            userPriceDecimal: String?, userAmountDecimal: String?
        ): Intent {
            return Intent(context, BuySellActivity::class.java).apply {
                putExtra(ORDER_SIDE, orderSide)
                putExtra(MARKET_COIN, marketCoin)
                putExtra(USER_PRICE, userPriceDecimal)
                putExtra(USER_AMOUNT, userAmountDecimal)
            }
        }
    }

    override fun getLayoutRes(): Int? = R.layout.activity_buy_sell

    /**
     * Each extra falls back to an empty string, so the presenter always gets four non-null
     * strings.
     */
    override fun providePresenter(): BuySellPresenter {
        return BuySellPresenter(
            resourcesProvider, rxTransformerProvider, buySellDomainService,
            intent.getStringExtra(ORDER_SIDE) ?: "",
            intent.getStringExtra(MARKET_COIN) ?: "",
            intent.getStringExtra(USER_PRICE) ?: "",
            intent.getStringExtra(USER_AMOUNT) ?: ""
        )
    }

    /**
     * inject gives a lazy delegate, so Koin resolves the service the first time providePresenter
     * reads it.
     */
    private val buySellDomainService by inject<BuySellDomainService>()

    override fun initView() {
        initActionBar()
        initEditTexts()
        initChips()
        initFeeButtons()
    }

    private fun initActionBar() {
        toolbar.apply {
            setSupportActionBar(this)
            setNavigationOnClickListener { onBackPressed() }
        }

        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
        }
    }

    private fun initEditTexts() {
        // afterTextChanged sends the full current text on every change. This includes the text set
        // by showPrice, so a value the presenter pushes returns to onPriceChanged.
        buySellPriceTextInputLayout.editText?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                presenter.onPriceChanged(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        // Same as the price watcher: showAmount's setText also calls onAmountChanged with the
        // rounded text.
        buySellAmountTextInputLayout.editText?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                presenter.onAmountChanged(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
    }

    /**
     * The chips only notify the presenter. Any resulting price or amount comes back through
     * showPrice or showAmount.
     */
    private fun initChips() {
        buySellHighestAskChip.setOnClickListener {
            presenter.onHighestAskClicked()
        }

        buySellLowestBidChip.setOnClickListener {
            presenter.onLowestBidClicked()
        }

        buySellLastPriceChip.setOnClickListener {
            presenter.onLastPriceClicked()
        }

        buySellMaxChip.setOnClickListener {
            presenter.onMaxClicked()
        }
    }

    private fun initFeeButtons() {
        // The label and the question-mark icon both lead to onFeeClicked and so to the same
        // dialog.
        buySellFeeLabelTextView.setOnClickListener {
            presenter.onFeeClicked()
        }

        buySellFeeQuestionMarkImageView.setOnClickListener {
            presenter.onFeeClicked()
        }
    }

    override fun setToolbarTitle(orderSide: OrderSide, currency: String) {
        // Joins the side's name string, a space, and the currency code.
        val title = resourcesProvider.getString(OrderUtil.getSideNameStringRes(orderSide)) + Chars.SPACE + currency
        supportActionBar?.title = title
    }

    override fun setInputFilter(baseCurrency: String, quoteCurrency: String) {
        // Assigning filters replaces any existing ones. Price input follows the quote currency's
        // filter and amount input follows the base currency's filter.
        buySellPriceTextInputLayout.editText?.filters =
            arrayOf(CurrencyUtil.getInputFilterForCurrency(quoteCurrency))

        buySellAmountTextInputLayout.editText?.filters =
            arrayOf(CurrencyUtil.getInputFilterForCurrency(baseCurrency))
    }

    override fun showData(
        balance: BigDecimal,
        userPrice: BigDecimal,
        userAmount: BigDecimal,
        userTotal: BigDecimal,
        orderSide: OrderSide,
        baseCurrency: String,
        quoteCurrency: String
    ) {
        // On BUY the balance is shown in the quote currency, because that is what is spent;
        // otherwise it is shown in the base currency.
        buySellBalanceTextView.text =
            balance.roundedStringWithCurrency(if (orderSide == OrderSide.BUY) quoteCurrency else baseCurrency)

        // A price or amount that fails isGreaterThanZero leaves its field as it is. The total
        // below is always shown.
        if (userPrice.isGreaterThanZero()) {
            showPrice(userPrice, quoteCurrency)
        }

        if (userAmount.isGreaterThanZero()) {
            showAmount(userAmount, baseCurrency)
        }

        showUserTotal(userTotal, quoteCurrency, orderSide)

        buySellPriceCurrencyTextView.text = quoteCurrency
        buySellAmountCurrencyTextView.text = baseCurrency
    }

    override fun showLoading() {
        // INVISIBLE rather than GONE keeps the content's layout space while the progress indicator
        // shows.
        buySellContentLayout.visibility = View.INVISIBLE
        buySellProgress.show()
    }

    override fun hideLoading() {
        buySellProgress.hide()
        buySellContentLayout.visibility = View.VISIBLE
    }

    override fun showAmount(amount: BigDecimal, baseCurrency: String) {
        // The rounded text fires the amount watcher, so the presenter receives the rounded value.
        buySellAmountTextInputLayout.editText?.setText(amount.roundedString(baseCurrency))
    }

    override fun showPrice(price: BigDecimal, quoteCurrency: String) {
        buySellPriceTextInputLayout.editText?.setText(price.roundedString(quoteCurrency))
    }

    override fun showUserTotal(total: BigDecimal, quoteCurrency: String, orderSide: OrderSide) {
        // The total takes the side's color, and its text is written with the quote currency.
        buySellTotalTextView.setTextColor(
            resourcesProvider.getColor(
                OrderUtil.getSideColorRes(orderSide)
            )
        )
        buySellTotalTextView.text = total.roundedStringWithCurrency(quoteCurrency)
    }

    override fun setConfirmButtonEnabled(enabled: Boolean) {
        buySellConfirmationButton.isEnabled = enabled
    }

    override fun setConfirmButtonType(orderSide: OrderSide) {
        buySellConfirmationButton.text = resourcesProvider.getString(OrderUtil.getSideNameStringRes(orderSide))
        // The when covers both sides, BUY and SELL, so each gets its own background drawable.
        val buttonBackground = when (orderSide) {
            OrderSide.BUY -> R.drawable.background_buy_button
            OrderSide.SELL -> R.drawable.background_sell_button
        }
        buySellConfirmationButton.background = resourcesProvider.getDrawable(buttonBackground)

        // The click listener is only attached here, so the button does nothing until the presenter
        // calls setConfirmButtonType.
        buySellConfirmationButton.setOnClickListener {
            presenter.onConfirmOrderButtonClicked()
        }
    }

    override fun showFeeDialog() {
        dialogManager.showInfoDialog(
            resourcesProvider.getString(R.string.buy_sell_fee_dialog_title),
            resourcesProvider.getString(R.string.buy_sell_fee_dialog_content)
        )
    }

    override fun showConfirmationButtonLoading() {
        // The button is removed while the spinner shows, so it cannot be tapped again during the
        // request.
        buySellConfirmationButton.visibility = View.GONE
        buySellConfirmationButtonSpinKitView.visibility = View.VISIBLE
    }

    override fun hideConfirmationButtonLoading() {
        buySellConfirmationButtonSpinKitView.visibility = View.GONE
        buySellConfirmationButton.visibility = View.VISIBLE
    }

    override fun showOrderDetailsActivity(userOrder: UserOrder) {
        // Only the order's id goes to the details screen.
        startActivity(OrderDetailsActivity.getStartingIntent(this, userOrder.id))
    }
}
