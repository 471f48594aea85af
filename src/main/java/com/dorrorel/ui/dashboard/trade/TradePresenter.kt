/*
 * Drives one market's trade screen. After the view reports its chart loaded, it fetches the
 * market's trade data and then subscribes to socket connection events and aggregated offers.
 * Offers are kept as an order book in tradeDomainModel.orders. An initial snapshot replaces that
 * book, and each streamed offer adds, replaces or removes the entry with the same side and unit
 * price. The whole item list is then rebuilt and sent to the view. The isObservingSocketDataSource
 * flag prevents duplicate offer subscriptions, and socket open, close and failure events reset it.
 */
package com.dorrorel.ui.dashboard.trade

import com.dorrorel.base.BaseMVPPresenter
import com.dorrorel.base.RxTransformerProvider
import com.dorrorel.common.extensions.addIfNotContains
import com.dorrorel.common.extensions.isLowerOrEqualThan
import com.dorrorel.common.extensions.isLowerOrEqualToZero
import com.dorrorel.common.resources.ResourcesProvider
import com.dorrorel.common.utils.MarketUtil
import com.dorrorel.common.values.Constants
import com.dorrorel.communication.model.offer.AggregatedOffer
import com.dorrorel.communication.model.order.OrderSide
import com.dorrorel.domain.model.TradeDomainModel
import com.dorrorel.domain.service.TradeDomainService
import com.dorrorel.ui.dashboard.trade.recyclerview.TradeRecyclerViewBuilder
import com.tinder.scarlet.WebSocket
import net.grandcentrix.thirtyinch.kotlin.deliverToView
import java.math.BigDecimal

