// Stand-in for the exchange's offer-table web socket (part of ExchangeStandIn): the small
// socketcluster-like protocol that the app's OffertableScarletService speaks. It answers "#handshake"
// (the first of a connection only: the app sends another after every message it receives, so answering
// each would never end), "#subscribe" to "aggregated-offer", "init-aggregated-offers" with the book's
// snapshot of that pair, and the ping "#1" with "#2"; it publishes every changed price level to the
// subscribed connections. Opening a connection and everything it sends take a network's latency, in
// order: the app listens for the opening and for a reply only after it has sent its request.
package exchange.standin

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.math.BigDecimal
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

internal class OffertableSocket(private val book: ExchangeBook, private val gson: Gson) {
    private val open = CopyOnWriteArraySet<WebSocket>()
    private val subscribed = CopyOnWriteArraySet<WebSocket>()
    private val socketIds = AtomicLong(1)
    private val network = Executors.newSingleThreadScheduledExecutor { Thread(it, "offertable-latency").apply { isDaemon = true } }

    fun listener(): WebSocketListener = object : WebSocketListener() {
        private var handshaken = false

        override fun onOpen(webSocket: WebSocket, response: Response) {
            open += webSocket
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            if (text == "#1") {
                send(webSocket, "#2")
                return
            }
            try {
                answer(webSocket, JsonParser.parseString(text).asJsonObject)
            } catch (e: Exception) {
                // not a message this protocol knows: ignored
            }
        }

        private fun answer(webSocket: WebSocket, message: JsonObject) {
            val cid = message["cid"]?.takeIf { it.isJsonPrimitive }?.asLong
            val data = message["data"]?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
            when (message["event"]?.takeIf { it.isJsonPrimitive }?.asString) {
                "#handshake" -> if (!handshaken) {
                    handshaken = true
                    reply(webSocket, cid, "data" to mapOf("id" to "standin-${socketIds.getAndIncrement()}",
                        "pingTimeout" to 20000, "isAuthenticated" to false))
                }
                "#subscribe" -> if (data["channel"]?.asString == CHANNEL) {
                    subscribed += webSocket
                    reply(webSocket, cid)
                } else {
                    reply(webSocket, cid, "error" to mapOf("name" to "BadChannel", "message" to "Unknown channel ${data["channel"]}"))
                }
                "init-aggregated-offers" -> {
                    val pair = (data["baseCurrency"] ?: message["baseCurrency"])?.asString + "/" +
                            (data["quoteCurrency"] ?: message["quoteCurrency"])?.asString
                    val snapshot = synchronized(book) {
                        book.marketOrNull(pair)?.let { market -> listOf("buy", "sell").map { snapshotList(market, it) } }
                    }
                    if (snapshot != null) reply(webSocket, cid, "data" to snapshot)
                    else reply(webSocket, cid, "error" to mapOf("name" to "UnknownMarket", "message" to "Unknown market $pair"))
                }
                else -> reply(webSocket, cid, "error" to mapOf("name" to "UnknownEvent", "message" to "Unknown event"))
            }
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            forget(webSocket)
            webSocket.close(1000, null)
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) = forget(webSocket)

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) = forget(webSocket)
    }

    /** {"event":"#publish","data":{"channel":"aggregated-offer","data":AggregatedOfferDTO}}; amount 0 empties the level. */
    fun publish(market: Market, side: String, price: BigDecimal, amount: BigDecimal) {
        val offer = linkedMapOf(
            "aggregationTime" to System.currentTimeMillis(),
            "amount" to ExchangeBook.plain(amount),
            "baseCurrency" to market.base,
            "quoteCurrency" to market.quote,
            "type" to side,
            "unitPrice" to ExchangeBook.plain(price)
        )
        val text = gson.toJson(mapOf("event" to "#publish", "data" to mapOf("channel" to CHANNEL, "data" to offer)))
        subscribed.forEach { send(it, text) }
    }

    fun closeAll() {
        network.shutdownNow()
        open.forEach { it.close(1001, "server shutting down") }
    }

    /** One SocketInitialAggregatedOffersListDTO: {aggregatedOffers:[{aggregationTime,amount,unitPrice}],baseCurrency,quoteCurrency,type}. */
    private fun snapshotList(market: Market, side: String) = linkedMapOf(
        "aggregatedOffers" to book.levels(market, side).map { (price, amount) ->
            linkedMapOf("aggregationTime" to System.currentTimeMillis(), "amount" to ExchangeBook.plain(amount),
                "unitPrice" to ExchangeBook.plain(price))
        },
        "baseCurrency" to market.base,
        "quoteCurrency" to market.quote,
        "type" to side
    )

    /** A reply to an emit with a cid: {"rid":cid, ...}; emits without a cid get none. */
    private fun reply(webSocket: WebSocket, cid: Long?, vararg fields: Pair<String, Any>) {
        if (cid == null) return
        send(webSocket, gson.toJson(linkedMapOf<String, Any>("rid" to cid, *fields)))
    }

    private fun send(webSocket: WebSocket, text: String) {
        if (!network.isShutdown) network.schedule({ webSocket.send(text) }, LATENCY_MILLIS, TimeUnit.MILLISECONDS)
    }

    private fun forget(webSocket: WebSocket) {
        open -= webSocket
        subscribed -= webSocket
    }

    companion object {
        const val CHANNEL = "aggregated-offer"
        const val LATENCY_MILLIS = 200L
        /** How long opening a connection takes: the app starts listening for it only after its first REST answers. */
        const val CONNECT_MILLIS = 300L
    }
}
