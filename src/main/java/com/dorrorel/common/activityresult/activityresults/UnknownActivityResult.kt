/*
 * Fallback result whose codes default to UNKNOWN; the resolver builds it without arguments, so the
 * incoming codes are dropped.
 */
package com.dorrorel.common.activityresult.activityresults

import com.dorrorel.common.activityresult.RequestCode
import com.dorrorel.common.activityresult.ResultCode

class UnknownActivityResult(
    requestCode: RequestCode = RequestCode.UNKNOWN,
    resultCode: ResultCode = ResultCode.UNKNOWN
) : BaseActivityResult(requestCode, resultCode)
