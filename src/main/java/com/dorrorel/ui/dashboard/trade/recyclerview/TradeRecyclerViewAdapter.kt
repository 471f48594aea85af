/*
 * Shows a trade screen as one RecyclerView list that mixes ten kinds of row, pairing each
 * TradeRecyclerViewItem with a matching view holder. getItemViewType exposes each item's
 * itemViewType value. onCreateViewHolder maps that int back to a TradeRecyclerViewItemType and
 * inflates the matching layout. onBindViewHolder then casts the item at the bound position to the
 * class its holder expects. The items list is the only shared state: updateItems replaces it and
 * lets DiffUtil send fine-grained change notifications, so item kinds and holder kinds must stay
 * paired for binding to succeed.
 */
package com.dorrorel.ui.dashboard.trade.recyclerview

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.dorrorel.R
import com.dorrorel.base.BaseRecyclerViewVH
import com.dorrorel.common.extensions.inflate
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
import com.dorrorel.ui.dashboard.trade.recyclerview.vh.TradeBuySellLayoutVH
import com.dorrorel.ui.dashboard.trade.recyclerview.vh.TradeLabelTextViewVH
import com.dorrorel.ui.dashboard.trade.recyclerview.vh.TradeMarketDetailListVH
import com.dorrorel.ui.dashboard.trade.recyclerview.vh.TradeOpenOrdersHeaderVH
import com.dorrorel.ui.dashboard.trade.recyclerview.vh.TradeOpenOrdersRowVH
import com.dorrorel.ui.dashboard.trade.recyclerview.vh.TradeOrdersFooterVH
import com.dorrorel.ui.dashboard.trade.recyclerview.vh.TradeOrdersHeaderVH
import com.dorrorel.ui.dashboard.trade.recyclerview.vh.TradeOrdersRowVH
import com.dorrorel.ui.dashboard.trade.recyclerview.vh.TradeOrdersSpreadVH
import com.dorrorel.ui.dashboard.trade.recyclerview.vh.TradeOrdersVolumeLabelVH

class TradeRecyclerViewAdapter : RecyclerView.Adapter<BaseRecyclerViewVH<*>>() {
    /**
     * Starts empty, so getItemCount is 0 until the first updateItems call; the list is only ever
     * replaced as a whole, never changed in place.
     */
    private var items = emptyList<TradeRecyclerViewItem>()

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRecyclerViewVH<*> {
        // The int produced by getItemViewType is turned back into a type; a null lookup means no
        // type matches, and it throws instead of inflating a wrong layout.
        val recyclerViewItemType = TradeRecyclerViewItemType.valueOf(viewType)
            ?: throw Exception("Not a valid TradeRecyclerViewItemType: $viewType")
        // The when covers the enum with no else branch, so adding a new TradeRecyclerViewItemType
        // requires a new branch here before the code compiles.
        return when (recyclerViewItemType) {
            TradeRecyclerViewItemType.BUY_SELL_LAYOUT -> {
                val view = parent.inflate(R.layout.layout_trade_buy_sell)
                TradeBuySellLayoutVH(view)
            }
            TradeRecyclerViewItemType.MARKET_DETAILS_LAYOUT -> {
                val view = parent.inflate(R.layout.layout_trade_market_detail_list)
                TradeMarketDetailListVH(view)
            }
            TradeRecyclerViewItemType.LABEL_TEXT_VIEW -> {
                val view = parent.inflate(R.layout.layout_trade_label)
                TradeLabelTextViewVH(view)
            }
            TradeRecyclerViewItemType.OPEN_ORDERS_HEADER -> {
                val view = parent.inflate(R.layout.layout_trade_open_orders_header)
                TradeOpenOrdersHeaderVH(view)
            }
            TradeRecyclerViewItemType.OPEN_ORDERS_ROW -> {
                val view = parent.inflate(R.layout.layout_trade_open_orders_row)
                TradeOpenOrdersRowVH(view)
            }
            TradeRecyclerViewItemType.ORDERS_HEADER -> {
                val view = parent.inflate(R.layout.layout_trade_orders_header)
                TradeOrdersHeaderVH(view)
            }
            TradeRecyclerViewItemType.ORDERS_ROW -> {
                val view = parent.inflate(R.layout.layout_trade_orders_row)
                TradeOrdersRowVH(view)
            }
            TradeRecyclerViewItemType.ORDERS_FOOTER -> {
                val view = parent.inflate(R.layout.layout_trade_open_orders_footer)
                TradeOrdersFooterVH(view)
            }
            TradeRecyclerViewItemType.ORDERS_SPREAD -> {
                val view = parent.inflate(R.layout.layout_trade_orders_spread)
                TradeOrdersSpreadVH(view)
            }
            TradeRecyclerViewItemType.LABEL_VOLUME_TEXT_VIEW -> {
                val view = parent.inflate(R.layout.layout_trade_volume_label)
                TradeOrdersVolumeLabelVH(view)
            }
        }
    }

    override fun onBindViewHolder(holder: BaseRecyclerViewVH<*>, position: Int) {
        // The holder's runtime class picks the branch, and the cast trusts that the item at this
        // position has the matching class; for example, an item whose type is ORDERS_ROW gets a
        // TradeOrdersRowVH from onCreateViewHolder, so the TradeOrdersRowItem cast succeeds, while
        // a mismatched pairing throws ClassCastException.
        when (holder) {
            is TradeBuySellLayoutVH -> holder.bind(items[position] as TradeBuySellLayoutItem)
            is TradeMarketDetailListVH -> holder.bind(items[position] as TradeMarketDetailListItem)
            is TradeLabelTextViewVH -> holder.bind(items[position] as TradeLabelTextViewItem)
            is TradeOpenOrdersHeaderVH -> holder.bind(items[position] as TradeOpenOrdersHeaderItem)
            is TradeOpenOrdersRowVH -> holder.bind(items[position] as TradeOpenOrdersRowItem)
            is TradeOrdersHeaderVH -> holder.bind(items[position] as TradeOrdersHeaderItem)
            is TradeOrdersRowVH -> holder.bind(items[position] as TradeOrdersRowItem)
            is TradeOrdersFooterVH -> holder.bind(items[position] as TradeOrdersFooterItem)
            is TradeOrdersSpreadVH -> holder.bind(items[position] as TradeOrdersSpreadItem)
            is TradeOrdersVolumeLabelVH -> holder.bind(items[position] as TradeOrdersVolumeLabelItem)
            else -> {
                // Reached only for a holder class that onCreateViewHolder builds but that has no
                // bind branch above.
                throw Exception("Not a valid TradeRecyclerViewVH: $holder")
            }
        }
    }

    /**
     * Returns the item's own id; RecyclerView consults this only when stable ids are enabled on
     * the adapter.
     */
    override fun getItemId(position: Int): Long {
        return items[position].id
    }

    /**
     * This value is what onCreateViewHolder receives as viewType, so it must round-trip through
     * TradeRecyclerViewItemType.valueOf.
     */
    override fun getItemViewType(position: Int): Int {
        return items[position].itemViewType.value
    }

    fun updateItems(items: List<TradeRecyclerViewItem>) {
        // The diff compares the old and new lists before the swap, so the callback can see both,
        // and it runs on the calling thread.
        val result = DiffUtil.calculateDiff(TradeRecyclerViewDiffUtilCallback(this.items, items))
        // The new list must be assigned before dispatchUpdatesTo, because the notifications make
        // RecyclerView call getItemCount and bind from whatever list is current.
        this.items = items
        result.dispatchUpdatesTo(this)
    }
}
