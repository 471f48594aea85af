/*
 * A FrameLayout that inflates a row container and fills it with detail rows for either a market or
 * a wallet. Each setter looks up the container, asks DetailListBuilder for the rows and appends
 * them. Nothing is removed first, so callers need to call clearView before setting new data, or
 * the new rows stack under the old ones.
 */
package com.dorrorel.common.view.detaillist

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.dorrorel.R
import com.dorrorel.communication.model.market.MarketDetails
import com.dorrorel.communication.model.wallet.Wallet

class DetailList : FrameLayout {

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflateLayout()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflateLayout()
    }

    constructor(context: Context) : super(context) {
        inflateLayout()
    }

    /**
     * Attaches the inflated layout to this view, so detailListLinearLayout becomes a descendant
     * that findViewById can reach; all three constructors need this before any setter runs.
     */
    private fun inflateLayout() {
        LayoutInflater.from(context).inflate(R.layout.view_detail_list, this, true)
    }

    fun setMarketDetails(marketDetails: MarketDetails, baseCurrency: String) {

        val container = findViewById<LinearLayout>(R.id.detailListLinearLayout)

        val detailListBuilder = DetailListBuilder(container.context, container, container.resources)

        val marketDescriptionViews = detailListBuilder.buildMarketDescriptionViews(marketDetails, baseCurrency)

        for (view in marketDescriptionViews) {
            container.addView(view)
        }

    }

    fun setWallet(wallet: Wallet) {

        val container = findViewById<LinearLayout>(R.id.detailListLinearLayout)

        val detailListBuilder = DetailListBuilder(container.context, container, container.resources)

        val walletDescriptionViews = detailListBuilder.buildWalletDescriptionViews(wallet)

        for (view in walletDescriptionViews) {
            container.addView(view)
        }

    }

    fun clearView() {

        val container = findViewById<LinearLayout>(R.id.detailListLinearLayout)

        // removeAllViewsInLayout drops the children without requesting a layout pass itself.
        container.removeAllViewsInLayout()

    }

}
