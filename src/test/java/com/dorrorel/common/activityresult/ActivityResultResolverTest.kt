/*
 * Checks ActivityResultResolver.resolve, which turns a request code, a result code and an optional
 * data Intent into a typed result. Under the PIN request, the result depends on the result code. A
 * market-selected result code wins even over the PIN request. Any other pair becomes
 * UnknownActivityResult.
 */
package com.dorrorel.common.activityresult

import android.app.Application
import android.app.Activity
import android.content.Intent
import com.dorrorel.common.activityresult.activityresults.MarketSelectedActivityResult
import com.dorrorel.common.activityresult.activityresults.PinVerifiedActivityResult
import com.dorrorel.common.activityresult.activityresults.UnknownActivityResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// A plain Application: these rules need no Koin.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ActivityResultResolverTest {

    private val pinRequest = RequestCode.VERIFY_PIN_CODE_ACTIVITY_REQUEST.value

    @Test
    fun pinRequestsResolveToVerifiedOnlyForThePinResultAndMarketResultsWinOverTheRequest() {
        val verified = ActivityResultResolver.resolve(pinRequest, ResultCode.PIN_VERIFIED_RESULT.value, null)
        // PIN_VERIFIED_RESULT under the PIN request gives a verified result that keeps its request
        // code.
        assertTrue((verified as PinVerifiedActivityResult).isVerified)
        assertEquals(RequestCode.VERIFY_PIN_CODE_ACTIVITY_REQUEST, verified.requestCode)
        // Backing out still yields a PinVerifiedActivityResult, only unverified, and its result
        // code falls to UNKNOWN.
        val backedOut = ActivityResultResolver.resolve(pinRequest, Activity.RESULT_CANCELED, null)
        assertFalse((backedOut as PinVerifiedActivityResult).isVerified)
        assertEquals(ResultCode.UNKNOWN, backedOut.resultCode)

        // Under the PIN request, the market result code still gives a
        // MarketSelectedActivityResult, and the coin is taken from the market_name extra.
        val market = ActivityResultResolver.resolve(pinRequest, ResultCode.MARKET_SELECTED_RESULT.value,
            Intent().putExtra("market_name", "ETH"))
        assertEquals("ETH", (market as MarketSelectedActivityResult).marketCoin)
        val noData = ActivityResultResolver.resolve(RequestCode.MARKET_SEARCH_ACTIVITY_REQUEST.value,
            ResultCode.MARKET_SELECTED_RESULT.value, null)
        // With no data Intent the coin is null rather than an error.
        assertNull((noData as MarketSelectedActivityResult).marketCoin)

        // Two pairs end as UnknownActivityResult: a PIN result code under another request, and
        // request code 4242, which matches no RequestCode.
        val other = ActivityResultResolver.resolve(RequestCode.ORDER_DETAILS_ACTIVITY_REQUEST.value, ResultCode.PIN_VERIFIED_RESULT.value, null)
        assertTrue(other is UnknownActivityResult)
        assertTrue(ActivityResultResolver.resolve(4242, Activity.RESULT_OK, null) is UnknownActivityResult)
    }
}
