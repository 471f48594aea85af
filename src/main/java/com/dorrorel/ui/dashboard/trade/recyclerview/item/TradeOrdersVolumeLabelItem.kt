/*
 * Item that carries a volume total in the base currency for a label row, under an id the caller
 * supplies.
 */
package com.dorrorel.ui.dashboard.trade.recyclerview.item

import com.dorrorel.ui.dashboard.trade.recyclerview.TradeRecyclerViewItem
import com.dorrorel.ui.dashboard.trade.recyclerview.TradeRecyclerViewItemType
import java.math.BigDecimal

/**
 * Equality is generated from all three properties, and BigDecimal equals also compares scale, so
 * 1.0 and 1.00 count as different.
 */
data class TradeOrdersVolumeLabelItem(override val id: Long, val baseCurrency: String, val volume: BigDecimal) : TradeRecyclerViewItem(id) {

    override val itemViewType: TradeRecyclerViewItemType = TradeRecyclerViewItemType.LABEL_VOLUME_TEXT_VIEW
}
