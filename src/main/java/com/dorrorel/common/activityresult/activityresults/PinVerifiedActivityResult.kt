/*
 * Result for the PIN request; isVerified is true only when the result code was
 * PIN_VERIFIED_RESULT.
 */
package com.dorrorel.common.activityresult.activityresults

import com.dorrorel.common.activityresult.RequestCode
import com.dorrorel.common.activityresult.ResultCode

class PinVerifiedActivityResult(
    requestCode: RequestCode,
    resultCode: ResultCode,
    val isVerified: Boolean
) : BaseActivityResult(requestCode, resultCode)
