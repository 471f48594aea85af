/*
 * Maps integer activity request codes to named entries; fromActivityRequestValue returns UNKNOWN
 * for any value no entry holds.
 */
package com.dorrorel.common.activityresult

enum class RequestCode(val value: Int) {
    MARKET_SEARCH_ACTIVITY_REQUEST(1908),
    VERIFY_PIN_CODE_ACTIVITY_REQUEST(9462),
    ORDER_DETAILS_ACTIVITY_REQUEST(9385),

    UNKNOWN(2143);

    companion object {
        fun fromActivityRequestValue(value: Int): RequestCode = values().firstOrNull { it.value == value } ?: UNKNOWN
    }
}
