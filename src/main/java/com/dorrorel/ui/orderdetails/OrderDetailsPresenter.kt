/*
 * Fetches one order by its ID and drives the order-details screen. On first attach it shows
 * loading and fetches; later attaches redraw the cached order. Every successful fetch goes through
 * onGetOrderSuccess, which records whether the status differs from the order already held, caches
 * the new order, then renders it and shows or hides the cancel button. Confirming a cancel calls
 * the service and then fetches the order again, so the redrawn order reflects the cancellation.
 */
package com.dorrorel.ui.orderdetails

import com.dorrorel.base.BaseMVPPresenter
import com.dorrorel.base.RxTransformerProvider
import com.dorrorel.common.resources.ResourcesProvider
import com.dorrorel.common.utils.MarketUtil
import com.dorrorel.common.utils.OrderUtil
import com.dorrorel.communication.model.order.UserOrder
import com.dorrorel.domain.service.OrdersDomainService
import io.reactivex.disposables.Disposable
import net.grandcentrix.thirtyinch.kotlin.deliverToView

class OrderDetailsPresenter(
	resourcesProvider: ResourcesProvider,
	rxTransformerProvider: RxTransformerProvider,
	private val orderID: String,
	private val ordersDomainService: OrdersDomainService
): BaseMVPPresenter<OrderDetailsView>(resourcesProvider, rxTransformerProvider) {

	private var isOrderStatusChanged = false
	private lateinit var userOrder: UserOrder

	override fun onAttachView(view: OrderDetailsView) {
		super.onAttachView(view)
		if (!this::userOrder.isInitialized) {
			deliverToView { it.showLoading() }
			getOrderDetailsData()
		} else {
			showUserOrder()
		}
	}

	private fun getOrderDetailsData(): Disposable = execute(
		ordersDomainService.getOrder(orderID),
		::onGetOrderSuccess,
		::onGetOrderError
	)

	private fun onGetOrderSuccess(queriedUserOrder: UserOrder) {
		// This must run before userOrder is replaced, because the comparison reads the old order.
		// On the first fetch userOrder is uninitialized, so the flag is false.
		isOrderStatusChanged = wasUserOrderStatusChanged(queriedUserOrder)
		userOrder = queriedUserOrder
		showUserOrder()
	}

	private fun wasUserOrderStatusChanged(newUserOrder: UserOrder): Boolean {
		if (this::userOrder.isInitialized) {
			if (userOrder.status != newUserOrder.status) {
				return true
			}
		}
		return false
	}

	private fun showUserOrder() = deliverToView { view ->
			view.hideLoading()
			view.showOrder(userOrder, isOrderStatusChanged)
			if (OrderUtil.isCancellable(userOrder)) {
				view.showCancelOrderButton()
			} else {
				view.hideCancelOrderButton()
			}
		}

	/**
	 * A failed fetch shows the error, and its callback closes the screen.
	 */
	private fun onGetOrderError(throwable: Throwable) = deliverToView { view ->
		view.showError(description = throwable.message) { view.closeView() }
	}

	fun onCancelOrderButtonClicked() {
		deliverToView { it.showCancelOrderDialog() }
	}

	fun onCancelOrderConfirmed() {
		deliverToView { it.showCancelButtonLoading() }
		cancelOrder()
	}

	private fun cancelOrder(): Disposable = execute(
		ordersDomainService.cancelOrder(orderID),
		::onCancelOrderSuccess,
		::onCancelOrderError
	)

	private fun onCancelOrderSuccess(queriedUserOrder: UserOrder) {
		// The order returned by the cancel call is ignored. A fresh fetch replaces the cache and
		// sets the status-change flag.
		getOrderDetailsData()
	}

	private fun onCancelOrderError(throwable: Throwable) = deliverToView { view ->
		view.hideCancelButtonLoading()
		view.showError(description = throwable.message)
	}

	fun onRefresh(): Disposable = getOrderDetailsData()

	fun onMarketNameClicked() {
		// Without this guard, a click before the first successful fetch would read an
		// uninitialized lateinit property and throw.
		if (this::userOrder.isInitialized) {
			deliverToView { view ->
				view.closeViewWithMarketSelectedResult(MarketUtil.getMarketCoinFromCurrencies(
					userOrder.baseCurrency,
					userOrder.quoteCurrency
				))
			}
		}
	}
}
