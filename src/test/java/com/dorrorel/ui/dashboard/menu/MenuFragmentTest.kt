/*
 * Checks the dashboard's menu tab in order: the user header row, five link rows that each open a
 * page as a custom tab, the version row, and the log-out row. Log out finishes the dashboard and
 * restarts the app from the splash. Rows are read by position, so their order is part of what is
 * checked.
 */
package com.dorrorel.ui.dashboard.menu

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.browser.customtabs.CustomTabsIntent
import com.dorrorel.R
import com.dorrorel.StandInTest
import com.dorrorel.ui.pincode.VerifyPinCodeFragmentActivity
import com.dorrorel.ui.splash.SplashActivity
import com.dorrorel.ui.splash.dashboardFromSplash
import com.dorrorel.ui.splash.shownTexts
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A screen tall enough for every menu row. */
@Config(qualifiers = "w360dp-h900dp")
class MenuFragmentTest : StandInTest() {

    @Test
    fun menuShowsTheUserOpensTheLinksAndLogoutRestartsToThePinScreen() {
        val dashboard = dashboardFromSplash()
        // The tab is selected by setting the selected item rather than by a click.
        dashboard.findViewById<BottomNavigationView>(R.id.dashboardBottomNavigationView).selectedItemId = R.id.bnv_menu
        // Waits until all eight rows are laid out, which the tall screen leaves room for.
        waitUntil { dashboard.findViewById<ViewGroup>(R.id.menuRecyclerView)?.childCount == 8 }
        val rows = dashboard.findViewById<ViewGroup>(R.id.menuRecyclerView)!!.let { list -> (0 until 8).map { list.getChildAt(it) } }

        assertEquals(listOf("Alice Walker", "alice@example.com"), shownTexts(rows[0]))
        // Rows are clicked one by one, and each label is paired with the intent its click starts,
        // so the i-th label must match the i-th address.
        val links = rows.subList(1, 6).map { row -> row.performClick(); shownTexts(row)[0] to dashboard.waitForNextStarted() }
        assertEquals(listOf("News", "Security", "Legal", "Support", "Contact us"), links.map { it.first })
        assertEquals(listOf("news", "security", "privacy-policy", "support", "contact").map { "https://exchange-app.example/$it" },
            links.map { it.second.dataString })
        // A view intent carrying the custom-tabs session extra is what a custom-tab launch
        // produces.
        assertTrue(links.all { (_, intent) -> intent.action == Intent.ACTION_VIEW && intent.hasExtra(CustomTabsIntent.EXTRA_SESSION) })
        assertEquals(listOf("Version 1.0.8"), shownTexts(rows[7]))

        assertEquals(listOf("Log out"), shownTexts(rows[6]))
        rows[6].performClick()
        assertTrue(dashboard.isFinishing)
        // With the dashboard finished, the restart is read from the application and built into a
        // fresh splash, whose next start is the PIN screen.
        val restart = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val splash = Robolectric.buildActivity(SplashActivity::class.java, restart).setup().get()
        val pinScreen = Robolectric.buildActivity(VerifyPinCodeFragmentActivity::class.java, splash.waitForNextStarted()).setup().get()
        // Restarted without the initial login input, the PIN screen shows its title instead.
        assertEquals(View.VISIBLE, pinScreen.findViewById<View>(R.id.verifyPinCodeTitleTextView).visibility)
    }
}
