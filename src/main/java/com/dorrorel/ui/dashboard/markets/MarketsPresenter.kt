/*
 * Loads the market list through MarketsDomainService and keeps it in the presenter's markets field
 * across view attachments. It pushes the list to MarketsView with favourites first, then by
 * ascending popularity. Each attach re-reads the favourite flags from the service. An empty list
 * triggers a load behind a loading indicator. Favourite toggles re-sort and redisplay the held
 * list, and refreshes reload it.
 */
package com.dorrorel.ui.dashboard.markets

import com.dorrorel.base.BaseMVPPresenter
import com.dorrorel.base.RxTransformerProvider
import com.dorrorel.common.resources.ResourcesProvider
import com.dorrorel.communication.model.market.Market
import com.dorrorel.domain.service.MarketsDomainService
import net.grandcentrix.thirtyinch.kotlin.deliverToView

class MarketsPresenter(resourcesProvider: ResourcesProvider,
                       rxTransformerProvider: RxTransformerProvider,
                       private val marketsDomainService: MarketsDomainService)
    : BaseMVPPresenter<MarketsView>(resourcesProvider, rxTransformerProvider) {

    // TODO: make markets non mutable and just expose operations needed
    private var markets: List<Market> = listOf()

    override fun onAttachView(view: MarketsView) {
        super.onAttachView(view)
        setupInitialViewElements()
    }

    private fun setupInitialViewElements() {
        // Runs before the emptiness check so that a held list is shown with current favourite
        // flags.
        refreshFavouriteMarketsFromPersistence()
        if (markets.isEmpty()) {
            deliverToView { showLoading() }
            getMarkets()
        } else {
            showSortedMarkets()
        }
    }

    private fun getMarkets() {
        execute(marketsDomainService.getMarkets(), ::onGetMarketsSuccess, ::onGetMarketsError)
    }

    private fun onGetMarketsSuccess(queriedMarkets: List<Market>) {
        // Captured before markets is overwritten, so isFirstLoad is true only while the held list
        // is empty; a later result from onRefresh passes false.
        val isFirstLoad = markets.isEmpty()

        markets = queriedMarkets
        deliverToView {
            hideLoading()
            showSortedMarkets(isFirstLoad)
        }
    }

    internal fun showSortedMarkets(isFirstLoad: Boolean = false) {
        // display favourite markets first and in order of popularity
        markets = markets.sortedWith(compareBy({ !it.favourite }, { it.popularity }))
        deliverToView { showMarkets(markets, isFirstLoad) }
    }

    private fun onGetMarketsError(throwable: Throwable) {
        deliverToView {
            // Dismissing the error closes the view.
            showError(description = throwable.message,
                    onDismiss = {
                        closeView()
                    }
            )
        }
    }

    private fun refreshFavouriteMarketsFromPersistence() {
        // Sets favourite on the held Market objects in place; on the first attach the list is
        // empty and nothing changes.
        markets.forEach { it.favourite = marketsDomainService.isMarketFavourite(market = it) }
    }

    fun onMarketClick(market: Market) {
        deliverToView { showTradeFragment(market.coin) }
    }

    fun onMarketFavourite(market: Market, isFavourite: Boolean) {
        marketsDomainService.setMarketFavourite(market, isFavourite)
        // Matches by coin rather than by instance; if no market matches, only the persisted flag
        // changes, and the list is still re-sorted.
        markets.firstOrNull { it.coin == market.coin }?.favourite = isFavourite
        showSortedMarkets()
    }

    fun onRefresh() {
        getMarkets()
    }

}
