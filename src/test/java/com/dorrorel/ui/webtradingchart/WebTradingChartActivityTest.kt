package com.dorrorel.ui.webtradingchart

import android.view.View
import android.view.ViewGroup
import com.dorrorel.R
import com.dorrorel.StandInTest
import com.dorrorel.common.view.linechartview.LineChartView
import com.dorrorel.ui.charts.LineLineChartLayout
import com.dorrorel.ui.dashboard.DashboardActivity
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import exchange.standin.ExchangeStandIn
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

class WebTradingChartActivityTest : StandInTest() {

    @Test
    fun theTradeScreensChartOpensTheFullScreenChartOfItsMarket() {
        logIn()
        val dashboard = start(DashboardActivity::class.java)
        dashboard.findViewById<View>(R.id.bnv_trade).performClick()
        // Waits for the trade tab's own chart to hold data before tapping it.
        waitUntil { dashboard.findViewById<LineChartView>(R.id.lineChartView)?.data?.dataSets?.isNotEmpty() == true }
        dashboard.findViewById<View>(R.id.lineChartView).performClick()

        val chart = Robolectric.buildActivity(WebTradingChartActivity::class.java, dashboard.waitForNextStarted()).setup().get()
        assertEquals("BTC/USD chart", chart.supportActionBar?.title)
        val line = chart.findViewById<LineChartView>(R.id.lineChartView)
        waitUntil { line.data.dataSets.isNotEmpty() }
        assertEquals(View.VISIBLE, line.visibility)
        assertEquals(55, line.data.dataSets.single().values.size)

        // Taken off the window and put back, the chart still shows what it loads next (no LTC/BTC market: hidden).
        val layout = chart.findViewById<LineLineChartLayout>(R.id.tradingViewChart)
        (layout.parent as ViewGroup).apply { val index = indexOfChild(layout); removeView(layout); addView(layout, index) }
        // This load runs after the detach and reattach above and must still update the line; it
        // hides the line because LTC/BTC does not exist.
        layout.loadMarketChart("LTC", "BTC") {}
        waitUntil { line.visibility == View.GONE }
    }

    @Test
    fun chartHidesWithFewerThanTwoBarsOrWithoutBars() {
        // LTC/USD with a single price in its history.
        val data = JsonParser.parseString(File(ExchangeStandIn.DATA_FILE).readText()).asJsonObject
        // Replaces LTC/USD's prices with a single value, which leaves too few bars for a chart.
        data["history"].asJsonArray.map { it.asJsonObject }.first { it["market"].asString == "LTC/USD" }
            .add("prices", JsonArray().apply { add("72.40") })
        // The edited copy goes to a temporary file, deleted when the JVM exits.
        val file = File.createTempFile("exchange-data", ".json").apply { deleteOnExit(); writeText(data.toString()) }
        exchange.shutdown()
        // A server started on the edited file replaces the shared one before the user logs in.
        exchange = ExchangeStandIn(file).start()
        exchange.setAppUrlProperties()
        logIn()

        // The server knows no LTC/BTC market.
        for (market in listOf("LTC/USD", "LTC/BTC")) {
            // Each market is opened directly from its starting intent, and in both cases the line
            // ends up hidden.
            val chart = Robolectric.buildActivity(WebTradingChartActivity::class.java,
                WebTradingChartActivity.getStartingIntent(RuntimeEnvironment.getApplication(), market)).setup().get()
            assertEquals("$market chart", chart.supportActionBar?.title)
            waitUntil { chart.findViewById<View>(R.id.lineChartView).visibility == View.GONE }
        }
    }
}
