/*
 * Displays the dashboard's wallet list as a passive view driven by a presenter. Pull to refresh
 * and the header checkbox are forwarded to the presenter, which calls back the view methods to
 * toggle loading, show the balance, fill the adapter and set the checkbox. Both domain services
 * are injected only to be handed to the presenter. Tapping a row turns the wallet's currency names
 * into a Bundle sent as a fragment action.
 */
package com.dorrorel.ui.dashboard.wallets

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.dorrorel.R
import com.dorrorel.base.BaseMVPFragment
import com.dorrorel.base.FragmentAction
import com.dorrorel.common.extensions.roundedStringWithCurrency
import com.dorrorel.common.extensions.setVisibleInvisible
import com.dorrorel.common.values.CurrencyCodes
import com.dorrorel.common.values.DataBundleKeys
import com.dorrorel.communication.model.wallet.Wallet
import com.dorrorel.domain.service.SettingsDomainService
import com.dorrorel.domain.service.WalletsDomainService
import java.math.BigDecimal
import kotlinx.android.synthetic.main.fragment_dashboard_wallets.*
import org.koin.android.ext.android.inject

class WalletsFragment : BaseMVPFragment<WalletsView, WalletsPresenter>(), WalletsView {

    private val walletsDomainService: WalletsDomainService by inject()
    private val settingsDomainService: SettingsDomainService by inject()

    /**
     * Created once per fragment and given the click handler as a function reference, so every row
     * tap arrives in onWalletClick.
     */
    private val walletsAdapter = WalletsAdapter(this::onWalletClick)

    //region ==========================BaseMVPFragment overridden methods==============================

    override fun getLayoutRes(): Int = R.layout.fragment_dashboard_wallets

    override fun providePresenter() = WalletsPresenter(
        resourcesProvider,
        rxTransformerProvider,
        walletsDomainService,
        settingsDomainService
    )

    override fun initView() {
        initRecyclerView()
        initCheckBox()
        // The spinner started by this gesture is cleared in hideLoading, so the presenter must end
        // each refresh through it.
        walletsSwipeRefreshLayout.setOnRefreshListener { presenter.onRefresh() }
    }

    //endregion
    //region ==========================Initialization methods==========================================================

    private fun initRecyclerView() {
        walletsRecyclerView.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = walletsAdapter
            addItemDecoration(
                DividerItemDecoration(
                    requireContext(),
                    DividerItemDecoration.VERTICAL
                ).apply {
                    // Replaces the divider's default drawable with this resource for the space
                    // between rows.
                    setDrawable(resourcesProvider.getDrawable(R.drawable.separator_vertical_transparent_medium))
                })
        }
    }

    private fun initCheckBox() {
        // CompoundButton also fires this listener when isChecked is set in code, so
        // showWithResourcesOnlyCheckboxState reports a changed state back to the presenter.
        walletsHeaderCheckBox.setOnCheckedChangeListener { _, isChecked ->
            presenter.onShowWalletsWithResourcesCheckboxStateChange(isChecked)
        }
    }

    //endregion
    //region ==========================WalletsView interface's methods=================================================

    override fun showLoading() {
        walletsHeaderLayout.visibility = View.INVISIBLE
        walletsRecyclerView.visibility = View.INVISIBLE
        // hideLoading does not restore the placeholder; only showWallets decides whether it
        // appears.
        walletsEmptyListPlaceholder.visibility = View.INVISIBLE
        walletsProgress.show()
    }

    override fun hideLoading() {
        walletsHeaderLayout.visibility = View.VISIBLE
        walletsRecyclerView.visibility = View.VISIBLE
        walletsProgress.hide()
        // Also stops the pull-to-refresh indicator, so one call ends both a first load and a
        // refresh.
        walletsSwipeRefreshLayout.isRefreshing = false
    }

    override fun showBalance(balance: BigDecimal) {
        // The currency label is always USD, whatever the wallets' own currencies are.
        walletsHeaderBalanceTextView.text = balance.roundedStringWithCurrency(CurrencyCodes.USD)
    }

    override fun showWallets(wallets: List<Wallet>, isFirstLoad: Boolean) {
        walletsAdapter.showWallets(wallets)
        // Shown for an empty list, hidden when at least one wallet is present.
        walletsEmptyListPlaceholder.setVisibleInvisible(wallets.isEmpty())
        // Row layout animation plays only on the first load, not after refreshes or filter
        // changes.
        if (isFirstLoad) walletsRecyclerView.scheduleLayoutAnimation()
    }

    override fun showWithResourcesOnlyCheckboxState(state: Boolean) {
        walletsHeaderCheckBox.isChecked = state
    }

    //endregion
    //region ==========================Other helper methods============================================================

    private fun onWalletClick(wallet: Wallet) {
        // Only the currency code and full name are passed on, not the Wallet itself.
        performFragmentAction(
            FragmentAction.SHOW_WALLET_DETAILS,
            Bundle().apply {
                putString(DataBundleKeys.CURRENCY_NAME, wallet.currency)
                putString(DataBundleKeys.CURRENCY_FULL_NAME, wallet.fullCurrencyName)
            }
        )
    }

    //endregion
}
