/*
 * Groups one market's details with its open orders and its aggregated offers; only the offer list
 * is mutable and can be reassigned.
 */
package com.dorrorel.domain.model

import com.dorrorel.communication.model.market.MarketDetails
import com.dorrorel.communication.model.offer.AggregatedOffer
import com.dorrorel.communication.model.order.OpenOrder

data class TradeDomainModel (
        val market: MarketDetails,
        val openOrders: List<OpenOrder>,
        var orders: MutableList<AggregatedOffer>
)
