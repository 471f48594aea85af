/*
 * Implements ApiCommunicationService with fixed local results and makes no network calls. Wallet
 * transaction history and open orders resolve at once to empty lists, whatever currency or market
 * is passed, so callers see a successful call that returns no rows.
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

import io.reactivex.Single

import java.math.BigDecimal

/**
 * Can be supplied wherever an ApiCommunicationService is expected, because it overrides all
 * fourteen interface methods.
 */
class ApiMockService : ApiCommunicationService {

	override fun getAllWallets(): Single<List<Wallet>> {
		TODO("not implemented")
	}

	override fun getWallet(coin: String): Single<Wallet> {
		TODO("not implemented")
	}

	override fun getActiveMarkets(): Single<List<Market>> {
		TODO("not implemented")
	}

	override fun getMarketDetails(marketCoin: String): Single<MarketDetails> {
		TODO("not implemented")
	}

	override fun getWalletTransactionHistory(currency: String): Single<List<Transaction>> {
		// Single.just emits the prepared value when subscribed, with no error path, and the
		// currency argument is ignored.
		return Single.just(emptyList())
	}

	/**
	 * Returns the same empty list for any marketCoin.
	 */
	override fun getOpenOrders(marketCoin: String): Single<List<OpenOrder>> {
		return Single.just(emptyList())

	}

	override fun getUserOrders(): Single<List<UserOrder>> {
		TODO("not implemented")
	}

	override fun getOrder(orderID: String): Single<UserOrder> {
		TODO("not implemented")
	}

	override fun createOrder(price: BigDecimal, quantity: BigDecimal, side: OrderSide, baseCurrency: String, quoteCurrency: String): Single<UserOrder> {
		TODO("not implemented")
	}

	override fun cancelOrder(orderID: String): Single<UserOrder> {
		TODO("not implemented")
	}

	override fun getChartData(baseCurrency: String, quoteCurrency: String, resolution: String, startTimestamp: Long, endTimestamp: Long): Single<List<ChartBar>> {
		TODO("Not yet implemented")
	}

	override fun getServerAppVersion(currentSemanticVersion: String): Single<ServerAppVersion> {
		TODO("not implemented")
	}

	override fun getOrderbook(marketCoin: String, limit: Int): Single<Orderbook> {
		TODO("not implemented")
	}

	override fun getUserData(): Single<UserData> {
		TODO("not implemented")
	}
}
