package com.dorrorel.communication.model.order

import com.dorrorel.communication.model.transaction.MarketEntry

/**
 * Both lists hold MarketEntry; an entry's side comes only from its list.
 */
data class Orderbook(
    val ask: List<MarketEntry>, // Ask records (sales)
    val bid: List<MarketEntry>  // Bid records (purchases)
)
