/*
 * Shows a themed screen with a swipeable pager of onboarding pages, a button that opens the login
 * screen, and a text link that opens the registration address in another app. onCreate applies the
 * theme before inflating the layout, then fills the pager and wires both click listeners.
 */
package com.dorrorel.ui.onboarding

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.dorrorel.R
import com.dorrorel.common.resources.ResourcesProvider
import com.dorrorel.common.theme.ThemeManager
import com.dorrorel.ui.login.LoginActivity
import kotlinx.android.synthetic.main.activity_onboarding.*
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

class OnboardingActivity : Activity() {

    companion object {
        fun getStartingIntent(context: Context): Intent {
            return Intent(context, OnboardingActivity::class.java)
        }
    }

    /**
     * Resolved lazily on first use, with this activity passed as the injection parameter; the page
     * builder and the registration link both read their resources through it.
     */
    private val resourcesProvider: ResourcesProvider by inject { parametersOf(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs before the layout is inflated, so whatever it applies to the activity is in place
        // when the views and themed drawables are created.
        ThemeManager.setActivityTheme(this)
        setContentView(R.layout.activity_onboarding)
        initView()
    }

    private fun initView() {
        setOnboardingPages()
        loginButton.setOnClickListener {
            onLoginButtonClicked()
        }
        registerTextView.setOnClickListener {
            onRegisterButtonClicked()
        }
    }

    private fun setOnboardingPages() {
        onboardingViewPager.adapter = OnboardingViewPagerAdapter(OnboardingPageBuilder(resourcesProvider).build())
    }

    private fun onLoginButtonClicked() {
        startLoginActivity()
    }

    private fun startLoginActivity() {
        startActivity(LoginActivity.getStartingIntent(this))
    }

    private fun onRegisterButtonClicked() {
        // Hands the registration address from string resources to whatever app handles ACTION_VIEW
        // for that URI, leaving this screen on the back stack.
        startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse(resourcesProvider.getString(R.string.url_registration))
            )
        )
    }
}
