/*
 * Opens onboarding as the splash does, then checks its four pages, their theme-dependent icons and
 * where the register and login links lead. Pages are built straight from the pager's adapter
 * instead of being swiped to. Icons are compared by the resource name their drawable was loaded
 * from. The theme test sets ThemeManager to dark and resets it to light in a finally block, so
 * other tests keep the default.
 */
package com.dorrorel.ui.onboarding

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.dorrorel.R
import com.dorrorel.StandInTest
import com.dorrorel.common.theme.AppTheme
import com.dorrorel.common.theme.ThemeManager
import com.dorrorel.ui.login.LoginActivity
import com.dorrorel.ui.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class OnboardingActivityTest : StandInTest() {

    @Test
    fun fromSplashFourThemedPagesThenRegisterOpensUrlAndLoginOpensLogin() {
        val splash = start(SplashActivity::class.java)
        // The splash only records its next intent; it is replayed into a real OnboardingActivity.
        val onboarding = Robolectric.buildActivity(OnboardingActivity::class.java, splash.waitForNextStarted()).setup().get()

        assertEquals(
            listOf("Buy bitcoin", "Easy verification", "Support", "Clear policies"),
            pages(onboarding).map { it.findViewById<TextView>(R.id.onboardingPageTitleTextView).text.toString() })
        // With the default theme every page uses the light icon set.
        assertEquals(LIGHT_ICONS, icons(onboarding))

        onboarding.findViewById<View>(R.id.registerTextView).performClick()
        val register = shadowOf(onboarding).nextStartedActivity
        // Registration is a VIEW intent for the url_registration address, not an activity named by
        // class.
        assertEquals(Intent.ACTION_VIEW, register.action)
        assertEquals(onboarding.getString(R.string.url_registration), register.dataString)

        onboarding.findViewById<View>(R.id.loginButton).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(onboarding).nextStartedActivity.component?.className)
    }

    @Test
    fun pageIconsFollowTheSelectedTheme() {
        // ThemeManager is an object that keeps its storage for the whole JVM: restore the default.
        ThemeManager.setSelectedTheme(AppTheme.DARK)
        try {
            val onboarding = Robolectric.buildActivity(OnboardingActivity::class.java).setup().get()
            // The dark expectation is derived by name: "onboarding_rocket_light" becomes
            // "onboarding_rocket_dark", and likewise for each page.
            assertEquals(LIGHT_ICONS.map { it.replace("_light", "_dark") }, icons(onboarding))
        } finally {
            ThemeManager.setSelectedTheme(AppTheme.LIGHT)
        }
    }

    /** Each page as the pager would make it. */
    private fun pages(activity: OnboardingActivity): List<View> {
        val pager = activity.findViewById<ViewPager>(R.id.onboardingViewPager)
        val adapter = pager.adapter!!
        // Each page is instantiated into a throwaway FrameLayout, so all four exist at once
        // whatever the pager is showing; the cast expects the adapter to return the page view
        // itself.
        return (0 until adapter.count).map { adapter.instantiateItem(FrameLayout(activity), it) as View }
    }

    private fun icons(activity: OnboardingActivity) = pages(activity).map {
        val icon = it.findViewById<ImageView>(R.id.onboardingPageImageView).drawable
        // Robolectric's drawable shadow keeps the resource id the drawable was created from,
        // turned here into its entry name.
        activity.resources.getResourceEntryName(shadowOf(icon).createdFromResId)
    }

    companion object {
        private val LIGHT_ICONS = listOf("onboarding_rocket_light", "onboarding_cash_light", "onboarding_support_light", "onboarding_policies_light")
    }
}
