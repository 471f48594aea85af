/*
 * Builds what a buy or sell form needs as one Single by running three API requests and joining
 * their results into a BuySellDataModel. The orderbook is always requested with
 * DEFAULT_ORDERBOOK_LIMIT. Orders are then placed through createOrder, which hands its arguments
 * straight to the API.
 */
package com.dorrorel.domain.service

import com.dorrorel.communication.model.market.MarketDetails
import com.dorrorel.communication.model.order.OrderSide
import com.dorrorel.communication.model.order.Orderbook
import com.dorrorel.communication.model.order.UserOrder
import com.dorrorel.communication.model.wallet.Wallet
import com.dorrorel.communication.network.service.ApiCommunicationService
import com.dorrorel.domain.model.BuySellDataModel

import io.reactivex.Single
import io.reactivex.functions.Function3

import java.math.BigDecimal

class BuySellDomainService(private val apiNetworkService: ApiCommunicationService) {

    companion object {
        /**
         * Limit argument for every orderbook request made by getBuySellData.
         */
        const val DEFAULT_ORDERBOOK_LIMIT = 7
    }

    fun getBuySellData(coinToSell: String, marketCoin: String): Single<BuySellDataModel> {
        // The balance comes from the coinToSell wallet, while price and orderbook come from
        // marketCoin. minByOrNull and maxByOrNull give null when a side is empty.
        return Single.zip(apiNetworkService.getWallet(coinToSell),
                apiNetworkService.getMarketDetails(marketCoin),
                apiNetworkService.getOrderbook(marketCoin, DEFAULT_ORDERBOOK_LIMIT),
                Function3<Wallet, MarketDetails, Orderbook, BuySellDataModel>
                { wallet, market, orderbook ->
                    // cheapest ask and most expensive bid
                    BuySellDataModel(wallet.amountAvailable,
                            market.lastPrice,
                            orderbook.ask.minByOrNull { it.priceForAmount },
                            orderbook.bid.maxByOrNull { it.priceForAmount })
                })
    }

    /**
     * Arguments go to the API unchanged, with no check against the balance fetched by
     * getBuySellData.
     */
    fun createOrder(price: BigDecimal, quantity: BigDecimal, side: OrderSide, baseCurrency: String,
                    quoteCurrency: String): Single<UserOrder> =
            apiNetworkService.createOrder(price, quantity, side, baseCurrency, quoteCurrency)
}
