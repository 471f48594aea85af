/*
 * Result for a market selection, carrying the market string read from the intent, or null when
 * absent.
 */
package com.dorrorel.common.activityresult.activityresults

import com.dorrorel.common.activityresult.RequestCode
import com.dorrorel.common.activityresult.ResultCode

class MarketSelectedActivityResult(
    requestCode: RequestCode,
    resultCode: ResultCode,
    val marketCoin: String?
) : BaseActivityResult(requestCode, resultCode)
