/*
 * Lists the trade list row kinds, each with a distinct Int value that can serve as a RecyclerView
 * view type.
 */
package com.dorrorel.ui.dashboard.trade.recyclerview

enum class TradeRecyclerViewItemType(val value: Int) {
    BUY_SELL_LAYOUT(31123),
    MARKET_DETAILS_LAYOUT(22211),
    LABEL_VOLUME_TEXT_VIEW(97688),
    LABEL_TEXT_VIEW(33212),
    OPEN_ORDERS_HEADER(43212),
    OPEN_ORDERS_ROW(11221),
    ORDERS_HEADER(432667),
    ORDERS_ROW(15976),
    ORDERS_FOOTER(49877),
    ORDERS_SPREAD(86749);

    companion object {
       /**
        * Reverse lookup by value; it returns null when no constant matches.
        */
       fun valueOf(value: Int): TradeRecyclerViewItemType? = values().find { it.value == value }
    }
}
