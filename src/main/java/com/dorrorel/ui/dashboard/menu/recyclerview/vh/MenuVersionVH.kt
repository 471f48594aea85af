/*
 * Binds the version row, whose text is built from a string resource.
 */
package com.dorrorel.ui.dashboard.menu.recyclerview.vh

import android.view.View
import android.widget.TextView
import com.dorrorel.R
import com.dorrorel.base.BaseRecyclerViewVH
import com.dorrorel.ui.dashboard.menu.recyclerview.item.MenuVersionItem

class MenuVersionVH(itemView: View) : BaseRecyclerViewVH<MenuVersionItem>(itemView) {

    override fun bind(item: MenuVersionItem) {
        // Only the format argument comes from the item, and the surrounding wording lives in the
        // string resource.
        itemView.findViewById<TextView>(R.id.versionTextView).text =
            resourcesProvider.getStringFormatted(R.string.menu_version_formatted, item.version)
    }
}
