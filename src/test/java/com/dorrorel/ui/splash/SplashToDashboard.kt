/*
 * Holds helpers shared by tests in other packages. One walks a logged-in user from splash through
 * the PIN screen to a dashboard it builds. The other collects the visible text of a view tree,
 * depth-first.
 */
package com.dorrorel.ui.splash

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.dorrorel.R
import com.dorrorel.StandInTest
import com.dorrorel.ui.dashboard.DashboardActivity
import com.dorrorel.ui.pincode.VerifyPinCodeFragmentActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Logs in, then goes the user's way: splash, PIN screen (the PIN typed), dashboard. */
internal fun StandInTest.dashboardFromSplash(): DashboardActivity {
    logIn()
    val splash = start(SplashActivity::class.java)
    val pinIntent = splash.waitForNextStarted()
    val pinScreen = Robolectric.buildActivity(VerifyPinCodeFragmentActivity::class.java, pinIntent).setup().get()
    pinScreen.findViewById<EditText>(R.id.verifyPinCodeEditText).setText(StandInTest.PIN)
    waitUntil { pinScreen.isFinishing }
    // The PIN screen's result must reach splash before splash will start the dashboard.
    shadowOf(splash).receiveResult(pinIntent, shadowOf(pinScreen).resultCode, shadowOf(pinScreen).resultIntent)
    return Robolectric.buildActivity(DashboardActivity::class.java, splash.waitForNextStarted()).setup().get()
}

/** The texts of the shown TextViews under [view], in layout order. */
internal fun shownTexts(view: View): List<String> = when {
    // A view that is not shown, by itself or through an ancestor, yields nothing, and neither do
    // its descendants.
    !view.isShown -> emptyList()
    view is TextView -> listOf(view.text.toString())
    // Children are visited by index, so the texts come out in layout order.
    view is ViewGroup -> (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
    else -> emptyList()
}
