/*
 * Loads markets from the domain service on first attach, keeps them in memory, and hands the view
 * a filtered list on every search, refresh or favourite toggle. The cached list and the last query
 * are shared state, so reattaching with data already loaded replays the last filter instead of
 * loading again.
 */
package com.dorrorel.ui.marketsearch

import com.dorrorel.base.BaseMVPPresenter
import com.dorrorel.base.RxTransformerProvider
import com.dorrorel.common.resources.ResourcesProvider
import com.dorrorel.communication.model.market.Market
import com.dorrorel.domain.service.MarketsDomainService
import net.grandcentrix.thirtyinch.kotlin.deliverToView
import org.koin.core.KoinComponent

class MarketSearchPresenter(
        resourcesProvider: ResourcesProvider,
        rxTransformerProvider: RxTransformerProvider,
        private val marketsDomainService: MarketsDomainService)
    : BaseMVPPresenter<MarketSearchView>(resourcesProvider, rxTransformerProvider),
        KoinComponent {

    private var allMarkets = listOf<Market>()
    private var filteredMarkets = listOf<Market>()
    private var filterQuery = ""

    override fun onAttachView(view: MarketSearchView) {
        super.onAttachView(view)

        // An empty list counts as not loaded, so a service that returns no markets causes a reload
        // with a spinner on each attach.
        if (allMarkets.isEmpty()) {
            deliverToView { showLoading() }
            getMarkets()
        } else {
            filterMarkets(filterQuery)
        }
    }

    private fun getMarkets() {
        execute(
                marketsDomainService.getMarkets(),
                ::onGetMarketsSuccess,
                ::onGetMarketsError
        )
    }

    private fun onGetMarketsSuccess(queriedMarkets: List<Market>) {
        // Read before the list is overwritten, so only the first successful load shows the whole
        // list unfiltered; later loads reapply the stored query.
        val isFirstLoad = allMarkets.isEmpty()
        allMarkets = queriedMarkets

        deliverToView { hideLoading() }

        if (isFirstLoad) {
            deliverToView { showMarkets(allMarkets, isFirstLoad) }
        } else {
            filterMarkets(filterQuery)
        }
    }

    private fun onGetMarketsError(throwable: Throwable) {
        deliverToView { showError(description = throwable.message, onDismiss = { closeView() }) }
    }

    fun filterMarkets(query: String) {
        filterQuery = query
        // Matches ignore case, on the coin or on the text before the first or after the last "/"
        // in the name; "eur" matches "BTC/EUR", and an empty query matches every market.
        val filtered = allMarkets.filter {
            it.coin.contains(query, true)
                    || it.name.split("/").firstOrNull()?.contains(query, true) == true
                    || it.name.split("/").lastOrNull()?.contains(query, true) == true
        }
        filteredMarkets = filtered.map { it.copy() }

        deliverToView {
            hideLoading()
            showMarkets(filteredMarkets)
        }
    }

    fun onRefresh() {
        getMarkets()
    }

    fun onMarketClicked(market: Market) {
        deliverToView { closeViewWithMarketSelectedResult(market) }
    }

    fun onMarketFavouriteClicked(market: Market, isFavourite: Boolean) {
        marketsDomainService.setMarketFavourite(market, isFavourite)
        // Only the first cached market with the same coin is changed, and the filter that follows
        // hands the view fresh copies.
        allMarkets.firstOrNull { it.coin == market.coin }?.favourite = isFavourite
        filterMarkets(filterQuery)
    }
}
