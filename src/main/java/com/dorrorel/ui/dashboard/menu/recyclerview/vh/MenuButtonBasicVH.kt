/*
 * Shows a MenuButtonBasicItem's label and makes the whole row clickable.
 */
package com.dorrorel.ui.dashboard.menu.recyclerview.vh

import android.view.View
import android.widget.TextView
import com.dorrorel.R
import com.dorrorel.base.BaseRecyclerViewVH
import com.dorrorel.ui.dashboard.menu.recyclerview.item.MenuButtonBasicItem

class MenuButtonBasicVH(itemView: View) : BaseRecyclerViewVH<MenuButtonBasicItem>(itemView) {

    override fun bind(item: MenuButtonBasicItem) {

        itemView.findViewById<TextView>(R.id.labelTextView).text = item.label

        // The listener is reset on every bind, so a recycled row calls back with the current
        // item's id.
        itemView.setOnClickListener {
            item.onClick(item.id)
        }
    }
}
