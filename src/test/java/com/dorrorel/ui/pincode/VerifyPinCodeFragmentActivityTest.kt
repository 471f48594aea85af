/*
 * Exercises the PIN check screen. A wrong PIN shakes and clears, and the right one returns
 * PIN_VERIFIED_RESULT to the splash. The fingerprint path falls back to the keyboard when a scan
 * fails, and the can't-log-in route logs out and restarts at the splash. Biometric availability
 * and prompts are driven through Robolectric's BiometricManager and BiometricPrompt shadows. The
 * main looper's clock is advanced in small steps so posted callbacks and the shake animation can
 * be observed.
 */
package com.dorrorel.ui.pincode

import android.content.Intent
import android.hardware.biometrics.BiometricManager
import android.hardware.biometrics.BiometricPrompt
import android.os.Looper
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import com.afollestad.materialdialogs.WhichButton
import com.dorrorel.R
import com.dorrorel.StandInTest
import com.dorrorel.common.activityresult.ResultCode
import com.dorrorel.domain.service.AuthDomainService
import com.dorrorel.ui.dashboard.DashboardActivity
import com.dorrorel.ui.onboarding.OnboardingActivity
import com.dorrorel.ui.splash.SplashActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowChoreographer

class VerifyPinCodeFragmentActivityTest : StandInTest() {

    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun fromTheSplashAWrongPinShakesAndClearsAndTheRightPinOpensTheDashboard() {
        // Turned off before the screen is built; the hidden fingerprint icon below confirms it.
        withoutBiometrics()
        logIn()
        val splash = start(SplashActivity::class.java)
        val pinIntent = splash.waitForNextStarted()
        val pin = Robolectric.buildActivity(VerifyPinCodeFragmentActivity::class.java, pinIntent).setup().get()
        assertEquals(View.GONE, pin.findViewById<View>(R.id.verifyPinCodeFingerprintImageView).visibility)

        // Frames only as the clock moves, so the shake can be watched.
        ShadowChoreographer.setPaused(true)
        pin.typePin("0000")
        val circles = pin.findViewById<View>(R.id.circlesContainer)
        // Fifteen samples 20 ms apart cover 300 ms of the shake, which must swing more than 10 px
        // each way; the samples go into the failure message.
        val shake = (1..15).map { idle(20); circles.translationX }
        assertTrue("shake $shake", shake.maxOrNull()!! > 10 && shake.minOrNull()!! < -10)
        // The wrong entry is cleared and the screen stays open for another try.
        assertEquals("", pin.findViewById<EditText>(R.id.verifyPinCodeEditText).text.toString())
        assertFalse(pin.isFinishing)

        pin.typePin(PIN)
        assertTrue(pin.isFinishing)
        assertEquals(ResultCode.PIN_VERIFIED_RESULT.value, shadowOf(pin).resultCode)
        // Forwarded by hand; the splash then opens the dashboard.
        shadowOf(splash).receiveResult(pinIntent, shadowOf(pin).resultCode, shadowOf(pin).resultIntent)
        assertEquals(DashboardActivity::class.java.name, splash.waitForNextStarted().component?.className)
    }

    @Test
    fun whereBiometricsAreAvailableTheFingerprintIsOfferedAndItsSuccessVerifies() {
        logIn()
        // Biometrics stay available here; built with false, the screen shows icon and title but
        // opens no prompt, while true below opens one.
        val titled = Robolectric.buildActivity(VerifyPinCodeFragmentActivity::class.java,
            VerifyPinCodeFragmentActivity.getStartingIntent(app, false)).setup().get()
        idle(1000)
        assertEquals(View.VISIBLE, titled.findViewById<View>(R.id.verifyPinCodeFingerprintImageView).visibility)
        assertEquals(View.VISIBLE, titled.findViewById<TextView>(R.id.verifyPinCodeTitleTextView).visibility)
        assertNull("no prompt unless the initial input is asked for", ShadowBiometricPrompt.getCurrentPrompt())

        val pin = Robolectric.buildActivity(VerifyPinCodeFragmentActivity::class.java,
            VerifyPinCodeFragmentActivity.getStartingIntent(app, true)).setup().get()
        idle(1000)
        assertNotNull(ShadowBiometricPrompt.getCurrentPrompt())
        val keyboard = app.getSystemService(InputMethodManager::class.java)
        // The keyboard is hidden first, so its return can only come from the failed scan.
        keyboard.hideSoftInputFromWindow(pin.findViewById<EditText>(R.id.verifyPinCodeEditText).windowToken, 0)
        assertFalse(shadowOf(keyboard).isSoftInputVisible)
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT, "Too many attempts")
        // A failed scan falls back to the keyboard.
        waitWithClock { shadowOf(keyboard).isSoftInputVisible }
        assertFalse(pin.isFinishing)

        // Tapping the icon asks again, and a successful scan verifies just like a correct PIN.
        pin.findViewById<View>(R.id.verifyPinCodeFingerprintImageView).performClick()
        idle(1000)
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        waitWithClock { pin.isFinishing }
        assertEquals(ResultCode.PIN_VERIFIED_RESULT.value, shadowOf(pin).resultCode)
    }

    @Test
    fun cantLogInAsksToDisconnectAndConfirmingClearsDataAndRestartsToOnboarding() {
        withoutBiometrics()
        logIn()
        val auth = koin<AuthDomainService>()
        // Built without an intent, so the screen runs with no extras.
        val pin = Robolectric.buildActivity(VerifyPinCodeFragmentActivity::class.java).setup().get()
        val cantLogIn = pin.findViewById<View>(R.id.verifyPinCodeCantLoginTextView)

        cantLogIn.performClick()
        // Declining the dialog leaves the user logged in.
        waitForDialog().click(WhichButton.NEGATIVE)
        assertTrue(auth.isUserLoggedIn())
        cantLogIn.performClick()
        val dialog = waitForDialog()
        assertEquals(app.getString(R.string.dialog_pin_code_cant_login_title),
            dialog.findViewById<TextView>(R.id.md_text_title).text.toString())
        dialog.click(WhichButton.POSITIVE)
        assertFalse(auth.isUserLoggedIn())

        // The restart goes through the application, so it is read from the app's shadow, not the
        // activity's.
        val restart = shadowOf(app).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, restart.component?.className)
        // A bitwise check that holds whatever other flags are set, as long as CLEAR_TASK is among
        // them.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, restart).setup().get()
        // Logged out, the splash goes to onboarding instead of the PIN screen.
        assertEquals(OnboardingActivity::class.java.name, splash.waitForNextStarted().component?.className)
    }

    /**
     * Makes the shadowed BiometricManager report that authentication is not possible.
     */
    private fun withoutBiometrics() =
        Shadow.extract<ShadowBiometricManager>(app.getSystemService(BiometricManager::class.java)).setCanAuthenticate(false)

    /**
     * Like the login test's idle(), but with a chosen step, so the shake and the prompts can be
     * stepped through in short slices.
     */
    private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** Goldfinger answers from its own thread, then posts to the main looper. */
    private fun waitWithClock(done: () -> Boolean) = waitUntil { idle(100); done() }

    /** Key by key, as the keyboard enters them. */
    private fun VerifyPinCodeFragmentActivity.typePin(digits: String) {
        // Unlike the login test's helper, no idling follows the digits, so anything the screen
        // posts runs only when the caller advances the looper.
        val field = findViewById<EditText>(R.id.verifyPinCodeEditText)
        digits.forEach { field.append(it.toString()) }
    }
}
