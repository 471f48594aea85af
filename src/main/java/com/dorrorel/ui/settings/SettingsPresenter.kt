/*
 * Presents the settings screen. When a view attaches, it shows theme indicators that match whether
 * dark theme is on. Theme changes and device disconnection each go through a confirmation dialog
 * first. On confirmation it stores the new theme or clears user data, then asks the view to
 * restart the app.
 */
package com.dorrorel.ui.settings

import com.dorrorel.base.BaseMVPPresenter
import com.dorrorel.base.RxTransformerProvider
import com.dorrorel.common.resources.ResourcesProvider
import com.dorrorel.common.theme.AppTheme
import com.dorrorel.common.theme.ThemeManager
import com.dorrorel.domain.service.AuthDomainService
import net.grandcentrix.thirtyinch.kotlin.deliverToView

class SettingsPresenter(
        resourcesProvider: ResourcesProvider,
        rxTransformerProvider: RxTransformerProvider,
        private val authDomainService: AuthDomainService
) : BaseMVPPresenter<SettingsView>(resourcesProvider, rxTransformerProvider) {

    override fun onAttachView(view: SettingsView) {
        super.onAttachView(view)
        updateChips()
    }

    /**
     * The indicators follow ThemeManager's dark-theme flag rather than the selected AppTheme
     * value.
     */
    private fun updateChips() = deliverToView {
        if (ThemeManager.isDarkThemeEnabled()) it.showIndicatorsForDarkTheme()
        else it.showIndicatorsForLightTheme()
    }

    fun onThemeSelected(appTheme: AppTheme) {
        // Picking the theme already selected shows no dialog, so no restart follows.
        if (ThemeManager.getSelectedTheme() != appTheme) {
            deliverToView { it.showChangeThemeDialog(appTheme) }
        }
    }

    fun onThemeChangeConfirmed(appTheme: AppTheme) {
        // The theme is saved before the restart is requested, so the restarted app starts with the
        // new choice.
        ThemeManager.setSelectedTheme(appTheme)
        deliverToView { it.restartApplication() }
    }

    fun onDisconnectDeviceClicked() {
        deliverToView { it.showDisconnectDeviceDialog() }
    }

    fun onDisconnectDeviceConfirmed() {
        // User data is cleared before the view closes and the app restarts.
        authDomainService.clearUserData()
        deliverToView {
            it.closeView()
            it.restartApplication()
        }
    }
}
