/*
 * Builds the fixed list of four onboarding pages from themed resources. build calls one private
 * helper per page, and the list order is the order in which the pager shows them. Each helper
 * pairs a drawable resolved from a theme attribute with a title and description from string
 * resources, all read through the injected provider.
 */
package com.dorrorel.ui.onboarding

import com.dorrorel.R
import com.dorrorel.common.resources.ResourcesProvider

class OnboardingPageBuilder(
    private val resourcesProvider: ResourcesProvider
) {

    /**
     * Reads every resource through the provider on each call and returns a new list; reordering
     * these entries reorders the pager's pages.
     */
    fun build(): List<OnboardingPage> {
        return listOf(
            buildBuyBitcoinPage(),
            buildEasyVerificationPage(),
            buildSupportPage(),
            buildPoliciesPage()
        )
    }

    /**
     * The icon comes from a theme attribute rather than a fixed drawable, so the image can differ
     * per theme.
     */
    private fun buildBuyBitcoinPage(): OnboardingPage {
        return OnboardingPage(
            resourcesProvider.getAttrDrawable(R.attr.themed_drawable_onboarding_rocket),
            resourcesProvider.getString(R.string.onboarding_buy_bitcoin_title),
            resourcesProvider.getString(R.string.onboarding_buy_bitcoin_description)
        )
    }

    private fun buildEasyVerificationPage(): OnboardingPage {
        return OnboardingPage(
            resourcesProvider.getAttrDrawable(R.attr.themed_drawable_onboarding_cash),
            resourcesProvider.getString(R.string.onboarding_easy_verification_title),
            resourcesProvider.getString(R.string.onboarding_easy_verification_description)
        )
    }

    private fun buildSupportPage(): OnboardingPage {
        return OnboardingPage(
            resourcesProvider.getAttrDrawable(R.attr.themed_drawable_onboarding_support),
            resourcesProvider.getString(R.string.onboarding_support_title),
            resourcesProvider.getString(R.string.onboarding_support_description)
        )
    }

    private fun buildPoliciesPage(): OnboardingPage {
        return OnboardingPage(
            resourcesProvider.getAttrDrawable(R.attr.themed_drawable_onboarding_policies),
            resourcesProvider.getString(R.string.onboarding_policies_title),
            resourcesProvider.getString(R.string.onboarding_policies_description)
        )
    }
}
