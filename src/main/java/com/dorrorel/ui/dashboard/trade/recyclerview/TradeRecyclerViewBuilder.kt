/*
 * Turns a TradeDomainModel into the ordered list of RecyclerView items for the trade screen. The
 * list holds a buy/sell panel first, then an order book: volume label, header, up to ten sell
 * rows, a spread row, up to ten buy rows and a footer. Both sides come from filtering data.orders
 * by side and sorting by unitPrice, and the same helpers also feed the panel prices, the spread
 * and the amount passed on row clicks. The builder keeps no state besides its constructor
 * arguments, so calls to buildViewItems are independent.
 */
package com.dorrorel.ui.dashboard.trade.recyclerview

import com.dorrorel.R
import com.dorrorel.common.extensions.isGreaterOrEqualThan
import com.dorrorel.common.extensions.isLowerOrEqualThan
import com.dorrorel.common.resources.ResourcesProvider
import com.dorrorel.communication.model.offer.AggregatedOffer
import com.dorrorel.communication.model.order.OrderSide
import com.dorrorel.domain.model.TradeDomainModel
import com.dorrorel.ui.dashboard.trade.recyclerview.item.TradeBuySellLayoutItem
import com.dorrorel.ui.dashboard.trade.recyclerview.item.TradeLabelTextViewItem
import com.dorrorel.ui.dashboard.trade.recyclerview.item.TradeMarketDetailListItem
import com.dorrorel.ui.dashboard.trade.recyclerview.item.TradeOpenOrdersHeaderItem
import com.dorrorel.ui.dashboard.trade.recyclerview.item.TradeOpenOrdersRowItem
import com.dorrorel.ui.dashboard.trade.recyclerview.item.TradeOrdersFooterItem
import com.dorrorel.ui.dashboard.trade.recyclerview.item.TradeOrdersHeaderItem
import com.dorrorel.ui.dashboard.trade.recyclerview.item.TradeOrdersRowItem
import com.dorrorel.ui.dashboard.trade.recyclerview.item.TradeOrdersSpreadItem
import com.dorrorel.ui.dashboard.trade.recyclerview.item.TradeOrdersVolumeLabelItem
import java.math.BigDecimal

