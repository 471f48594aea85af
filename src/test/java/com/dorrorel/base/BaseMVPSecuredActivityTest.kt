/*
 * Checks the PIN lock of a secured screen. The test drives a MarketSearchActivity through pause,
 * stop, restart and resume while Joda's clock is held at fixed times. leaveAt records when the
 * screen was paused, and comeBackAt reports which activity, if any, the screen started on its
 * return. The clock goes back to the system clock after each test, so later tests see real time.
 */
package com.dorrorel.base

import android.content.Intent
import com.dorrorel.StandInTest
import com.dorrorel.ui.marketsearch.MarketSearchActivity
import com.dorrorel.ui.pincode.VerifyPinCodeFragmentActivity
import org.joda.time.DateTimeUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class BaseMVPSecuredActivityTest : StandInTest() {

    /**
     * Read once, when the test instance is built; every fixed time below is an offset from it.
     */
    private val start = DateTimeUtils.currentTimeMillis()

    @After
    fun systemClock() = DateTimeUtils.setCurrentMillisSystem()

    @Test
    fun aSecuredScreenAsksForThePinWhenItComesBackMoreThanTenMinutesAfterItWasPaused() {
        logIn()
        val screen = Robolectric.buildActivity(MarketSearchActivity::class.java).setup()
        fun leaveAt(millis: Long) {
            DateTimeUtils.setCurrentMillisFixed(start + millis)
            screen.pause().stop()
        }
        fun comeBackAt(millis: Long): Intent? {
            DateTimeUtils.setCurrentMillisFixed(start + millis)
            screen.restart().resume()
            return shadowOf(screen.get()).nextStartedActivity
        }

        leaveAt(0)
        assertNull("exactly ten minutes is still in the session", comeBackAt(TEN_MINUTES))
        leaveAt(TEN_MINUTES)
        // Paused at ten minutes and back at twenty minutes and one millisecond: one millisecond
        // past the ten-minute limit, so the PIN screen is asked for.
        val ask = comeBackAt(2 * TEN_MINUTES + 1)!!
        assertEquals(VerifyPinCodeFragmentActivity::class.java.name, ask.component?.className)
        assertTrue(ask.getBooleanExtra(VerifyPinCodeFragmentActivity.SHOW_INITIAL_LOGIN_INPUT, false))

        // The PIN screen is shown over it and closes: it is the last paused, so no second ask.
        leaveAt(3 * TEN_MINUTES)
        Robolectric.buildActivity(VerifyPinCodeFragmentActivity::class.java, ask).setup().pause()
        assertNull(comeBackAt(5 * TEN_MINUTES))
    }

    companion object {
        private const val TEN_MINUTES = 10 * 60_000L
    }
}
