/*
 * Maps integer activity result codes to named entries, falling back to UNKNOWN for unmatched
 * values.
 */
package com.dorrorel.common.activityresult

enum class ResultCode(val value: Int) {
    MARKET_SELECTED_RESULT(4720),
    PIN_VERIFIED_RESULT(9832),

    UNKNOWN(1241);

    companion object {
        fun fromActivityResultValue(value: Int): ResultCode = values().firstOrNull { it.value == value } ?: UNKNOWN
    }
}
