// Stand-in for the exchange servers (part of ExchangeStandIn): the in-memory state — accounts with
// wallets and wallet operations, markets with their price points, and a limit order book that matches
// crossing orders of different accounts at the resting order's price. Callers hold the book's lock.
package exchange.standin

import com.google.gson.JsonObject
import java.math.BigDecimal
import java.math.BigDecimal.ZERO
import java.math.RoundingMode
import java.util.TreeMap
import java.util.UUID

class StandInException(val code: Int, message: String) : Exception(message)

internal class Currency(val symbol: String, val name: String, val crypto: Boolean)

class WalletState(var available: BigDecimal = ZERO, var reserved: BigDecimal = ZERO, var pending: BigDecimal = ZERO)

internal class Operation(val amount: BigDecimal, val type: String, val time: Long) {
    val uuid: String = UUID.randomUUID().toString()
}

internal class Account(
    val id: String, val email: String, val name: String, val surname: String,
    val publicKey: String, val privateKey: String
) {
    val wallets = LinkedHashMap<String, WalletState>()
    val operations = HashMap<String, MutableList<Operation>>()

    fun wallet(currency: String) = wallets.getOrPut(currency) { WalletState() }
    fun record(currency: String, operation: Operation) = operations.getOrPut(currency) { mutableListOf() }.add(operation)
}

internal class PricePoint(val time: Long, val price: BigDecimal, val quantity: BigDecimal)

internal class Market(val base: String, val quote: String, val suspended: Boolean) {
    val symbol get() = base + quote
    val coin get() = "$base/$quote"
    val points = mutableListOf<PricePoint>()
}

internal class Order(
    val id: String, val account: Account, val market: Market, val side: String,
    val price: BigDecimal, val quantity: BigDecimal, val createdAt: Long
) {
    val clientOrderId: String = UUID.randomUUID().toString().replace("-", "")
    var filled: BigDecimal = ZERO
    var status = "new"
    var updatedAt = createdAt
    val remaining get() = quantity - filled
    val active get() = status == "new" || status == "partiallyFilled"
}

internal class ExchangeBook(data: JsonObject) {
    var minimumAppVersion: String = data["appVersion"].asJsonObject["minimum"].asString
    var latestAppVersion: String = data["appVersion"].asJsonObject["latest"].asString
    val currencies = data["currencies"].asJsonArray.map { it.asJsonObject }
        .map { Currency(it["symbol"].asString, it["name"].asString, it["crypto"].asBoolean) }
    val markets = data["markets"].asJsonArray.map { it.asJsonObject }
        .map { Market(it["base"].asString, it["quote"].asString, it["suspended"].asBoolean) }
    val accounts = mutableListOf<Account>()
    val orders = LinkedHashMap<String, Order>()

    /** Told of every price level whose amount changed: market, side ("buy"/"sell"), price, new amount. */
    var onLevelChanged: (Market, String, BigDecimal, BigDecimal) -> Unit = { _, _, _, _ -> }

    private var nextOrderId = 100001L

    init {
        val start = System.currentTimeMillis()
        for (element in data["accounts"].asJsonArray) {
            val a = element.asJsonObject
            val account = Account(a["id"].asString, a["email"].asString, a["name"].asString, a["surname"].asString,
                a["publicKey"].asString, a["privateKey"].asString)
            currencies.forEach { account.wallet(it.symbol) }
            for ((currency, w) in a["wallets"].asJsonObject.entrySet()) {
                val wallet = account.wallet(currency)
                wallet.available = decimal(w.asJsonObject["available"].asString)
                wallet.pending = decimal(w.asJsonObject["pending"].asString)
                if (wallet.available.signum() > 0) account.record(currency, Operation(wallet.available, "deposit", start - DAY * 8))
            }
            accounts += account
        }
        for (element in data["history"].asJsonArray) {
            val h = element.asJsonObject
            val market = market(h["market"].asString)
            val step = h["hoursApart"].asLong * HOUR
            val quantity = decimal(h["quantityEach"].asString)
            val prices = h["prices"].asJsonArray.map { decimal(it.asString) }
            prices.forEachIndexed { i, price -> market.points += PricePoint(start - (prices.size - i) * step, price, quantity) }
        }
        for (element in data["orders"].asJsonArray) {
            val o = element.asJsonObject
            place(account(o["email"].asString), market(o["market"].asString), o["side"].asString,
                decimal(o["price"].asString), decimal(o["quantity"].asString))
        }
    }

    fun account(email: String) = accounts.firstOrNull { it.email == email }
        ?: throw IllegalArgumentException("No account $email")

    fun accountByKeys(publicKey: String, privateKey: String) =
        accounts.firstOrNull { it.publicKey == publicKey && it.privateKey == privateKey }

    /** Accepts "BTC/USD", "BTC-USD" and "BTCUSD", any case. */
    fun marketOrNull(name: String): Market? {
        val key = name.replace("/", "").replace("-", "").uppercase()
        return markets.firstOrNull { it.symbol == key }
    }

    fun market(name: String) = marketOrNull(name) ?: throw StandInException(404, "Unknown market: $name")

    fun currency(symbol: String) = currencies.firstOrNull { it.symbol.equals(symbol, true) }
        ?: throw StandInException(404, "Unknown currency: $symbol")

