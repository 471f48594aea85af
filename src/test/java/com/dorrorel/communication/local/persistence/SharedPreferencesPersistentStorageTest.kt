/*
 * Checks that SharedPreferencesPersistentStorage writes to preferences that a new instance over
 * the same application reads back. It also checks that clearStorage returns every value to its
 * default. state gathers the checked values in a fixed order, so one list comparison covers them
 * all.
 */
package com.dorrorel.communication.local.persistence

import com.dorrorel.StandInTest
import com.dorrorel.common.theme.AppTheme
import com.dorrorel.communication.model.auth.UserData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class SharedPreferencesPersistentStorageTest : StandInTest() {

    private fun SharedPreferencesPersistentStorage.state() = listOf(
        hasSavedFiatCurrencies(), isFiatCurrency("USD"), isFiatCurrency("BTC"), getSelectedAppTheme(),
        getShowOnlyWalletsWithResources(), getShowOnlyOpenOrders(), getUserData()
    )

    @Test
    fun valuesOutliveTheInstanceAndClearStorageRemovesThemAll() {
        val app = RuntimeEnvironment.getApplication()
        val alice = UserData("alice@example.com", "u-1001", "Alice", "Walker")
        with(SharedPreferencesPersistentStorage(app)) {
            assertFalse(hasSavedFiatCurrencies())
            saveFiatCurrency("USD")
            setAppThemeSelected(AppTheme.DARK)
            setShowOnlyWalletsWithResources(true)
            setShowOnlyOpenOrders(true)
            saveUserData(alice)
        }

        val reopened = SharedPreferencesPersistentStorage(app)
        // USD was saved as fiat and BTC was not, so the two isFiatCurrency checks read true and
        // false.
        assertEquals(listOf(true, true, false, AppTheme.DARK, true, true, alice), reopened.state())
        reopened.clearStorage()
        // After clearing, the theme falls back to UNDEFINED and the user data to four empty
        // strings, not null.
        assertEquals(listOf(false, false, false, AppTheme.UNDEFINED, false, false, UserData("", "", "", "")), reopened.state())
        // A third, fresh instance also sees the cleared values, so clearing reaches the stored
        // preferences and not just this instance.
        assertTrue(SharedPreferencesPersistentStorage(app).state() == reopened.state())
    }
}
