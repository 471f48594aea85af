/*
 * Common base holding the enum request and result codes that each typed activity result carries.
 */
package com.dorrorel.common.activityresult.activityresults

import com.dorrorel.common.activityresult.RequestCode
import com.dorrorel.common.activityresult.ResultCode

abstract class BaseActivityResult(val requestCode: RequestCode, val resultCode: ResultCode)
