/*
 * Shows the confirm-identity step of login: a themed description and a next button whose click
 * goes to the presenter. The presenter checks camera permission through the shared
 * PermissionManager. Once permission is allowed, it calls back showQRCodeScannerFragment, which
 * hands navigation to the base fragment. Permission results arrive here and are forwarded so the
 * manager can finish its request.
 */
package com.dorrorel.ui.login.confirmidentity

import android.text.SpannableString
import com.dorrorel.R
import com.dorrorel.base.BaseMVPFragment
import com.dorrorel.base.FragmentAction
import com.dorrorel.common.extensions.formatAsList
import com.dorrorel.common.permission.PermissionManager
import com.dorrorel.common.theme.ThemeManager
import kotlinx.android.synthetic.main.fragment_login_confirm_identity.*
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

class ConfirmIdentityFragment : BaseMVPFragment<ConfirmIdentityView, ConfirmIdentityPresenter>(),
    ConfirmIdentityView {

    /**
     * Injected lazily with this fragment as a parameter; the same instance goes to the presenter
     * and receives the forwarded permission results.
     */
    private val permissionManager: PermissionManager by inject { parametersOf(this) }

    override fun getLayoutRes() = R.layout.fragment_login_confirm_identity

    override fun providePresenter()
            : ConfirmIdentityPresenter = ConfirmIdentityPresenter(
        resourcesProvider, rxTransformerProvider, permissionManager)

    override fun initView() {
        showTutorialText()
        confirmIdentityNextButton.setOnClickListener { presenter.onNextButtonClick() }
    }

    private fun showTutorialText() {
        SpannableString(resourcesProvider.getString(R.string.login_confirm_identity_description))
            .apply {
                // formatAsList runs on the SpannableString receiver with an accent color:
                // robins_egg in dark theme, cerulean otherwise.
                confirmIdentityDescriptionTextView.text = formatAsList(
                    resourcesProvider.getColor(
                        if (ThemeManager.isDarkThemeEnabled()) R.color.robins_egg else R.color.cerulean)
                )
            }
    }

    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<String>,
                                            grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Without this forward, the manager never sees the outcome of the camera request, so its
        // pending callback cannot run.
        permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun showQRCodeScannerFragment() {
        performFragmentAction(FragmentAction.SHOW_QR_CODE_SCANNER_FRAGMENT)
    }
}
