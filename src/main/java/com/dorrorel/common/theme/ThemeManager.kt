/*
 * Reads and writes the user's theme choice through PersistentStorage, which is fetched from Koin
 * on first use, and turns that choice into an Activity style. Every query reads storage again, so
 * nothing about the theme is cached here.
 */
package com.dorrorel.common.theme

import android.app.Activity
import com.dorrorel.R
import com.dorrorel.communication.local.persistence.PersistentStorage
import kotlin.LazyThreadSafetyMode
import org.koin.core.KoinComponent

object ThemeManager : KoinComponent {

    /**
     * LazyThreadSafetyMode.NONE does no locking, so the first access should come from a single
     * thread.
     */
    private val persistentStorage: PersistentStorage by lazy(LazyThreadSafetyMode.NONE) {
        getKoin().get<PersistentStorage>()
    }

    fun isThemeSelected() = persistentStorage.getSelectedAppTheme() != AppTheme.UNDEFINED

    fun isDarkThemeEnabled() = persistentStorage.getSelectedAppTheme() == AppTheme.DARK

    fun getSelectedTheme() = persistentStorage.getSelectedAppTheme()

    fun setSelectedTheme(appTheme: AppTheme) {
        persistentStorage.setAppThemeSelected(appTheme)
    }

    /**
     * Anything other than DARK, including UNDEFINED, gets the light style; setTheme must run
     * before the activity inflates its views for the style to apply.
     */
    fun setActivityTheme(activity: Activity) = activity.setTheme(
            if (isDarkThemeEnabled()) {
                R.style.AppTheme_Dark
            } else {
                R.style.AppTheme_Light
            })

    fun setDefaultThemeForDevice() {
        setSelectedTheme(AppTheme.LIGHT)
    }
}
