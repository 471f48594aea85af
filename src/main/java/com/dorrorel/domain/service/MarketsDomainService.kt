/*
 * Serves the market list from the API and keeps the user's market choices in persistent storage:
 * favourite flags and the last viewed market coin. Before handing the markets on, getMarkets sets
 * each one's list position and stored favourite flag.
 */
package com.dorrorel.domain.service

import com.dorrorel.common.values.Constants
import com.dorrorel.communication.local.persistence.PersistentStorage
import com.dorrorel.communication.model.market.Market
import com.dorrorel.communication.network.service.ApiCommunicationService

import io.reactivex.Single

class MarketsDomainService(private val apiNetworkService: ApiCommunicationService,
                           private val persistentStorage: PersistentStorage) {

    fun getMarkets(): Single<List<Market>>  =
            apiNetworkService.getActiveMarkets()
                    .map{ it.mapIndexed{ index, market -> market.apply {
                        popularity = index
                        favourite = persistentStorage.isMarketFavourite(market)
                    }}}

    fun setMarketFavourite(market: Market, favourite: Boolean) =
            persistentStorage.setMarketFavourite(market, favourite)

    fun isMarketFavourite(market: Market) : Boolean = persistentStorage.isMarketFavourite(market)

    fun getLastViewedOrDefaultMarketCoin(): String {
        var marketCoin = persistentStorage.getLastViewedMarketCoin()
        // An empty stored value falls back to Constants.DEFAULT_MARKET_COIN; any other value is
        // returned as is.
        if (marketCoin.isEmpty()) {
            marketCoin = Constants.DEFAULT_MARKET_COIN
        }
        return marketCoin
    }

    fun setLastViewedMarketCoin(marketCoin: String) = persistentStorage.setLastViewedMarketCoin(marketCoin)
}
