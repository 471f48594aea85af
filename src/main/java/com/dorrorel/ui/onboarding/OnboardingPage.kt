/*
 * Holds the icon, title and description shown on one onboarding page.
 */
package com.dorrorel.ui.onboarding

import android.graphics.drawable.Drawable

data class OnboardingPage(
    val icon: Drawable,
    val title: String,
    val description: String
)
