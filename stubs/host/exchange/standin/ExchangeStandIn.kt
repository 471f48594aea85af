// Stand-in for the exchange's servers: a small working in-memory exchange on a MockWebServer at
// 127.0.0.1 that serves the app's five base URLs (REST for the api, gateway, gateway-mobile and
// quotations services, and the offer-table web socket). Every answer is computed from the state in
// ExchangeBook, seeded from exchange-data.json beside this file.
package exchange.standin

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode
import java.net.InetAddress
import java.net.URLDecoder
import java.time.Instant
import java.util.Base64
import java.util.concurrent.TimeUnit
import java.util.logging.Level
import java.util.logging.Logger
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

class ExchangeStandIn(dataFile: File = File(DATA_FILE)) {
    val server = MockWebServer()
    private val gson: Gson = GsonBuilder().serializeNulls().create()
    private val book = ExchangeBook(JsonParser.parseString(dataFile.readText()).asJsonObject)
    private val socket = OffertableSocket(book, gson)

    init {
        SERVER_LOG.level = Level.WARNING
        book.onLevelChanged = socket::publish
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = answer(request)
        }
    }

    val port: Int get() = server.port

    /** On [port], or on a free one when it is 0. */
    fun start(port: Int = 0): ExchangeStandIn {
        server.start(InetAddress.getByName("127.0.0.1"), port)
        return this
    }

    /** Points the app's five base URLs (BuildVariantConstants) at this server. */
    fun setAppUrlProperties() {
        val base = "http://127.0.0.1:$port"
        System.setProperty("dorrorel.api_url", "$base/api/v1/")
        System.setProperty("dorrorel.gateway_mobile_url", "$base/mobile-api/v1/")
        System.setProperty("dorrorel.gateway_url", "$base/api/")
        System.setProperty("dorrorel.quotations_url", "$base/api/rest/")
        System.setProperty("dorrorel.offertable_socket", "ws://127.0.0.1:$port/socketcluster/")
    }

    fun shutdown() {
        URL_PROPERTIES.forEach { System.clearProperty(it) }
        socket.closeAll()
        server.shutdown()
    }

    /* Test hooks */

    /** The account's (publicKey, privateKey). */
    fun keyPair(email: String): Pair<String, String> = synchronized(book) {
        book.account(email).let { it.publicKey to it.privateKey }
    }

    /** What the login QR code holds: {"publicKey":"...","privateKey":"..."}. */
    fun keyPairJson(email: String): String = keyPair(email).let { (publicKey, privateKey) ->
        gson.toJson(linkedMapOf("publicKey" to publicKey, "privateKey" to privateKey))
    }

    /** A copy of the account's wallet in [currency]. */
    fun wallet(email: String, currency: String): WalletState = synchronized(book) {
        book.account(email).wallet(currency).let { WalletState(it.available, it.reserved, it.pending) }
    }

    /** Places a limit order as that account, e.g. a trader other than the app's, and returns its id. */
    fun placeOrder(email: String, market: String, side: String, price: String, quantity: String): String = synchronized(book) {
        book.place(book.account(email), book.market(market), side, BigDecimal(price), BigDecimal(quantity)).id
    }

    /** "new", "partiallyFilled", "filled" or "canceled". */
    fun orderStatus(orderId: String): String = synchronized(book) { book.orders.getValue(orderId).status }

    /** The lowest app version that needs no update; the seed value is in the data file. */
    var minimumAppVersion: String
        get() = synchronized(book) { book.minimumAppVersion }
        set(value) = synchronized(book) { book.minimumAppVersion = value }

    /* Routing */

    private fun answer(request: RecordedRequest): MockResponse = try {
        synchronized(book) { route(request) }
    } catch (e: StandInException) {
        error(e.code, e.message ?: "Error")
    }

    private fun route(request: RecordedRequest): MockResponse {
        val url = request.requestUrl
        val path = url.pathSegments().filter { it.isNotEmpty() }
        val route = path.joinToString("/")
        val get = request.method == "GET"
        return when {
            route == "socketcluster" ->
                MockResponse().withWebSocketUpgrade(socket.listener()).setHeadersDelay(OffertableSocket.CONNECT_MILLIS, TimeUnit.MILLISECONDS)
            route == "api/v1/markets/list" && get -> json(book.markets.map { marketJson(it, optionalAccount(request)) })
            route == "api/v1/markets/market/info" && get ->
                json(marketInfoJson(book.market(required(url.queryParameter("pair"), "pair")), optionalAccount(request)))
            route == "mobile-api/v1/app-version" && request.method == "POST" -> json(appVersionJson(form(request)["appVersion"]))
            route == "mobile-api/v1/user-info" && get -> json(userJson(account(request)))
            route == "api/v1/order" && request.method == "POST" -> json(orderJson(createOrder(account(request), form(request))))
            route == "api/v1/order" && get -> {
                val all = (url.queryParameter("fetchInactive") ?: "0") != "0"
                val account = account(request)
                json(book.orders.values.reversed().filter { it.account == account && (all || it.active) }.map { orderJson(it) })
            }
            path.size == 4 && route.startsWith("api/v1/order/") && (get || request.method == "DELETE") -> {
                val order = book.orders[path[3]]?.takeIf { it.account == account(request) }
                    ?: throw StandInException(404, "Order ${path[3]} not found")
                json(orderJson(if (get) order else book.cancel(order)))
            }
            route == "api/v1/trading/balance" && get -> account(request).let { account ->
                json(book.currencies.map { walletJson(account, it) })
            }
            path.size == 5 && route.startsWith("api/v1/wallets/") && path[4] == "operations" && get -> {
                val account = account(request)
                val currency = book.currency(path[3]).symbol
                json(account.operations[currency].orEmpty().sortedByDescending { it.time }.map { operationJson(it) })
            }
            path.size == 5 && route.startsWith("api/v1/public/orderbook/") && get -> {
                val market = book.market(path[4])
                val limit = number(url.queryParameter("limit") ?: "100", "limit").toInt()
                json(linkedMapOf("ask" to levelsJson(market, "sell", limit), "bid" to levelsJson(market, "buy", limit)))
            }
            route == "api/rest/bars" && get -> json(barsJson(request))
            else -> throw StandInException(404, "No ${request.method} ${url.encodedPath()}")
        }
    }

    /* Requests */

    /** Authorization: Basic base64("publicKey:privateKey"). */
    private fun optionalAccount(request: RecordedRequest): Account? {
        val header = request.getHeader("Authorization") ?: return null
        if (!header.startsWith("Basic ")) return null
        val decoded = try {
            String(Base64.getDecoder().decode(header.removePrefix("Basic ").trim()), Charsets.UTF_8)
        } catch (e: IllegalArgumentException) {
            return null
        }
        val keys = decoded.split(":", limit = 2)
        return if (keys.size == 2) book.accountByKeys(keys[0], keys[1]) else null
    }

    private fun account(request: RecordedRequest) =
        optionalAccount(request) ?: throw StandInException(401, "Unauthorized: unknown API key pair")

    private fun form(request: RecordedRequest): Map<String, String> =
        request.body.readUtf8().split("&").filter { it.contains("=") }.associate {
            val (name, value) = it.split("=", limit = 2)
            URLDecoder.decode(name, "UTF-8") to URLDecoder.decode(value, "UTF-8")
        }

    private fun required(value: String?, name: String): String =
        value?.takeIf { it.isNotBlank() } ?: throw StandInException(400, "Missing parameter: $name")

    private fun number(value: String, name: String): BigDecimal =
        value.toBigDecimalOrNull() ?: throw StandInException(400, "Invalid $name: $value")

    private fun positive(value: String?, name: String): BigDecimal =
        number(required(value, name), name).takeIf { it.signum() > 0 } ?: throw StandInException(400, "$name must be positive")

    private fun createOrder(account: Account, form: Map<String, String>): Order {
        val price = positive(form["price"], "price")
        val quantity = positive(form["quantity"], "quantity")
        val side = required(form["side"], "side")
        if (side != "buy" && side != "sell") throw StandInException(400, "Invalid side: $side")
        val symbol = required(form["symbol"], "symbol")
        val market = book.marketOrNull(symbol) ?: throw StandInException(400, "Unknown symbol: $symbol")
        if ((form["type"] ?: "limit") != "limit") throw StandInException(400, "Only limit orders are supported")
        if ((form["timeInForce"] ?: "GTC") != "GTC") throw StandInException(400, "Only GTC orders are supported")
        return book.place(account, market, side, price, quantity)
    }

    /* Answers */

    private fun json(body: Any) =
        MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(gson.toJson(body))

    /** The body HttpErrorInterceptor reads: {"errors":{"errors":["message"]}}. */
    private fun error(code: Int, message: String) =
        json(mapOf("errors" to mapOf("errors" to listOf(message)))).setResponseCode(code)

    private fun plain(value: BigDecimal) = ExchangeBook.plain(value)

    /** Wallet balances carry the exchange's fixed precision, trailing zeros kept: "25000.0000000000". */
    private fun balance(value: BigDecimal) = value.setScale(BALANCE_SCALE, RoundingMode.DOWN).toPlainString()

    private fun iso(millis: Long) = Instant.ofEpochMilli(millis).toString()

    private fun marketJson(market: Market, account: Account?): Map<String, Any?> {
        val lastDay = book.lastDay(market)
        val volumeQuote = lastDay.fold(BigDecimal.ZERO) { sum, p -> sum + p.price * p.quantity }
        val volumeBtc = book.convert(volumeQuote, market.quote, "BTC", 8)
        val ask = book.levels(market, "sell").keys.firstOrNull()
        val bid = book.levels(market, "buy").keys.firstOrNull()
        val balance = account?.wallet(market.base)?.let { it.available + it.reserved } ?: BigDecimal.ZERO
        val names = listOf(market.base, market.quote).map { book.currency(it).name }
        return linkedMapOf(
            "balance" to plain(balance),
            "baseCurrency" to market.base,
            "change" to book.change(market),
            "coin" to market.coin,
            "lastPre24TransactionPrice" to plain(book.pre24Price(market)),
            "lastPrice" to plain(book.lastPrice(market)),
            "name" to names.joinToString("/"),
            "quoteCurrency" to market.quote,
            "spread" to plain(if (ask != null && bid != null) ask - bid else BigDecimal.ZERO),
            "suspended" to market.suspended,
            "volume" to plain(lastDay.fold(BigDecimal.ZERO) { sum, p -> sum + p.quantity }),
            "volumeBtc" to plain(volumeBtc),
            "volumeBtcSort" to plain(volumeBtc)
        )
    }

    private fun marketInfoJson(market: Market, account: Account?): Map<String, Any?> {
        val lastDay = book.lastDay(market)
        val last = book.lastPrice(market)
        return linkedMapOf(
            "btcPrice" to plain(book.convert(BigDecimal.ONE, market.base, "BTC", 8)),
            "change" to book.change(market),
            "lastPrice" to plain(last),
            "price24high" to plain(lastDay.maxOfOrNull { it.price } ?: last),
            "price24low" to plain(lastDay.minOfOrNull { it.price } ?: last),
            "volumeBase" to plain(lastDay.fold(BigDecimal.ZERO) { sum, p -> sum + p.quantity }),
            "volumeQuote" to plain(lastDay.fold(BigDecimal.ZERO) { sum, p -> sum + p.price * p.quantity }),
            "yourWalletBase" to plain(account?.wallet(market.base)?.available ?: BigDecimal.ZERO),
            "yourWalletQuote" to plain(account?.wallet(market.quote)?.available ?: BigDecimal.ZERO)
        )
    }

    private fun appVersionJson(version: String?): Map<String, Any?> {
        val sent = required(version, "appVersion")
        if (!sent.first().isDigit()) throw StandInException(400, "Invalid appVersion: $sent")
        return linkedMapOf(
            "yourAppVersion" to sent,
            "latestAppVersion" to book.latestAppVersion,
            "isUpdateRequired" to (compareVersions(sent, book.minimumAppVersion) < 0)
        )
    }

    private fun userJson(account: Account) =
        linkedMapOf("email" to account.email, "id" to account.id, "name" to account.name, "surname" to account.surname)

    /** quantity is the whole ordered quantity, cumQuantity the part filled so far. */
    private fun orderJson(order: Order): Map<String, Any?> = linkedMapOf(
        "baseCurrency" to order.market.base,
        "clientOrderID" to order.clientOrderId,
        "createdAt" to iso(order.createdAt),
        "cumQuantity" to plain(order.filled),
        "expireTime" to null,
        "id" to order.id,
        "price" to plain(order.price),
        "quantity" to plain(order.quantity),
        "quoteCurrency" to order.market.quote,
        "side" to order.side,
        "status" to order.status,
        "stopPrice" to null,
        "symbol" to order.market.symbol,
        "timeInForce" to "GTC",
        "type" to "limit",
        "updatedAt" to iso(order.updatedAt)
    )

    /** currency is the full name, symbol the code. */
    private fun walletJson(account: Account, currency: Currency): Map<String, Any?> {
        val wallet = account.wallet(currency.symbol)
        val total = wallet.available + wallet.reserved
        return linkedMapOf(
            "available" to balance(wallet.available),
            "currency" to currency.name,
            "estimatedBalanceBtc" to plain(book.convert(total, currency.symbol, "BTC", 8)),
            "estimatedBalanceUsd" to plain(book.convert(total, currency.symbol, "USD", 2)),
            "isCrypto" to currency.crypto,
            "pending" to balance(wallet.pending),
            "reserved" to balance(wallet.reserved),
            "symbol" to currency.symbol
        )
    }

    /** Debits carry a negative amount. */
    private fun operationJson(operation: Operation) = linkedMapOf(
        "amount" to plain(operation.amount),
        "createdAt" to iso(operation.time),
        "operation" to if (operation.amount.signum() < 0) "debit" else "credit",
        "type" to operation.type,
        "uuid" to operation.uuid
    )

    private fun levelsJson(market: Market, side: String, limit: Int) =
        book.levels(market, side).entries.take(limit).map { linkedMapOf("price" to plain(it.key), "amount" to plain(it.value)) }

    /** Bars of the price points in [start, end], one per resolution bucket that holds any. */
    private fun barsJson(request: RecordedRequest): List<Map<String, Any>> {
        val url = request.requestUrl
        val market = book.market(required(url.queryParameter("market"), "market"))
        val resolution = required(url.queryParameter("resolution"), "resolution")
        val minutes = when {
            resolution.all { it.isDigit() } -> resolution.toLong()
            resolution == "1D" -> 1440L
            resolution == "1W" -> 10080L
            resolution == "1M" -> 43200L
            else -> throw StandInException(400, "Invalid resolution: $resolution")
        }
        val start = number(required(url.queryParameter("start"), "start"), "start").toLong()
        val end = number(required(url.queryParameter("end"), "end"), "end").toLong()
        val size = minutes * 60_000
        return market.points.filter { it.time in start..end }.groupBy { it.time / size * size }.toSortedMap().map { (time, points) ->
            linkedMapOf(
                "close" to plain(points.last().price),
                "high" to plain(points.maxOf { it.price }),
                "low" to plain(points.minOf { it.price }),
                "open" to plain(points.first().price),
                "time" to time,
                "volume" to plain(points.fold(BigDecimal.ZERO) { sum, p -> sum + p.quantity })
            )
        }
    }

    companion object {
        const val DATA_FILE = "stubs/host/exchange/standin/exchange-data.json"
        private const val BALANCE_SCALE = 10
        /** Held so that its level (no line per request) stays set. */
        private val SERVER_LOG: Logger = Logger.getLogger(MockWebServer::class.java.name)
        private val URL_PROPERTIES = listOf("dorrorel.api_url", "dorrorel.gateway_mobile_url", "dorrorel.gateway_url",
            "dorrorel.quotations_url", "dorrorel.offertable_socket")

        /** Numeric parts compared in turn: "1.0.10" is above "1.0.9"; a missing part counts as 0. */
        fun compareVersions(a: String, b: String): Int {
            val x = a.split(".").map { part -> part.takeWhile { it.isDigit() }.toIntOrNull() ?: 0 }
            val y = b.split(".").map { part -> part.takeWhile { it.isDigit() }.toIntOrNull() ?: 0 }
            for (i in 0 until maxOf(x.size, y.size)) {
                val c = x.getOrElse(i) { 0 }.compareTo(y.getOrElse(i) { 0 })
                if (c != 0) return c
            }
            return 0
        }
    }
}
