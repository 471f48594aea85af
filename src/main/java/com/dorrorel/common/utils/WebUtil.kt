/*
 * Opens addresses from a Context: as a plain ACTION_VIEW intent, inside a Custom Tab tinted from
 * the current theme, or as a store listing that falls back to the plain browser path when the
 * market link can't be opened.
 */
package com.dorrorel.common.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.TypedValue

import androidx.browser.customtabs.CustomTabsIntent

import com.dorrorel.R

object WebUtil {

    private const val GOOGLE_PLAY_WEBSITE_URL_BASE = "https://play.google.com/store/apps/details?id="
    private const val GOOGLE_PLAY_MARKET_URL_BASE = "market://details?id="

    fun openUrlInBrowser(context: Context, url: String) {
        Uri.parse(url)?.let {
            context.startActivity(Intent(Intent.ACTION_VIEW, it))
        }
    }

    fun openUrlInCustomTab(context: Context, url: String) {
        Uri.parse(url)?.let {
            // Start animations slide the page in from the right, and exit animations slide it back
            // the other way.
            val builder = CustomTabsIntent.Builder()
                .setToolbarColor(getCustomTabHeaderColor(context))
                .addDefaultShareMenuItem()
                .setStartAnimations(context, R.anim.enter_from_right, R.anim.exit_to_left)
                .setExitAnimations(context, R.anim.enter_from_left, R.anim.exit_to_right)
            val customTabsIntent = builder.build()
            customTabsIntent.launchUrl(context, it)
        }
    }


    private fun getCustomTabHeaderColor(context: Context): Int {
        val typedValue = TypedValue()
        // Passing true resolves references, so an attribute that points at a colour resource
        // yields the final colour int in data.
        context.theme.resolveAttribute(R.attr.themed_color_custom_tab_toolbar, typedValue, true)
        return typedValue.data
    }

    fun openPackageInPlayStore(context: Context, packageName: String) {
        try {
            Uri.parse("$GOOGLE_PLAY_MARKET_URL_BASE$packageName")?.let {
                context.startActivity(Intent(Intent.ACTION_VIEW, it))
            }
        } catch (e: Exception) {
            // Reached when startActivity throws, such as when no app handles the market scheme;
            // the same package name is then appended to the website base instead.
            openUrlInBrowser(context, "$GOOGLE_PLAY_WEBSITE_URL_BASE$packageName")
        }
    }
}
