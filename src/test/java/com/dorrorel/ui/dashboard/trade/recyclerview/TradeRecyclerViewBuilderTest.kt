/*
 * Tests TradeRecyclerViewBuilder on made-up offers, with no activity. It builds the trade screen's
 * items and checks which order-book rows are kept, where the spread item sits, the buy, sell and
 * spread prices, and the amount a row click reports. The builder's last callback stores the
 * clicked row's price and amount in clicked, so a click can be checked right after it. Koin is
 * stopped after each test.
 */
package com.dorrorel.ui.dashboard.trade.recyclerview

import com.dorrorel.common.resources.AndroidResourcesProvider
import com.dorrorel.communication.model.market.MarketDetails
import com.dorrorel.communication.model.market.MarketTendency
import com.dorrorel.communication.model.offer.AggregatedOffer
import com.dorrorel.communication.model.order.OrderSide
import com.dorrorel.domain.model.TradeDomainModel
import com.dorrorel.ui.dashboard.trade.recyclerview.item.TradeBuySellLayoutItem
import com.dorrorel.ui.dashboard.trade.recyclerview.item.TradeOrdersRowItem
import com.dorrorel.ui.dashboard.trade.recyclerview.item.TradeOrdersSpreadItem
import org.joda.time.DateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.math.BigDecimal

@RunWith(RobolectricTestRunner::class)
class TradeRecyclerViewBuilderTest {

    /**
     * Null until a row is clicked; each click overwrites it.
     */
    private var clicked: Pair<BigDecimal, BigDecimal>? = null
    private val builder = TradeRecyclerViewBuilder(AndroidResourcesProvider(RuntimeEnvironment.getApplication()), {}, {},
        { order, amount -> clicked = order.unitPrice to amount })

    @After
    fun stopApp() = stopKoin()

    @Test
    fun bookShowsTheTenBestPerSideWithTheSpreadBetweenAndARowSumsTheAmountUpToIt() {
        // Asks 101..112 of 1 each, bids 99..88 of 1..12.
        val asks = (1..12).map { offer(OrderSide.SELL, 100 + it, 1) }
        // Bids run from 99 down to 88 with amounts 1 to 12, so amounts grow away from the best
        // price.
        val bids = (1..12).map { offer(OrderSide.BUY, 100 - it, it) }
        // Shuffled, so any order in the result comes from the builder.
        val items = build((asks + bids).shuffled())

        val rows = items.filterIsInstance<TradeOrdersRowItem>()
        // Ten per side are kept: asks 110 down to 101, then bids 99 down to 90; asks 111 and 112
        // and bids 89 and 88 are dropped.
        assertEquals(((110 downTo 101) + (99 downTo 90)).map { it.toBigDecimal() }, rows.map { it.order.unitPrice })
        // rows[9] is the ask at 101, the last ask row; the spread item must come right after it.
        assertEquals(items.indexOf(rows[9]) + 1, items.indexOfFirst { it is TradeOrdersSpreadItem })
        // Buy is the lowest ask, 101, sell is the highest bid, 99, and the spread is 101 - 99 = 2.
        assertEquals(listOf(101, 99, 2).map { it.toBigDecimal() }, prices(items))

        // The ask at 103 sums the asks at 101, 102 and 103, one each, giving 3.
        rows.first { it.order.unitPrice.toInt() == 103 }.onOrderRowClicked()
        assertEquals(103.toBigDecimal() to 3.toBigDecimal(), clicked)
        // The bid at 97 sums the bids at 99, 98 and 97 with amounts 1 + 2 + 3 = 6.
        rows.first { it.order.unitPrice.toInt() == 97 }.onOrderRowClicked()
        assertEquals(97.toBigDecimal() to 6.toBigDecimal(), clicked)

        // An empty side prices at 0, so the spread is the other side's best price.
        assertEquals(listOf(101, 0, 101).map { it.toBigDecimal() }, prices(build(asks)))
        // With only bids, buy is 0, so the spread is 99 - 0 = 99.
        assertEquals(listOf(0, 99, 99).map { it.toBigDecimal() }, prices(build(bids)))
    }

    /**
     * The offer's total is price times amount, e.g. 97 × 3 = 291.
     */
    private fun offer(side: OrderSide, price: Int, amount: Int) =
        AggregatedOffer(DateTime(0), amount.toBigDecimal(), side, (price * amount).toBigDecimal(), price.toBigDecimal())

    /**
     * Only the offers matter here; the market details are fixed filler, and the offers are passed
     * as a mutable copy.
     */
    private fun build(offers: List<AggregatedOffer>) = builder.buildViewItems(
        TradeDomainModel(MarketDetails(0.0, BigDecimal.ONE, BigDecimal.ONE, BigDecimal.ONE, MarketTendency.GROWTH,
            BigDecimal.TEN, BigDecimal.ZERO, BigDecimal.ZERO), emptyList(), offers.toMutableList()), "BTC", "USD")

    /** Buy price, sell price and spread. */
    private fun prices(items: List<TradeRecyclerViewItem>) = items.filterIsInstance<TradeBuySellLayoutItem>().single().let {
        // single() fails unless the build yields exactly one buy/sell item and one spread item.
        listOf(it.buyPrice, it.sellPrice, items.filterIsInstance<TradeOrdersSpreadItem>().single().spread)
    }
}
