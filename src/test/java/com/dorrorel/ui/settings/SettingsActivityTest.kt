/*
 * Drives the settings screen end to end under Robolectric. It reaches settings through the
 * dashboard's menu and checks that the light theme is marked. It switches to dark through a
 * confirmation dialog and follows the restart into a dark settings screen. It then disconnects and
 * follows the next restart to onboarding. Restarts are read from the application's record of
 * started activities, and each one is built into a fresh SplashActivity so the flow goes on as the
 * app would.
 */
package com.dorrorel.ui.settings

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.afollestad.materialdialogs.WhichButton
import com.dorrorel.R
import com.dorrorel.StandInTest
import com.dorrorel.common.theme.AppTheme
import com.dorrorel.common.theme.ThemeManager
import com.dorrorel.domain.service.AuthDomainService
import com.dorrorel.ui.dashboard.DashboardActivity
import com.dorrorel.ui.onboarding.OnboardingActivity
import com.dorrorel.ui.splash.SplashActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class SettingsActivityTest : StandInTest() {

    /**
     * Pops the next intent the application recorded as started, so a second call gives the
     * following one, not the same one.
     */
    private fun nextAppStart(): Intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /**
     * Gives the light and dark indicator visibilities in that order: [VISIBLE, INVISIBLE] means
     * the light theme is the marked one.
     */
    private fun SettingsActivity.marked(): List<Int> = listOf(
        findViewById<View>(R.id.lightModeIndicatorImageView).visibility,
        findViewById<View>(R.id.darkModeIndicatorImageView).visibility
    )

    private fun SettingsActivity.accent() = resourcesProvider.getAttrColor(R.attr.colorAccent)

    @Test
    fun themeChangeRestartsInTheOtherThemeAndDisconnectRestartsLoggedOut() {
        logIn()
        val dashboard = start(DashboardActivity::class.java)
        dashboard.findViewById<BottomNavigationView>(R.id.dashboardBottomNavigationView).selectedItemId = R.id.bnv_menu
        shadowOf(dashboard).clickMenuItem(R.id.action_settings)
        // Robolectric does not launch started activities, so the settings intent is taken from the
        // dashboard and built by hand.
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, dashboard.waitForNextStarted()).setup().get()
        assertEquals(listOf(View.VISIBLE, View.INVISIBLE), settings.marked())
        assertEquals(settings.accent(), settings.findViewById<TextView>(R.id.lightModeTextView).currentTextColor)

        settings.findViewById<View>(R.id.lightModeImageView).performClick()
        // Picking the theme that is already selected opens no dialog at all.
        assertNull(latestDialog())
        settings.findViewById<View>(R.id.darkModeImageView).performClick()
        // Only a real change asks for confirmation. Confirming stores the theme and starts splash
        // with the task cleared.
        waitForDialog().click(WhichButton.POSITIVE)
        assertEquals(AppTheme.DARK, ThemeManager.getSelectedTheme())
        val restart = nextAppStart()
        assertEquals(SplashActivity::class.java.name, restart.component?.className)
        assertTrue(restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)

        // The restarted screens are dark: settings now marks the dark theme in the dark accent.
        Robolectric.buildActivity(SplashActivity::class.java, restart).setup().get().waitForNextStarted()
        val darkSettings = start(SettingsActivity::class.java)
        assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.robins_egg), darkSettings.accent())
        assertEquals(listOf(View.INVISIBLE, View.VISIBLE), darkSettings.marked())
        assertEquals(darkSettings.accent(), darkSettings.findViewById<TextView>(R.id.darkModeTextView).currentTextColor)

        // Disconnecting also asks first. Once confirmed, settings finishes, the user is logged
        // out, and the next splash start leads to onboarding instead of the PIN screen.
        darkSettings.findViewById<View>(R.id.disconnectDeviceTextView).performClick()
        waitForDialog().click(WhichButton.POSITIVE)
        assertTrue(darkSettings.isFinishing)
        assertFalse(koin<AuthDomainService>().isUserLoggedIn())
        val loggedOut = Robolectric.buildActivity(SplashActivity::class.java, nextAppStart()).setup().get()
        assertEquals(OnboardingActivity::class.java.name, loggedOut.waitForNextStarted().component?.className)
    }
}
