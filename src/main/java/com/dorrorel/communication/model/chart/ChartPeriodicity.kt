/*
 * Lists the supported chart intervals, pairing each API code with an Android string resource for
 * its label.
 */
package com.dorrorel.communication.model.chart

import com.dorrorel.R

enum class ChartPeriodicity(val apiID : String, val resID : Int) {
    /**
     * Intraday codes count minutes (60 is an hour), while longer spans use suffixed codes.
     */
    M1("1", R.string.chart_periodicity_minute),
    M5("5", R.string.chart_periodicity_five_minutes),
    M15("15", R.string.chart_periodicity_fifteen_minutes),
    H1("60", R.string.chart_periodicity_hour),
    H3("180", R.string.chart_periodicity_three_hours),
    D1("1D", R.string.chart_periodicity_day),
    W1("1W", R.string.chart_periodicity_week),
    MO1("1M", R.string.chart_periodicity_month);

    companion object {
        /**
         * Matches the exact, case-sensitive code, so "1m" matches nothing and throws a plain
         * Throwable.
         */
        fun fromString(apiIdValue: String): ChartPeriodicity = values().find { it.apiID == apiIdValue }
            ?: throw Throwable("Unsupported chart periodicity: $apiIdValue")
    }
}
