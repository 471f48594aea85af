/*
 * Fills the header row from the item's UserData, with one full-name line and one email line.
 */
package com.dorrorel.ui.dashboard.menu.recyclerview.vh

import android.view.View
import android.widget.TextView
import com.dorrorel.R
import com.dorrorel.base.BaseRecyclerViewVH
import com.dorrorel.common.values.Chars
import com.dorrorel.ui.dashboard.menu.recyclerview.item.MenuHeaderItem

class MenuHeaderVH(itemView: View) : BaseRecyclerViewVH<MenuHeaderItem>(itemView) {

    override fun bind(item: MenuHeaderItem) {

        // The displayed name is the name, then Chars.SPACE, then the surname, with neither part
        // trimmed.
        val userName = item.userData.name + Chars.SPACE + item.userData.surname
        itemView.findViewById<TextView>(R.id.userNameTextView).text = userName
        itemView.findViewById<TextView>(R.id.userEmailTextView).text = item.userData.email
    }
}