class TradeRecyclerViewBuilder(
    private val resourcesProvider: ResourcesProvider,
    private val onBuyClicked: () -> Unit,
    private val onSellClicked: () -> Unit,
    private val onOrderRowClicked: (AggregatedOffer, BigDecimal) -> Unit
) {

    companion object {
        /**
         * Caps the rows per side, so the order book shows at most 20 order rows between its header
         * and footer.
         */
        const val MAX_ORDER_COUNT_PER_SIDE = 10

        /**
         * Fixed ids for items that appear once; the diff callback matches items by view type plus
         * id, so a rebuilt list keeps these items as the same entries and only rebinds changed
         * contents.
         */
        const val ID_BUY_SELL = 1000L
        const val ID_MARKET_DETAIL = 2000L
        const val ID_OPEN_ORDERS_HEADER = 3000L
        const val ID_OPEN_ORDERS_FOOTER = 4000L
        const val ID_ORDERS_HEADER = 5000L
        const val ID_ORDERS_FOOTER = 6000L
        const val ID_ORDERS_SPREAD = 7000L
        const val ID_ORDERS_VOLUME_LABEL = 8000L
    }

    /**
     * The buy/sell item is always the first entry, followed by the order book items in display
     * order.
     */
    fun buildViewItems(
        data: TradeDomainModel,
        baseCurrency: String,
        quoteCurrency: String
    ) = mutableListOf<TradeRecyclerViewItem>().apply {
        // buy-sell layout
        add(buildBuySellItem(data, quoteCurrency))
        // orders
        addAll(buildOrdersItems(data, baseCurrency, quoteCurrency))
    }

    private fun buildOpenOrdersItems(
        data: TradeDomainModel
    ): List<TradeRecyclerViewItem> {
        val items = mutableListOf<TradeRecyclerViewItem>()

        if (data.openOrders.isEmpty()) {
            return items
        }

        items.add(
            TradeLabelTextViewItem(
                text = resourcesProvider.getString(R.string.trade_open_orders)
            )
        )
        items.add(TradeOpenOrdersHeaderItem(ID_OPEN_ORDERS_HEADER))
        data.openOrders.forEachIndexed { index, openOrder ->
            items.add(TradeOpenOrdersRowItem(index, openOrder))
        }
        items.add(TradeOrdersFooterItem(ID_OPEN_ORDERS_FOOTER))

        return items
    }

    /**
     * The buy price is the lowest SELL unitPrice and the sell price is the highest BUY unitPrice,
     * each ZERO when that side has no orders; asks 101 and 102 with bids 99 and 98 give buy 101
     * and sell 99.
     */
    private fun buildBuySellItem(data: TradeDomainModel, quoteCurrency: String): TradeRecyclerViewItem {
        val lowestAsk = getHighestAsk(data.orders)
        val highestBid = getLowestBid(data.orders)

        return TradeBuySellLayoutItem(
            id = ID_BUY_SELL,
            quoteCurrency = quoteCurrency,
            buyPrice = lowestAsk,
            sellPrice = highestBid,
            onBuyClicked = onBuyClicked,
            onSellClicked = onSellClicked
        )
    }

    private fun buildMarketDetailsItems(data: TradeDomainModel, baseCurrency: String) =
        mutableListOf<TradeRecyclerViewItem>().also { items ->
            items.add(TradeLabelTextViewItem(text = resourcesProvider.getString(R.string.markets)))
            items.add(
                TradeMarketDetailListItem(
                    id = ID_MARKET_DETAIL,
                    marketDetails = data.market,
                    baseCurrency = baseCurrency
                )
            )
        }

    /**
     * Sell rows come before buy rows, and each side's index restarts at 0, so a row's position
     * counts within its side, not within the whole list.
     */
    private fun buildOrdersItems(
        data: TradeDomainModel,
        baseCurrency: String,
        quoteCurrency: String
    ) = mutableListOf<TradeRecyclerViewItem>().also { items ->
        items.add(
            TradeOrdersVolumeLabelItem(
                id = ID_ORDERS_VOLUME_LABEL,
                baseCurrency = baseCurrency,
                volume = data.market.volumeBase
            )
        )
        items.add(
            TradeOrdersHeaderItem(
                id = ID_ORDERS_HEADER,
                baseCurrency = baseCurrency,
                quoteCurrency = quoteCurrency
            )
        )

        /** sell side **/
        getMaxOrdersForSellSide(data.orders)
            .onEachIndexed { index, order ->
                items.add(getTradeOrdersRowItem(index, baseCurrency, quoteCurrency, data.orders, order))
            }
        /** spread **/
        items.add(
            TradeOrdersSpreadItem(
                id = ID_ORDERS_SPREAD,
                quoteCurrency = quoteCurrency,
                spread = getSpread(data.orders)
            )
        )
        /** buy side **/
        getMaxOrdersForBuySide(data.orders)
            .onEachIndexed { index, order ->
                items.add(getTradeOrdersRowItem(index, baseCurrency, quoteCurrency, data.orders, order))
            }

        // The footer is added even when both sides are empty, leaving volume label, header, spread
        // and footer.
        items.add(TradeOrdersFooterItem(ID_ORDERS_FOOTER))
    }

    /** helpers **/

    private fun getTradeOrdersRowItem(
        index: Int,
        baseCurrency: String,
        quoteCurrency: String,
        allOrders: List<AggregatedOffer>,
        order: AggregatedOffer
    ): TradeOrdersRowItem =
        TradeOrdersRowItem(
            position = index,
            baseCurrency = baseCurrency,
            quoteCurrency = quoteCurrency,
            order = order,
            onOrderRowClicked = {
                onOrderRowClicked(order, getMaxMarketAmountForOrder(allOrders, order))
            }
        )

    /**
     * Any side other than BUY is treated as the sell side.
     */
    private fun getMaxOrdersForSide(
        allOrders: List<AggregatedOffer>,
        orderSide: OrderSide
    ): List<AggregatedOffer> {
        return when (orderSide) {
            OrderSide.BUY -> getMaxOrdersForBuySide(allOrders)
            else -> getMaxOrdersForSellSide(allOrders)
        }
    }

    /**
     * Highest bids first, so the best bid sits directly below the spread row.
     */
    private fun getMaxOrdersForBuySide(allOrders: List<AggregatedOffer>) =
        allOrders
            .filter { it.side == OrderSide.BUY }
            .sortedByDescending { it.unitPrice }
            .take(MAX_ORDER_COUNT_PER_SIDE)

    /**
     * Taking the ten lowest asks before reversing keeps the best prices. With asks priced 1 to 15,
     * rows show 10 down to 1, putting the best ask just above the spread.
     */
    private fun getMaxOrdersForSellSide(allOrders: List<AggregatedOffer>) =
        // 1. get lowest 10
        allOrders
            .filter { it.side == OrderSide.SELL }
            .sortedBy { it.unitPrice }
            .take(MAX_ORDER_COUNT_PER_SIDE)
            // 2. sort descending
            .sortedByDescending { it.unitPrice }

    /**
     * The minimum of the displayed sell orders, so the lowest ask price.
     */
    private fun getHighestAsk(allOrders: List<AggregatedOffer>): BigDecimal {
        // the lowest order
        return getMaxOrdersForSellSide(allOrders)
            .minByOrNull { it.unitPrice }?.unitPrice ?: BigDecimal.ZERO
    }

    /**
     * The maximum of the displayed buy orders, so the highest bid price.
     */
    private fun getLowestBid(allOrders: List<AggregatedOffer>): BigDecimal {
        return getMaxOrdersForBuySide(allOrders)
            .maxByOrNull { it.unitPrice }?.unitPrice ?: BigDecimal.ZERO
    }

    /**
     * With ask 101 and bid 99 the spread is 2. If one side is empty, its price is ZERO, so the
     * spread equals the other side's best price.
     */
    private fun getSpread(allOrders: List<AggregatedOffer>): BigDecimal {
        // get the highest ask price
        val highestAsk = getHighestAsk(allOrders)
        // get the lowest bid price
        val lowestBid = getLowestBid(allOrders)
        // abs value
        return (highestAsk - lowestBid).abs()
    }

    /**
     * Sums the amount of the displayed orders on the clicked order's side whose price is at or
     * beyond the clicked price. Sells at 100 (amount 2), 101 (3) and 102 (1) give 5 when 101 is
     * tapped. The side must be non-null, or the not-null assertion throws NullPointerException.
     */
    private fun getMaxMarketAmountForOrder(
        allOrders: List<AggregatedOffer>,
        order: AggregatedOffer
    ): BigDecimal {
        return getMaxOrdersForSide(allOrders, order.side!!)
            .filter {
                // get all orders with equal or higher prices if buy order, otherwise equal or lower
                when (order.side!!) {
                    OrderSide.BUY -> it.unitPrice.isGreaterOrEqualThan(order.unitPrice)
                    else -> it.unitPrice.isLowerOrEqualThan(order.unitPrice)
                }
            }.fold(BigDecimal.ZERO) { acc, offer -> acc + offer.amount }
    }
}
