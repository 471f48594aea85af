/*
 * Adapts four Retrofit services to ApiCommunicationService, turning each Single of server DTOs
 * into domain models through their toModel conversions. Market listings and details come from the
 * api service; wallets, orders and the orderbook come from the gateway service; the app version
 * and user data come from the gateway mobile service; chart bars come from the quotations service.
 * Methods make one request and map its result, with no caching or shared state, so they can be
 * called in any order. A failed request reaches the caller as the Single's error, since map passes
 * errors through.
 */
package com.dorrorel.communication.network.service

import com.dorrorel.communication.model.app.ServerAppVersion
import com.dorrorel.communication.model.auth.UserData
import com.dorrorel.communication.model.chart.ChartBar
import com.dorrorel.communication.model.market.Market
import com.dorrorel.communication.model.market.MarketDetails
import com.dorrorel.communication.model.order.OpenOrder
import com.dorrorel.communication.model.order.OrderSide
import com.dorrorel.communication.model.order.Orderbook
import com.dorrorel.communication.model.order.UserOrder
import com.dorrorel.communication.model.transaction.Transaction
import com.dorrorel.communication.model.wallet.Wallet
import com.dorrorel.communication.network.dto.chart.ChartBarDTO
import com.dorrorel.communication.network.retrofit.ApiRetrofitService
import com.dorrorel.communication.network.retrofit.GatewayMobileRetrofitService
import com.dorrorel.communication.network.retrofit.GatewayRetrofitService
import com.dorrorel.communication.network.retrofit.QuotationsRetrofitService

import io.reactivex.Single

import java.math.BigDecimal
import java.util.Locale

class ApiNetworkService(
        private val apiRetrofitService: ApiRetrofitService,
        private val gatewayRetrofitService: GatewayRetrofitService,
        private val gatewayMobileRetrofitService: GatewayMobileRetrofitService,
        private val quotationsRetrofitService: QuotationsRetrofitService
) : ApiCommunicationService {

    /**
     * Suspended markets are dropped before conversion, so callers never see a market the server
     * flags as suspended.
     */
    override fun getActiveMarkets(): Single<List<Market>> =
            apiRetrofitService.getMarketList()
                    .map { list -> list.filterNot { it.suspended }.map { it.toModel() } }

    override fun getAllWallets(): Single<List<Wallet>> =
            gatewayRetrofitService.getWalletsBalance()
                    .map { list -> list.map { it.toModel() } }

    /**
     * Fetches the whole balance list and takes the first wallet whose symbol equals coin exactly,
     * case included; if none matches, first throws NoSuchElementException inside map and the
     * Single fails with it.
     */
    override fun getWallet(coin: String): Single<Wallet> =
            gatewayRetrofitService.getWalletsBalance()
                    .map { list -> list.first { it.symbol.contentEquals(coin) }.toModel() }

    override fun getMarketDetails(marketCoin: String): Single<MarketDetails> =
            apiRetrofitService.getMarketDetails(marketCoin)
                    .map { it.toModel() }

    /**
     * After conversion, each transaction's currency is set to the requested code, so every item
     * reports the currency that was asked for.
     */
    override fun getWalletTransactionHistory(currency: String): Single<List<Transaction>> =
            gatewayRetrofitService.getWalletTransactions(currency)
                    .map { list -> list.map { dto -> dto.toModel().also { it.currency = currency } } }

    override fun getOpenOrders(marketCoin: String): Single<List<OpenOrder>> {
        TODO("not implemented")
    }

    override fun getUserOrders(): Single<List<UserOrder>> =
            gatewayRetrofitService.getUserOrders()
                    .map { list -> list.map { it.toModel() } }

    override fun getOrder(orderID: String): Single<UserOrder> =
            gatewayRetrofitService.getOrder(orderID)
                    .map { it.toModel() }

    /**
     * Amounts are sent as plain strings, since toPlainString avoids exponent notation (1E+3
     * becomes 1000). The side is lowercased with the default locale. The market symbol joins base
     * and quote with no separator, so BTC and USD give BTCUSD.
     */
    override fun createOrder(price: BigDecimal, quantity: BigDecimal, side: OrderSide,
                             baseCurrency: String, quoteCurrency: String): Single<UserOrder> =
            gatewayRetrofitService.createOrder(
                    price.toPlainString(),
                    quantity.toPlainString(),
                    side.toString().toLowerCase(Locale.getDefault()),
                    baseCurrency + quoteCurrency)
                    .map { it.toModel() }

    override fun cancelOrder(orderID: String): Single<UserOrder> =
            gatewayRetrofitService.cancelOrder(orderID)
                    .map { it.toModel() }

    /**
     * The caller's current semantic version is sent as is, and the server's reply is converted
     * unchanged.
     */
    override fun getServerAppVersion(currentSemanticVersion: String): Single<ServerAppVersion> =
            gatewayMobileRetrofitService.getServerAppVersion(currentSemanticVersion)
                    .map { it.toModel() }

    /**
     * The quotations service receives the pair joined by a hyphen, so BTC and USD become BTC-USD.
     * Resolution and both timestamps pass through untouched.
     */
    override fun getChartData(baseCurrency: String, quoteCurrency: String, resolution: String,
                              startTimestamp: Long, endTimestamp: Long): Single<List<ChartBar>> =
             quotationsRetrofitService.getMarketChartData(
                     "$baseCurrency-$quoteCurrency",
                     resolution,
                     startTimestamp,
                     endTimestamp
             ).map { list -> list.map(ChartBarDTO::toModel) }

    /**
     * Slashes are removed from the market name, so BTC/USD is sent as BTCUSD, the same joined form
     * createOrder builds.
     */
    override fun getOrderbook(marketCoin: String, limit: Int): Single<Orderbook> =
            gatewayRetrofitService.getOrderbook(marketCoin.replace("/", ""), limit)
                    .map { it.toModel() }

    override fun getUserData(): Single<UserData> =
            gatewayMobileRetrofitService.getUserData()
                    .map { it.toModel() }

}
