/*
 * Two-valued trend flag, GROWTH or LOSS, shared by Market and MarketDetails.
 */
package com.dorrorel.communication.model.market

enum class MarketTendency {
    GROWTH, LOSS
}
