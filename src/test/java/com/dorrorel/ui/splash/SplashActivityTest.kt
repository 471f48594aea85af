package com.dorrorel.ui.splash

import android.app.NotificationManager
import android.content.Intent
import com.afollestad.materialdialogs.WhichButton
import com.dorrorel.R
import com.dorrorel.StandInTest
import com.dorrorel.common.theme.AppTheme
import com.dorrorel.common.theme.ThemeManager
import com.dorrorel.ui.onboarding.OnboardingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class SplashActivityTest : StandInTest() {

    @Test
    fun startSetsThemeAndChannelThenLoggedOutUserGoesToOnboarding() {
        val app = RuntimeEnvironment.getApplication()
        assertEquals(AppTheme.LIGHT, ThemeManager.getSelectedTheme())
        val notifications = app.getSystemService(NotificationManager::class.java)
        assertNotNull(notifications.getNotificationChannel(app.getString(R.string.notification_channel_default_id)))

        val splash = start(SplashActivity::class.java)

        assertEquals(OnboardingActivity::class.java.name, splash.waitForNextStarted().component?.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun updateRequiredDialogOpensTheStoreAndExitCloses() {
        exchange.minimumAppVersion = "9.0.0"
        val splash = start(SplashActivity::class.java)

        val dialog = waitForDialog()
        dialog.click(WhichButton.POSITIVE)
        val store = splash.waitForNextStarted()
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("market://details?id=com.dorrorel", store.dataString)
        assertTrue(dialog.isShowing)

        dialog.click(WhichButton.NEGATIVE)
        assertTrue(splash.isFinishing)
    }
}