class TradePresenter(
    resourcesProvider: ResourcesProvider,
    rxTransformerProvider: RxTransformerProvider,
    inferredMarketCoin: String?,
    private val tradeDomainService: TradeDomainService
) : BaseMVPPresenter<TradeView>(resourcesProvider, rxTransformerProvider) {

    // currencies
    private val marketCoin: String = inferredMarketCoin ?: Constants.DEFAULT_MARKET_COIN // defaults to "BTC/USD"
    /**
     * A coin string without "/" yields the same value for both base and quote, because first() and
     * last() then read the single element.
     */
    private val baseCurrency = marketCoin.split("/").first() // "BTC"
    private val quoteCurrency = marketCoin.split("/").last() // "USD"
    /**
     * Set to true only after both offer streams are started. Socket open, close and failure events
     * reset it so the next call subscribes again.
     */
    private var isObservingSocketDataSource = false
    /**
     * Assigned only in onGetTradeDataModelSuccess. The isInitialized checks separate a first
     * attach from a reattach. showData and the offer handlers read this field, so they may run
     * only after that success.
     */
    private lateinit var tradeDomainModel: TradeDomainModel

    // view builder
    private val tradeViewBuilder = TradeRecyclerViewBuilder(
        resourcesProvider, ::onBuyClicked, ::onSellClicked, ::onOrderClicked
    )

    override fun onAttachView(view: TradeView) {
        super.onAttachView(view)

        // The loading state is shown only until the first model arrives, but the chart is reloaded
        // on every attach.
        if (!::tradeDomainModel.isInitialized) {
            deliverToView { showLoading() }
        }
        loadMarketChart()
    }

    private fun loadMarketChart() {
        deliverToView {
            loadChartView(baseCurrency, quoteCurrency)
        }
    }

    /**
     * Called back by the view once the chart is ready. The first time, it fetches trade data. On
     * later calls, it redisplays the cached model and restarts offer streams if the flag was
     * cleared.
     */
    fun onMarketChartLoaded() {
        if (!::tradeDomainModel.isInitialized) {
            deliverToView {
                showLoading()
                showToolbarTitle(marketCoin)
            }
            getTradeDataModel()
        } else {
            deliverToView {
                showData()
                observeSocketDataSourcesIfNotAlreadyObserving()
            }
        }
    }

    /* START: Data retrieval section */

    private fun getTradeDataModel() {
        execute(
            tradeDomainService.getTradeData(marketCoin),
            ::onGetTradeDataModelSuccess,
            ::onGetTradeDataModelError
        )
    }

    private fun onGetTradeDataModelSuccess(queriedTradeDomainModel: TradeDomainModel) {
        // The model is stored before any subscription starts because every offer callback writes
        // into tradeDomainModel.orders.
        tradeDomainModel = queriedTradeDomainModel

        observeSocketEvents()
        observeSocketDataSourcesIfNotAlreadyObserving()
    }

    private fun observeSocketEvents() {
        observe(
            tradeDomainService.observeSocketEvents(),
            ::onSocketEvent,
            ::onSocketError
        )
    }

    private fun observeSocketDataSourcesIfNotAlreadyObserving() {
        if (!isObservingSocketDataSource) {
            getInitialAggregatedOffers()
            observeAggregatedOffers()
            isObservingSocketDataSource = true
        }
    }

    private fun getInitialAggregatedOffers() {
        execute(
            tradeDomainService.observeInitialAggregatedOffers(baseCurrency, quoteCurrency),
            ::onGetInitialAggregatedOfferSuccess,
            ::onGetInitialAggregatedOfferError
        )
    }

    private fun observeAggregatedOffers() {
        observe(
            tradeDomainService.observeAggregatedOffers(baseCurrency, quoteCurrency),
            ::onGetNewAggregatedOfferSuccess,
            ::onSocketError
        )
    }

    /* END: Data retrieval section */

    /* START: Shared presentation logic section */

    private fun showData(isFirstLoad: Boolean = false) {
        deliverToView {
            hideLoading()
            showToolbarTitle(MarketUtil.getMarketCoinStringFormattedWithChange(tradeDomainModel.market, marketCoin))
            loadRecyclerViewItems(tradeViewBuilder.buildViewItems(tradeDomainModel, baseCurrency, quoteCurrency), isFirstLoad)
        }
    }

    /* END: Shared presentation logic section */

    /* START: On error section */

    private fun onGetTradeDataModelError(throwable: Throwable) {
        deliverToView { showError(throwable.message, onDismiss = this::closeView) }
    }

    /**
     * Socket lifecycle only toggles the subscription flag. Errors go to onSocketError, which shows
     * an error that closes the view when dismissed.
     */
    private fun onSocketEvent(socketEvent: WebSocket.Event) {
        when (socketEvent) {
            // a reopened connection restarts the offer subscriptions
            is WebSocket.Event.OnConnectionOpened<*> -> {
                isObservingSocketDataSource = false
                observeSocketDataSourcesIfNotAlreadyObserving()
            }
            is WebSocket.Event.OnConnectionClosed -> isObservingSocketDataSource = false
            is WebSocket.Event.OnConnectionFailed -> isObservingSocketDataSource = false
            else -> Unit
        }
    }

    private fun onSocketError(throwable: Throwable) {
        deliverToView { showError(throwable.message, onDismiss = this::closeView) }
    }

    private fun onGetInitialAggregatedOfferSuccess(initialAggregatedOffers: List<AggregatedOffer>) {
        // isFirstLoad is true only when no offers were shown before this snapshot.
        val isFirstLoad = tradeDomainModel.orders.isEmpty()
        // The snapshot fully replaces the book. A mutable copy is taken because streamed updates
        // later mutate it in place.
        tradeDomainModel.orders = initialAggregatedOffers.toMutableList()
        showData(isFirstLoad = isFirstLoad)
    }

    /**
     * If the snapshot fails, the offers already held are displayed unchanged.
     */
    private fun onGetInitialAggregatedOfferError(throwable: Throwable) = deliverToView { showData() }

    private fun onGetNewAggregatedOfferSuccess(aggregatedOffer: AggregatedOffer) {
        handleNewAggregatedOffer(aggregatedOffer)
        showData() // re-display data after logic to handle a new aggregated offers
    }

    /** an offer with a non-positive amount removes the offer with the same side and unit price */
    private fun handleNewAggregatedOffer(aggregatedOffer: AggregatedOffer) {

        // For example, a BUY offer at unit price 100 with amount 0 deletes every BUY@100 entry. A
        // positive amount adds or replaces the entry instead.
        if (aggregatedOffer.amount.isLowerOrEqualToZero()) {
            removeAggregatedOffer(aggregatedOffer)
        } else {
            addOrReplaceAgregattedOffer(aggregatedOffer)
        }

        clearInvalidOffers()
    }

    private fun removeAggregatedOffer(aggregatedOffer: AggregatedOffer) {
        tradeDomainModel.orders.removeAll { it ->
            it.side == aggregatedOffer.side && it.unitPrice == aggregatedOffer.unitPrice
        }
    }

    private fun addOrReplaceAgregattedOffer(aggregatedOffer: AggregatedOffer) {
        // When a match exists, all same-side, same-price entries are removed and the new offer is
        // added through addIfNotContains. For example, SELL@50 with amount 2 becomes SELL@50 with
        // amount 3. Without a match, the offer is simply added.
        tradeDomainModel.orders
            .firstOrNull { it.side == aggregatedOffer.side && it.unitPrice == aggregatedOffer.unitPrice }
            ?.let {
                tradeDomainModel.orders.removeAll { it.side == aggregatedOffer.side && it.unitPrice == aggregatedOffer.unitPrice }
                tradeDomainModel.orders.addIfNotContains(aggregatedOffer)
            } ?: tradeDomainModel.orders.addIfNotContains(aggregatedOffer)
    }

    private fun clearInvalidOffers() {
        // This runs after every streamed update and also drops snapshot entries whose amount or
        // total is zero or negative.
        tradeDomainModel.orders.removeAll {
            it.amount.isLowerOrEqualThan(BigDecimal.ZERO) || it.total.isLowerOrEqualThan(BigDecimal.ZERO)
        }
    }

    /* END: On error section */

    /* START: On user action section */

    private fun onBuyClicked() {
        deliverToView {
            showBuySellActivity(orderSide = OrderSide.BUY, marketCoin = marketCoin)
        }
    }

    private fun onSellClicked() {
        deliverToView {
            showBuySellActivity(orderSide = OrderSide.SELL, marketCoin = marketCoin)
        }
    }

    /**
     * Opens the full-screen chart for the same market coin.
     */
    fun onMarketChartFullscreenClicked() {
        deliverToView {
            showTradingViewActivity(marketCoin)
        }
    }

    private fun onOrderClicked(order: AggregatedOffer, maxAmount: BigDecimal) {
        // Taps on offers without a side are ignored.
        order.side?.let {
            deliverToView {
                // The buy/sell screen opens on the opposite side, prefilled with the offer's unit
                // price and the maxAmount passed by the item.
                showBuySellActivity(
                    orderSide = getOrderSideForBuySellActivity(order),
                    marketCoin = marketCoin,
                    userPrice = order.unitPrice,
                    userAmount = maxAmount
                )
            }
        }
    }

    /**
     * BUY maps to SELL, and every other side, including SELL, maps to BUY.
     */
    private fun getOrderSideForBuySellActivity(order: AggregatedOffer) = when (order.side) {
        OrderSide.BUY -> OrderSide.SELL
        else -> OrderSide.BUY
    }

    /* END: On user action section */

}
