/*
 * Bundles the available balance, the last traded price and the best ask and bid entries; either
 * entry may be null.
 */
package com.dorrorel.domain.model

import com.dorrorel.communication.model.transaction.MarketEntry

import java.math.BigDecimal

data class BuySellDataModel(val balance: BigDecimal,
                            val lastPrice: BigDecimal,
                            val highestAsk: MarketEntry?,
                            val lowestBid: MarketEntry?)
