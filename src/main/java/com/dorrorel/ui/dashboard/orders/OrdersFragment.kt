/*
 * Screen listing the user's orders; it builds its presenter from injected services and acts as
 * that presenter's view. User input, swipe-to-refresh and the open-only checkbox, goes to the
 * presenter, which calls back showLoading, hideLoading, showOrders and
 * setShowOpenOrdersOnlyCheckboxChecked. Rows come through OrdersAdapter, and a tapped row triggers
 * a fragment action carrying the order id.
 */
package com.dorrorel.ui.dashboard.orders

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import androidx.core.widget.ContentLoadingProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dorrorel.R
import com.dorrorel.base.BaseMVPFragment
import com.dorrorel.base.FragmentAction
import com.dorrorel.common.extensions.setVisibleInvisible
import com.dorrorel.common.values.DataBundleKeys
import com.dorrorel.common.view.emptylistplaceholder.EmptyListPlaceholder
import com.dorrorel.communication.model.order.UserOrder
import com.dorrorel.domain.service.OrdersDomainService
import com.dorrorel.domain.service.SettingsDomainService
import org.koin.android.ext.android.inject

class OrdersFragment : BaseMVPFragment<OrdersView, OrdersPresenter>(), OrdersView {

    private val ordersDomainService by inject<OrdersDomainService>()
    private val settingsDomainService by inject<SettingsDomainService>()
    /**
     * Built at field init with a reference to onOrderClick, so one adapter and its diff state last
     * as long as this fragment instance.
     */
    private val ordersAdapter = OrdersAdapter(::onOrderClick)

    override fun providePresenter(): OrdersPresenter {
        return OrdersPresenter(
            resourcesProvider,
            rxTransformerProvider,
            ordersDomainService,
            settingsDomainService
        )
    }

    /**
     * Reads views through requireView, so it needs the fragment's view to exist.
     */
    override fun initView() {
        initRecyclerView()
        initCheckBox()
        requireView().findViewById<SwipeRefreshLayout>(R.id.ordersSwipeRefreshLayout)
            .setOnRefreshListener { presenter.onRefresh() }
    }

    private fun initRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.ordersRecyclerView).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = ordersAdapter
        }
    }

    private fun initCheckBox() {
        requireView().findViewById<CheckBox>(R.id.ordersShowOnlyOpenCheckBox)
            .setOnCheckedChangeListener { _, isChecked ->
                presenter.onShowOpenOrdersOnlyCheckboxStateChange(isChecked)
            }
    }

    /**
     * Hides both the list and the empty placeholder while the progress bar shows, so no stale
     * content stays visible.
     */
    override fun showLoading() {
        requireView().findViewById<RecyclerView>(R.id.ordersRecyclerView).apply {
            visibility = View.INVISIBLE
        }

        requireView().findViewById<EmptyListPlaceholder>(R.id.ordersEmptyListPlaceholder).apply {
            visibility = View.INVISIBLE
        }

        requireView().findViewById<ContentLoadingProgressBar>(R.id.ordersProgress).show()
    }

    override fun hideLoading() {
        requireView().findViewById<RecyclerView>(R.id.ordersRecyclerView).apply {
            visibility = View.VISIBLE
        }

        requireView().findViewById<ContentLoadingProgressBar>(R.id.ordersProgress).hide()
        // Also stops the swipe spinner, ending a refresh started through onRefresh.
        requireView().findViewById<SwipeRefreshLayout>(R.id.ordersSwipeRefreshLayout).apply {
            isRefreshing = false
        }
    }

    override fun showOrders(userOrders: List<UserOrder>, isFirstLoad: Boolean) {
        ordersAdapter.showOrders(userOrders)

        if (isFirstLoad) {
            // Schedule animation, only on the first load.
            requireView().findViewById<RecyclerView>(R.id.ordersRecyclerView)
                .scheduleLayoutAnimation()
        }

        // Placeholder visibility follows whether this list is empty, after the adapter has
        // received the same list.
        requireView().findViewById<EmptyListPlaceholder>(R.id.ordersEmptyListPlaceholder).apply {
            setVisibleInvisible(userOrders.isEmpty())
        }
    }

    override fun setShowOpenOrdersOnlyCheckboxChecked(checked: Boolean) {
        requireView().findViewById<CheckBox>(R.id.ordersShowOnlyOpenCheckBox).apply {
            // Setting isChecked fires the listener from initCheckBox when the state changes, which
            // calls the presenter again.
            isChecked = checked
        }
    }

    private fun onOrderClick(userOrder: UserOrder) {
        // Only the order id goes into the bundle, under DataBundleKeys.ORDER_ID.
        performFragmentAction(FragmentAction.SHOW_ORDER_DETAILS, Bundle().apply {
            putString(DataBundleKeys.ORDER_ID, userOrder.id)
        })
    }

    override fun getLayoutRes() = R.layout.fragment_dashboard_orders
}
