/*
 * Fetches the user's orders through OrdersDomainService, caches them in userOrders, and sends them
 * to OrdersView. A persisted setting decides whether the view gets all orders or only open ones.
 * Each view attach shows the cache or a loading state, then queries again. Toggling the checkbox
 * re-filters the cache without a new query.
 */
package com.dorrorel.ui.dashboard.orders

import com.dorrorel.base.BaseMVPPresenter
import com.dorrorel.base.RxTransformerProvider
import com.dorrorel.common.resources.ResourcesProvider
import com.dorrorel.communication.model.order.OrderStatus
import com.dorrorel.communication.model.order.UserOrder
import com.dorrorel.domain.service.OrdersDomainService
import com.dorrorel.domain.service.SettingsDomainService
import net.grandcentrix.thirtyinch.kotlin.deliverToView

class OrdersPresenter(
    resourcesProvider: ResourcesProvider, rxTransformerProvider: RxTransformerProvider,
    private val ordersDomainService: OrdersDomainService,
    private val settingsDomainService: SettingsDomainService
) : BaseMVPPresenter<OrdersView>(resourcesProvider, rxTransformerProvider) {

    /**
     * Holds the last successful query result, kept across view attaches so a returning view can
     * show it while the refetch runs.
     */
    private var userOrders: List<UserOrder> = emptyList()

    override fun onAttachView(view: OrdersView) {
        super.onAttachView(view)

        showInitialContent()
        updateShowOpenOrdersOnlyCheckboxState()
    }

    private fun showInitialContent() {
        // A loading state appears only when nothing is cached. The query then runs in both cases.
        if (userOrders.isEmpty()) {
            deliverToView { showLoading() }
        } else {
            showUserOrders()
        }

        getOrders()
    }

    private fun updateShowOpenOrdersOnlyCheckboxState() {
        deliverToView {
            setShowOpenOrdersOnlyCheckboxChecked(settingsDomainService.shouldShowOnlyOpenOrders)
        }
    }

    private fun getOrders() {
        execute(ordersDomainService.getUserOrders(), this::onGetUserOrdersSuccess, this::onGetUserOrdersError)
    }

    private fun onGetUserOrdersSuccess(queriedUserOrders: List<UserOrder>) {
        // Example: with an empty cache and 3 returned orders, isFirstLoad is true. The next
        // refresh sees 3 cached and passes false. An empty result leaves the cache empty, so the
        // following load counts as first again.
        val isFirstLoad = userOrders.isEmpty()
        userOrders = queriedUserOrders

        showUserOrders(isFirstLoad)
    }

    private fun showUserOrders(isFirstLoad: Boolean = false) {
        if (settingsDomainService.shouldShowOnlyOpenOrders) {
            showOpenOrders(isFirstLoad)
        } else {
            showAllOrders(isFirstLoad)
        }
    }

    private fun showOpenOrders(isFirstLoad: Boolean) {
        // Only NEW and PARTIALLY_FILLED orders count as open.
        val openUserOrders =
            userOrders.filter { it.status == OrderStatus.NEW || it.status == OrderStatus.PARTIALLY_FILLED }

        deliverToView {
            hideLoading()
            showOrders(openUserOrders, isFirstLoad)
        }
    }

    private fun showAllOrders(isFirstLoad: Boolean) {
        deliverToView {
            hideLoading()
            showOrders(userOrders, isFirstLoad)
        }
    }

    private fun onGetUserOrdersError(throwable: Throwable) {
        deliverToView {
            // The callback passed here closes the view, so a failed refresh also ends the screen.
            showError(description = throwable.message) {
                closeView()
            }
        }
    }

    fun onRefresh() {
        getOrders()
    }

    fun onShowOpenOrdersOnlyCheckboxStateChange(state: Boolean) {
        // A repeated state is ignored. A real change is saved and the cached orders are redrawn
        // with isFirstLoad false.
        if (state != settingsDomainService.shouldShowOnlyOpenOrders) {
            settingsDomainService.shouldShowOnlyOpenOrders = state
            showUserOrders()
        }
    }
}
