/*
 * Declares Retrofit endpoints for placing, listing, fetching and cancelling orders, reading
 * balances and wallet operations, and the public order book, each returning an RxJava Single.
 * Paths are built from the companion's constants, so changing one moves every endpoint that uses
 * it.
 */
package com.dorrorel.communication.network.retrofit

import com.dorrorel.communication.network.dto.order.OrderbookDTO
import com.dorrorel.communication.network.dto.order.UserOrderDTO
import com.dorrorel.communication.network.dto.transaction.TransactionDTO
import com.dorrorel.communication.network.dto.wallet.WalletDTO
import io.reactivex.Single
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface GatewayRetrofitService {

    @FormUrlEncoded
    @POST(ORDER)
    fun createOrder(
        @Field("price") price: String,
        @Field("quantity") quantity: String,
        @Field("side") side: String,
        @Field("symbol") symbol: String,
        @Field("timeInForce") timeInForce: String = PARAM_CREATE_ORDER_TIME_IN_FORCE,
        @Field("type") type: String = PARAM_CREATE_ORDER_TYPE
    ): Single<UserOrderDTO>

    @GET(ORDER)
    fun getUserOrders(
        @Query("fetchInactive") fetchInactive: Long = PARAM_GET_ORDERS_FETCH_INACTIVE
    ): Single<List<UserOrderDTO>>

    @GET("$ORDER/{orderID}")
    fun getOrder(
        @Path("orderID") orderID: String
    ): Single<UserOrderDTO>

    @DELETE("$ORDER/{orderID}")
    fun cancelOrder(
        @Path("orderID") orderID: String
    ): Single<UserOrderDTO>

    @GET(BALANCE)
    fun getWalletsBalance(): Single<List<WalletDTO>>

    @GET("$WALLETS/{currency}/operations")
    fun getWalletTransactions(
        @Path("currency") currency: String
    ): Single<List<TransactionDTO>>

    /**
     * For example, symbol ETHBTC with limit 50 requests v1/public/orderbook/ETHBTC?limit=50.
     */
    @GET("$ORDERBOOK/{symbol}")
    fun getOrderbook(
        @Path("symbol") symbol: String,
        @Query("limit") limit: Int
    ): Single<OrderbookDTO>

    companion object {
        const val WALLETS = "v1/wallets"
        const val ORDERBOOK = "v1/public/orderbook"
        const val ORDER = "v1/order"
        const val BALANCE = "v1/trading/balance"

        const val PARAM_CREATE_ORDER_TYPE = "limit"
        const val PARAM_CREATE_ORDER_TIME_IN_FORCE = "GTC"
        const val PARAM_GET_ORDERS_FETCH_INACTIVE = 1L
    }
}
