/*
 * Settings screen where the user picks a dark or light theme or disconnects the device. initView
 * wires the toolbar and click listeners, and each click is forwarded to SettingsPresenter. The
 * presenter answers through the SettingsView methods here, which highlight the current theme or
 * open confirmation dialogs. Confirmed choices go back to the presenter, and restartApplication
 * hands off to the injected application object. The application and auth service come from Koin
 * through lazy inject().
 */
package com.dorrorel.ui.settings

import android.content.Context
import android.content.Intent
import android.view.View
import com.dorrorel.DorroRelApplication
import com.dorrorel.R
import com.dorrorel.base.BaseMVPActivity
import com.dorrorel.common.theme.AppTheme
import com.dorrorel.domain.service.AuthDomainService
import kotlinx.android.synthetic.main.activity_settings.*
import org.koin.android.ext.android.inject

class SettingsActivity : BaseMVPActivity<SettingsView, SettingsPresenter>(), SettingsView {

    /**
     * Resolved through Koin on first access; used here only to restart the app.
     */
    private val dorroRelApplication: DorroRelApplication by inject()
    private val authDomainService: AuthDomainService by inject()

    override fun getLayoutRes() = R.layout.activity_settings

    /**
     * The presenter gets the activity's resource and Rx providers plus the injected auth service.
     */
    override fun providePresenter() = SettingsPresenter(resourcesProvider, rxTransformerProvider,
            authDomainService)

    override fun initView() {
        initActionBar()
        initThemeImageViews()
        initDisconnectDeviceButton()
    }

    private fun initActionBar() {
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
    }

    private fun initThemeImageViews() {
        darkModeImageView.setOnClickListener {
            presenter.onThemeSelected(AppTheme.DARK)
        }

        lightModeImageView.setOnClickListener {
            presenter.onThemeSelected(AppTheme.LIGHT)
        }
    }

    private fun initDisconnectDeviceButton() {
        disconnectDeviceTextView.setOnClickListener {
            presenter.onDisconnectDeviceClicked()
        }
    }

    override fun showIndicatorsForDarkTheme() {
        // The option is highlighted with the theme's accent colour, and its check indicator is
        // made visible.
        darkModeTextView.setTextColor(resourcesProvider.getAttrColor(R.attr.colorAccent))
        darkModeIndicatorImageView.visibility = View.VISIBLE
    }

    override fun showIndicatorsForLightTheme() {
        lightModeTextView.setTextColor(resourcesProvider.getAttrColor(R.attr.colorAccent))
        lightModeIndicatorImageView.visibility = View.VISIBLE
    }

    override fun showDisconnectDeviceDialog() {
        // The presenter callback runs only if the user confirms in the dialog.
        dialogManager.showDisconnectDeviceDialog({
            presenter.onDisconnectDeviceConfirmed()
        })
    }

    override fun showChangeThemeDialog(appTheme: AppTheme) {
        // The theme is not applied on click; the chosen value is captured in the confirm lambda,
        // so the presenter receives it only after the user accepts the restart.
        dialogManager.showUnsafeActionDialog(
                resourcesProvider.getString(R.string.dialog_theme_change_title),
                resourcesProvider.getString(R.string.dialog_theme_change_description),
                resourcesProvider.getString(R.string.restart)
        ) {
            presenter.onThemeChangeConfirmed(appTheme)
        }
    }

    override fun restartApplication() {
        dorroRelApplication.restart()
    }

    companion object {

        /**
         * Plain intent for opening this screen, with no extras.
         */
        fun getStartingIntent(context: Context) = Intent(context, SettingsActivity::class.java)
    }
}
