/*
 * Lists what the settings presenter can ask its screen to do: theme indicators, confirmation
 * dialogs and restart.
 */
package com.dorrorel.ui.settings

import com.dorrorel.base.BaseMVPView
import com.dorrorel.common.theme.AppTheme

interface SettingsView : BaseMVPView {

    fun showIndicatorsForDarkTheme()

    fun showIndicatorsForLightTheme()

    fun showChangeThemeDialog(appTheme: AppTheme)

    fun showDisconnectDeviceDialog()

    fun restartApplication()

}
