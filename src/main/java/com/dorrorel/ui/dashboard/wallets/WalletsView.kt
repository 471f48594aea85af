/*
 * The view the wallets presenter drives, covering the loading indicator, the summed USD balance,
 * the filter checkbox state and the wallet list with its first-load flag.
 */
package com.dorrorel.ui.dashboard.wallets

import com.dorrorel.base.BaseMVPView
import com.dorrorel.communication.model.wallet.Wallet
import java.math.BigDecimal

interface WalletsView : BaseMVPView {

    fun showLoading()

    fun showBalance(balance: BigDecimal)

    fun showWithResourcesOnlyCheckboxState(state: Boolean)

    fun showWallets(wallets: List<Wallet>, isFirstLoad: Boolean = false)

    fun hideLoading()
}
