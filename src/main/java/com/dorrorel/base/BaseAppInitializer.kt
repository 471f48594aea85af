/*
 * Holds the setup shared by all variants: prepareCoreLibs applies the device default theme when
 * none is chosen and creates the notification channels, and subclasses supply
 * prepareBuildVariantLibs.
 */
package com.dorrorel.base

import android.content.Context

import com.dorrorel.common.notification.NotificationChannelManager
import com.dorrorel.common.theme.ThemeManager

abstract class BaseAppInitializer(val context: Context) {

    fun prepareCoreLibs() {
        initTheme()
        initNotificationChannels()
    }

    private fun initTheme() {
        if (!ThemeManager.isThemeSelected()) {
            ThemeManager.setDefaultThemeForDevice()
        }
    }

    private fun initNotificationChannels() {
        NotificationChannelManager.createNotificationChannels(context)
    }

    abstract fun prepareBuildVariantLibs()
}
