package com.dorrorel.ui.splash

import android.app.NotificationManager
import android.content.Intent
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.TextView
import com.afollestad.materialdialogs.WhichButton
import com.dorrorel.R
import com.dorrorel.StandInTest
import exchange.standin.ExchangeStandIn
import com.dorrorel.common.theme.AppTheme
import com.dorrorel.common.theme.ThemeManager
import com.dorrorel.ui.onboarding.OnboardingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import com.dorrorel.domain.service.WalletsDomainService
import com.dorrorel.ui.dashboard.DashboardActivity
import com.dorrorel.ui.pincode.VerifyPinCodeFragmentActivity
import android.widget.EditText
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class SplashActivityTest : StandInTest() {

    @Test
    fun startSetsThemeAndChannelThenLoggedOutUserGoesToOnboarding() {
        val app = RuntimeEnvironment.getApplication()
        // Both the light theme and the default notification channel already exist before splash
        // starts.
        assertEquals(AppTheme.LIGHT, ThemeManager.getSelectedTheme())
        val notifications = app.getSystemService(NotificationManager::class.java)
        assertNotNull(notifications.getNotificationChannel(app.getString(R.string.notification_channel_default_id)))

        val splash = start(SplashActivity::class.java)
        // The accent is resolved from the activity's own theme, so it shows which theme splash
        // applied.
        val accent = TypedValue().also { splash.theme.resolveAttribute(R.attr.colorAccent, it, true) }
        assertEquals(splash.getColor(R.color.cerulean), accent.data)
        // The app name is the text of the first child inside the first child of the content view.
        assertEquals(app.getString(R.string.app_name), (splash.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup)
            .let { (it.getChildAt(0) as TextView).text.toString() })

        assertEquals(OnboardingActivity::class.java.name, splash.waitForNextStarted().component?.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun updateRequiredDialogOpensTheStoreAndExitCloses() {
        // Setting the server's minimum app version to 9.0.0 makes splash show the update-required
        // dialog.
        exchange.minimumAppVersion = "9.0.0"
        val splash = start(SplashActivity::class.java)

        val dialog = waitForDialog()
        dialog.click(WhichButton.POSITIVE)
        val store = splash.waitForNextStarted()
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("market://details?id=com.dorrorel", store.dataString)
        // Opening the store leaves the dialog up; only the negative button finishes splash.
        assertTrue(dialog.isShowing)

        dialog.click(WhichButton.NEGATIVE)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun loggedInUserLoadsDataThenVerifiedPinOpensDashboard() {
        logIn()
        val splash = start(SplashActivity::class.java)

        // For a logged-in user, splash asks for the PIN before anything else. Robolectric does not
        // deliver the PIN screen's result, so it is handed back to splash further down.
        val pinRequest = splash.waitForNextStarted()
        assertEquals(VerifyPinCodeFragmentActivity::class.java.name, pinRequest.component?.className)
        // wallets were loaded on the way, which saves the fiat currencies
        assertTrue(koin<WalletsDomainService>().hasSavedFiatCurrencies())

        val pinScreen = Robolectric.buildActivity(VerifyPinCodeFragmentActivity::class.java, pinRequest).setup().get()
        pinScreen.findViewById<EditText>(R.id.verifyPinCodeEditText).setText(PIN)
        // Typing the PIN is enough for the PIN screen to finish by itself; its result code and
        // data then go to splash.
        waitUntil { pinScreen.isFinishing }
        val result = shadowOf(pinScreen)
        shadowOf(splash).receiveResult(pinRequest, result.resultCode, result.resultIntent)

        assertEquals(DashboardActivity::class.java.name, splash.waitForNextStarted().component?.className)
    }

    @Test
    fun networkErrorShowsDialogWhoseDismissalRetries() {
        val port = exchange.port
        // With the server down, the first load fails and shows a dialog.
        exchange.shutdown()
        exchange.setAppUrlProperties()
        val splash = start(SplashActivity::class.java)

        val dialog = waitForDialog()
        // A new server on the same port is up before the dialog is dismissed, so the retry
        // succeeds.
        exchange = ExchangeStandIn().start(port)
        dialog.dismissAndIdle()

        assertEquals(OnboardingActivity::class.java.name, splash.waitForNextStarted().component?.className)
    }
}
