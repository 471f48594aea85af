/*
 * Converts the raw request code, result code and intent an activity returns into a typed result
 * object. Both integers are first mapped to enums, with unmatched values becoming UNKNOWN, then a
 * when picks the subclass to build.
 */
package com.dorrorel.common.activityresult

import android.content.Intent
import com.dorrorel.common.activityresult.activityresults.BaseActivityResult
import com.dorrorel.common.activityresult.activityresults.MarketSelectedActivityResult
import com.dorrorel.common.activityresult.activityresults.PinVerifiedActivityResult
import com.dorrorel.common.activityresult.activityresults.UnknownActivityResult
import com.dorrorel.common.values.DataBundleKeys

object ActivityResultResolver {

    fun resolve(requestCode: Int, resultCode: Int, data: Intent?): BaseActivityResult {
        val request = RequestCode.fromActivityRequestValue(requestCode)
        val result = ResultCode.fromActivityResultValue(resultCode)

        // The result code is checked first, so request 9462 with result 4720 yields a market
        // result, not a PIN one.
        return when {
            result == ResultCode.MARKET_SELECTED_RESULT -> resolveMarketSelectedResult(request, result, data)
            // Any result for the PIN request lands here; for example, result 1241 gives isVerified
            // false.
            request == RequestCode.VERIFY_PIN_CODE_ACTIVITY_REQUEST -> resolvePinVerifiedResult(request, result)
            else -> UnknownActivityResult()
        }
    }

    private fun resolveMarketSelectedResult(requestCode: RequestCode, resultCode: ResultCode, data: Intent?): MarketSelectedActivityResult {
        val selectedMarket = data?.getStringExtra(DataBundleKeys.MARKET_COIN)
        return MarketSelectedActivityResult(requestCode, resultCode, selectedMarket)
    }

    private fun resolvePinVerifiedResult(requestCode: RequestCode, resultCode: ResultCode): PinVerifiedActivityResult {
        return PinVerifiedActivityResult(requestCode, resultCode, resultCode == ResultCode.PIN_VERIFIED_RESULT)
    }
}
