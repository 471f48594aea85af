/*
 * Shows the dashboard menu as a vertical RecyclerView list and acts as the MenuView for
 * MenuPresenter. The fragment builds its presenter from injected dependencies and the base class's
 * providers. After that it only renders what the presenter delivers and forwards a restart request
 * to the base fragment's action mechanism.
 */
package com.dorrorel.ui.dashboard.menu

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import com.dorrorel.R
import com.dorrorel.base.BaseMVPFragment
import com.dorrorel.base.FragmentAction
import com.dorrorel.common.values.DataBundleKeys
import com.dorrorel.domain.service.AuthDomainService
import com.dorrorel.ui.dashboard.menu.recyclerview.MenuRecyclerViewAdapter
import com.dorrorel.ui.dashboard.menu.recyclerview.MenuRecyclerViewItem

import kotlinx.android.synthetic.main.fragment_dashboard_menu.*
import org.koin.android.ext.android.inject

class MenuFragment : BaseMVPFragment<MenuView, MenuPresenter>(), MenuView {

    private val authDomainService by inject<AuthDomainService>()

    /**
     * Created with the fragment, so the RecyclerView gets the same adapter instance whenever
     * initView wires it up.
     */
    private val menuRecyclerViewAdapter = MenuRecyclerViewAdapter()

    override fun providePresenter(): MenuPresenter =
        MenuPresenter(resourcesProvider, rxTransformerProvider, authDomainService)

    override fun getLayoutRes() = R.layout.fragment_dashboard_menu

    override fun initView() {
        initRecyclerView()
    }

    private fun initRecyclerView() {
        menuRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        menuRecyclerView.adapter = menuRecyclerViewAdapter
    }

    /**
     * Replaces the adapter's items each call; only calls with isFirstLoad set replay the layout
     * animation, so later updates don't re-animate the list.
     */
    override fun loadRecyclerViewItems(items: List<MenuRecyclerViewItem>, isFirstLoad: Boolean) {
        menuRecyclerViewAdapter.updateItems(items)
        if (isFirstLoad) {
            menuRecyclerView.scheduleLayoutAnimation()
        }
    }

    /**
     * Requests an application restart with the initial login input flag set to false in the action
     * bundle.
     */
    override fun restartApplication() {
        performFragmentAction(
            FragmentAction.RESTART_APPLICATION,
            Bundle().apply { putBoolean(DataBundleKeys.SHOULD_SHOW_INITIAL_LOGIN_INPUT, false) }
        )
    }
}
