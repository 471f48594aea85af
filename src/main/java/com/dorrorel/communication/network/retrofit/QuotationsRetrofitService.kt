/*
 * Declares the Retrofit call that fetches a market's chart bars for a time range and resolution.
 */
package com.dorrorel.communication.network.retrofit

import com.dorrorel.communication.network.dto.chart.ChartBarDTO
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query

interface QuotationsRetrofitService {

    @GET(BARS)
    fun getMarketChartData(
        @Query("market") market: String,
        @Query("resolution") resolution: String,
        @Query("start") startTimestamp: Long,
        @Query("end") endTimestamp: Long
    ): Single<List<ChartBarDTO>>

    companion object {
        // The leading slash makes Retrofit resolve this against the root of the base URL's host,
        // dropping any path in the base URL.
        const val BARS = "/api/rest/bars"
    }
}
