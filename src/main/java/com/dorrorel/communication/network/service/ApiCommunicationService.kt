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

import io.reactivex.Single

import java.math.BigDecimal

/**
 * Every request returns an RxJava Single, which delivers exactly one value or one error. A Single
 * cannot complete without a value, so list calls report no data as an empty list. Prices and
 * quantities use BigDecimal to keep exact decimal values, and BigDecimalSerializer writes them as
 * plain strings. ApiMockService implements this interface without a server for the transaction
 * history and open order calls.
 */
interface ApiCommunicationService {

	/**
	 * Gets all available wallets
	 */
	fun getAllWallets(): Single<List<Wallet>>

	/**
	 * Gets available wallet for [coin]
	 */
	fun getWallet(coin: String): Single<Wallet>

	/**
	 * Gets all active markets
	 */
	fun getActiveMarkets(): Single<List<Market>>

	/**
	 * Gets market detail data for [marketCoin]
	 */
	fun getMarketDetails(marketCoin: String): Single<MarketDetails>

	/**
	 * Gets wallet transaction history for [currency]
	 */
	fun getWalletTransactionHistory(currency: String): Single<List<Transaction>>

	/**
	 * Gets open orders for [marketCoin]
	 */
	fun getOpenOrders(marketCoin: String): Single<List<OpenOrder>>

	/**
	 * Gets users created orders
	 */
	fun getUserOrders(): Single<List<UserOrder>>

	/**
	 * Gets order with [orderID]
	 */
	fun getOrder(orderID: String): Single<UserOrder>

	/**
	 * Creates buy/sell [side] order with [price] and [quantity] for [baseCurrency]/[quoteCurrency]
	 */
	fun createOrder(price: BigDecimal, quantity: BigDecimal, side: OrderSide, baseCurrency: String, quoteCurrency: String): Single<UserOrder>

	/**
	 * Cancel order with [orderID]
	 */
	fun cancelOrder(orderID: String): Single<UserOrder>

	/**
	 * Fetches chart [ChartBar] data for [baseCurrency]/[quoteCurrency] currency pair
	 *
	 * @param resolution min, hour, day, week, month
	 */
	fun getChartData(baseCurrency: String, quoteCurrency: String, resolution: String, startTimestamp: Long, endTimestamp: Long): Single<List<ChartBar>>

	/**
	 * Gets info about a server app version which the client has to match to
	 */
	fun getServerAppVersion(currentSemanticVersion: String): Single<ServerAppVersion>

	/**
	 * Gets orderbook data
	 */
	fun getOrderbook(marketCoin: String, limit: Int): Single<Orderbook>

	/**
	 * Fetches user data payload
	 */
	fun getUserData(): Single<UserData>
}