    /** Reserves the balance, matches against crossing orders of other accounts, rests what is left. */
    fun place(account: Account, market: Market, side: String, price: BigDecimal, quantity: BigDecimal): Order {
        if (market.suspended) throw StandInException(422, "Market ${market.coin} is suspended")
        val buy = side == "buy"
        val spent = if (buy) market.quote else market.base
        val cost = if (buy) price * quantity else quantity
        val wallet = account.wallet(spent)
        if (wallet.available < cost) throw StandInException(422, "Insufficient funds: $spent available ${plain(wallet.available)}, needed ${plain(cost)}")
        wallet.available -= cost
        wallet.reserved += cost

        val before = levelsOf(market)
        val order = Order((nextOrderId++).toString(), account, market, side, price.stripTrailingZeros(), quantity, System.currentTimeMillis())
        orders[order.id] = order
        val makers = orders.values
            .filter { it.market == market && it.active && it.side != side && it.account != account }
            .filter { if (buy) it.price <= price else it.price >= price }
            .sortedWith(compareBy<Order> { if (buy) it.price else it.price.negate() }.thenBy { it.id.toLong() })
        for (maker in makers) {
            if (order.remaining.signum() == 0) break
            val q = order.remaining.min(maker.remaining)
            if (buy) settle(order, maker, maker.price, q) else settle(maker, order, maker.price, q)
        }
        announceChanges(market, before)
        return order
    }

    fun cancel(order: Order): Order {
        if (!order.active) throw StandInException(422, "Order ${order.id} is already ${order.status} and cannot be canceled")
        val before = levelsOf(order.market)
        val wallet = order.account.wallet(if (order.side == "buy") order.market.quote else order.market.base)
        val release = if (order.side == "buy") order.price * order.remaining else order.remaining
        wallet.reserved -= release
        wallet.available += release
        order.status = "canceled"
        order.updatedAt = System.currentTimeMillis()
        announceChanges(order.market, before)
        return order
    }

    private fun settle(buy: Order, sell: Order, price: BigDecimal, quantity: BigDecimal) {
        val now = System.currentTimeMillis()
        val market = buy.market
        val value = price * quantity
        val buyerQuote = buy.account.wallet(market.quote)
        buyerQuote.reserved -= buy.price * quantity
        buyerQuote.available += (buy.price - price) * quantity
        buy.account.wallet(market.base).available += quantity
        val sellerBase = sell.account.wallet(market.base)
        sellerBase.reserved -= quantity
        sell.account.wallet(market.quote).available += value
        buy.account.record(market.quote, Operation(value.negate(), "transaction", now))
        buy.account.record(market.base, Operation(quantity, "transaction", now))
        sell.account.record(market.base, Operation(quantity.negate(), "transaction", now))
        sell.account.record(market.quote, Operation(value, "transaction", now))
        market.points += PricePoint(now, price, quantity)
        for (order in listOf(buy, sell)) {
            order.filled += quantity
            order.status = if (order.remaining.signum() == 0) "filled" else "partiallyFilled"
            order.updatedAt = now
        }
    }

    /** Resting amount per price level; asks ("sell") cheapest first, bids ("buy") dearest first. */
    fun levels(market: Market, side: String): Map<BigDecimal, BigDecimal> {
        val levels = TreeMap<BigDecimal, BigDecimal>(if (side == "sell") naturalOrder() else reverseOrder())
        orders.values.filter { it.market == market && it.active && it.side == side }
            .forEach { levels[it.price] = (levels[it.price] ?: ZERO) + it.remaining }
        return levels
    }

    private fun levelsOf(market: Market) = mapOf("buy" to levels(market, "buy"), "sell" to levels(market, "sell"))

    private fun announceChanges(market: Market, before: Map<String, Map<BigDecimal, BigDecimal>>) {
        for ((side, old) in before) {
            val new = levels(market, side)
            for (price in old.keys + new.keys) {
                val amount = new[price] ?: ZERO
                if (old[price]?.compareTo(amount) != 0) onLevelChanged(market, side, price, amount)
            }
        }
    }

    fun lastPrice(market: Market): BigDecimal = market.points.lastOrNull()?.price ?: ZERO

    fun pre24Price(market: Market): BigDecimal {
        val dayAgo = System.currentTimeMillis() - DAY
        return (market.points.lastOrNull { it.time <= dayAgo } ?: market.points.firstOrNull())?.price ?: ZERO
    }

    fun lastDay(market: Market): List<PricePoint> {
        val dayAgo = System.currentTimeMillis() - DAY
        return market.points.filter { it.time > dayAgo }
    }

    /** Percent change of the last price against the last price 24 hours ago, two decimals. */
    fun change(market: Market): String {
        val old = pre24Price(market)
        if (old.signum() == 0) return "0.00"
        return (lastPrice(market) - old).multiply(BigDecimal(100)).divide(old, 2, RoundingMode.HALF_UP).toPlainString()
    }

    /** Price of one unit of [currency] in USD: directly, or through its BTC market. */
    fun usdPrice(currency: String): BigDecimal = when {
        currency == "USD" -> BigDecimal.ONE
        marketOrNull(currency + "USD") != null -> lastPrice(market(currency + "USD"))
        currency != "BTC" && marketOrNull(currency + "BTC") != null -> lastPrice(market(currency + "BTC")) * usdPrice("BTC")
        else -> ZERO
    }

    fun convert(amount: BigDecimal, from: String, to: String, scale: Int): BigDecimal {
        if (from == to) return amount
        val target = usdPrice(to)
        return if (target.signum() == 0) ZERO else (amount * usdPrice(from)).divide(target, scale, RoundingMode.HALF_UP)
    }

    companion object {
        const val HOUR = 3_600_000L
        const val DAY = 24 * HOUR

        fun decimal(text: String) = BigDecimal(text)
        fun plain(value: BigDecimal): String = if (value.signum() == 0) "0" else value.stripTrailingZeros().toPlainString()
    }
}
