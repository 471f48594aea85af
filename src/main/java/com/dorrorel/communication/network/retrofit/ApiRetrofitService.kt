/*
 * Declares Retrofit endpoints for listing markets and for fetching one market's details by pair.
 * Each returns an RxJava Single, which runs the request on subscription and emits one parsed
 * response or an error.
 */
package com.dorrorel.communication.network.retrofit

import com.dorrorel.communication.network.dto.market.MarketDetailsResponseDTO
import com.dorrorel.communication.network.dto.market.MarketResponseDTO
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query

interface ApiRetrofitService {

    @GET(MARKET_LIST)
    fun getMarketList(): Single<List<MarketResponseDTO>>

    @GET(MARKET_DETAILS)
    fun getMarketDetails(
        @Query("pair") pair: String
    ): Single<MarketDetailsResponseDTO>

    companion object URL {
        const val MARKET_LIST = "markets/list"
        const val MARKET_DETAILS = "markets/market/info"
    }
}
