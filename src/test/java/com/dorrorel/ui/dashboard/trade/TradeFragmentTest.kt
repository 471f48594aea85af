package com.dorrorel.ui.dashboard.trade

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorrorel.R
import com.dorrorel.StandInTest
import com.dorrorel.common.view.linechartview.LineChartView
import com.dorrorel.ui.buysell.BuySellActivity
import com.dorrorel.ui.dashboard.DashboardActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.math.BigDecimal

/** A tall screen, so that the whole order book is laid out. */
@Config(qualifiers = "w360dp-h1400dp")
class TradeFragmentTest : StandInTest() {

    @Test
    fun chartAndOrderBookLoadFollowTheServerAndBuySellAndBookRowsOpenBuySell() {
        val dashboard = openTrade()
        val book = dashboard.findViewById<RecyclerView>(R.id.tradeRecyclerView)
        // The week's 3 h bars: the points of the last 168 h but the first, which time has moved out.
        val chart = dashboard.findViewById<LineChartView>(R.id.lineChartView)
        assertEquals(View.VISIBLE, chart.visibility)
        assertEquals(55, chart.data.dataSets.single().values.size)
        assertEquals("BTC/USD (0.72% ↑)", dashboard.supportActionBar?.title)
        assertEquals(listOf(
            "Buy 30250 Sell 30100", "24h volume 2.45 BTC", "Price (USD) Amount (BTC) Total (USD)",
            "30500 1.2 36600", "30300 1.1 33330", "30250 0.4 12100", "Spread 150",
            "30100 0.5 15050", "30050 0.7 21035", "29900 1.5 44850", "29800 0.05 1490"
        ), book.lines().filter { it.isNotEmpty() })

        // A new bid, then a sell that fills the 30100 bid: the level goes.
        exchange.placeOrder("carol@example.com", "BTC/USD", "buy", "30120", "0.25")
        exchange.placeOrder("carol@example.com", "BTC/USD", "sell", "30100", "0.5")
        waitUntil { "30100 0.5 15050" !in book.lines() && "30120 0.25 7530" in book.lines() }
        assertEquals(listOf("Buy 30250 Sell 30120", "Spread 130", "30120 0.25 7530", "30050 0.7 21035"),
            book.lines().filter { it.startsWith("Buy") || it.startsWith("Spread") || it.startsWith("30120") || it.startsWith("30050") })

        fun opened(click: () -> Unit): String {
            click()
            return dashboard.waitForNextStarted().extras!!.let { extras ->
                listOf(BuySellActivity.ORDER_SIDE, BuySellActivity.MARKET_COIN, BuySellActivity.USER_PRICE, BuySellActivity.USER_AMOUNT)
                    .joinToString(" ") { "${extras.getString(it)}" }
            }
        }
        assertEquals("BUY BTC/USD null null", opened { dashboard.findViewById<View>(R.id.tradeBuyLayout).performClick() })
        assertEquals("SELL BTC/USD null null", opened { dashboard.findViewById<View>(R.id.tradeSellLayout).performClick() })
        // A book row opens the other side at its price with the amount up to it from the best price.
        assertEquals("BUY BTC/USD 30300 1.5", opened { book.row("30300").performClick() })
        assertEquals("SELL BTC/USD 30050 0.95", opened { book.row("30050").performClick() })
    }

    @Test
    fun liveOffersChangeOnlyTheLevelOfTheirSideAndPriceInTheirMarket() {
        val dashboard = openTrade()
        val book = dashboard.findViewById<RecyclerView>(R.id.tradeRecyclerView)
        fun levels30250() = book.lines().filter { it.startsWith("30250 ") }

        // Bob's own orders do not match each other: a bid at his ask's price makes a level on each side.
        exchange.placeOrder("bob@example.com", "BTC/USD", "buy", "30250", "0.1")
        waitUntil { levels30250().size == 2 }
        assertEquals(listOf("30250 0.4 12100", "Spread 0", "30250 0.1 3025"), book.lines().filter { it.startsWith("30250") || it.startsWith("Spread") })
        // Another market's offer, then Carol's sell that fills the bid: amount 0 for the bid level only.
        exchange.placeOrder("carol@example.com", "ETH/USD", "sell", "30250", "0.001")
        exchange.placeOrder("carol@example.com", "BTC/USD", "sell", "30250", "0.1")
        waitUntil { levels30250() == listOf("30250 0.4 12100") }
        // Her buy takes 0.1 of the ask: the level's new amount replaces the old.
        exchange.placeOrder("carol@example.com", "BTC/USD", "buy", "30250", "0.1")
        waitUntil { levels30250() == listOf("30250 0.3 9075") }
        assertEquals("Spread 150", book.lines().single { it.startsWith("Spread") })
    }

    private fun openTrade(): DashboardActivity {
        logIn()
        val dashboard = start(DashboardActivity::class.java)
        dashboard.findViewById<View>(R.id.bnv_trade).performClick()
        waitUntil { dashboard.findViewById<RecyclerView>(R.id.tradeRecyclerView)?.lines()?.contains("Spread 150") == true }
        return dashboard
    }

    /** Each row's texts, numbers without trailing zeros. */
    private fun RecyclerView.lines() = (0 until childCount).map { text(getChildAt(it)) }

    private fun RecyclerView.row(price: String) = (0 until childCount).map { getChildAt(it) }.first { text(it).startsWith("$price ") }

    private fun text(view: View): String = when (view) {
        is TextView -> Regex("""\d+\.\d+""").replace(view.text) { BigDecimal(it.value).stripTrailingZeros().toPlainString() }
        is ViewGroup -> (0 until view.childCount).map { text(view.getChildAt(it)) }.filter { it.isNotEmpty() }.joinToString(" ")
        else -> ""
    }
}
