/*
 * Assembles the fixed list of menu rows that the adapter shows, from the signed-in user's data.
 * buildViewItems always yields eight rows in this order: the header, five basic buttons, the
 * logout button and the version row. Each basic button gets its own id alongside the shared
 * onButtonClicked callback, whose parameter is a button id, so the caller tells the buttons apart
 * by these ID constants.
 */
package com.dorrorel.ui.dashboard.menu.recyclerview

import com.dorrorel.R
import com.dorrorel.common.resources.ResourcesProvider
import com.dorrorel.communication.model.auth.UserData
import com.dorrorel.ui.dashboard.menu.recyclerview.item.MenuButtonBasicItem
import com.dorrorel.ui.dashboard.menu.recyclerview.item.MenuButtonLogoutItem
import com.dorrorel.ui.dashboard.menu.recyclerview.item.MenuHeaderItem
import com.dorrorel.ui.dashboard.menu.recyclerview.item.MenuVersionItem

class MenuRecyclerViewBuilder(
    private val resourcesProvider: ResourcesProvider,
    private val onButtonClicked: (buttonId: Long) -> Unit,
    private val onLogoutClicked: () -> Unit
) {

    /**
     * The ids are fixed so that DiffUtil matches the same row across rebuilds. They must stay
     * distinct within a type, and callers compare button clicks against them.
     */
    companion object {
        const val ID_MENU_HEADER = 2000L
        const val ID_MENU_BUTTON_NEWS = 3000L
        const val ID_MENU_BUTTON_SECURITY = 4000L
        const val ID_MENU_BUTTON_LEGAL = 5000L
        const val ID_MENU_BUTTON_SUPPORT = 6000L
        const val ID_MENU_BUTTON_CONTACT = 7000L
        const val ID_MENU_BUTTON_LOGOUT = 8000L
        const val ID_MENU_VERSION = 9000L
    }

    /**
     * Only the header depends on userData; the other rows are rebuilt from the same ids, strings
     * and callbacks on each call.
     */
    fun buildViewItems(userData: UserData): MutableList<MenuRecyclerViewItem> {
        val list: MutableList<MenuRecyclerViewItem> = mutableListOf()
        list.add(buildMenuHeader(userData))
        list.addAll(buildBasicButtons())
        list.add(buildLogoutButton())
        list.add(buildVersion())
        return list
    }

    private fun buildMenuHeader(userData: UserData): MenuHeaderItem =
        MenuHeaderItem(
            id = ID_MENU_HEADER,
            userData = userData
        )

    /**
     * The order here sets positions 1 to 5 in the final list: news, security, legal, support,
     * contact.
     */
    private fun buildBasicButtons(): MutableList<MenuRecyclerViewItem> {
        val list: MutableList<MenuRecyclerViewItem> = mutableListOf()
        list.add(MenuButtonBasicItem(ID_MENU_BUTTON_NEWS,
            resourcesProvider.getString(R.string.menu_news),
            onButtonClicked))
        list.add(MenuButtonBasicItem(ID_MENU_BUTTON_SECURITY,
            resourcesProvider.getString(R.string.menu_security),
            onButtonClicked))
        list.add(MenuButtonBasicItem(ID_MENU_BUTTON_LEGAL,
            resourcesProvider.getString(R.string.menu_legal),
            onButtonClicked))
        list.add(MenuButtonBasicItem(ID_MENU_BUTTON_SUPPORT,
            resourcesProvider.getString(R.string.menu_support),
            onButtonClicked))
        list.add(MenuButtonBasicItem(ID_MENU_BUTTON_CONTACT,
            resourcesProvider.getString(R.string.menu_contact_us),
            onButtonClicked))
        return list
    }

    private fun buildLogoutButton(): MenuButtonLogoutItem =
        MenuButtonLogoutItem(
            id = ID_MENU_BUTTON_LOGOUT,
            onClick = onLogoutClicked
        )

    /**
     * The version string is a literal here and is not read from resources.
     */
    private fun buildVersion(): MenuVersionItem =
        MenuVersionItem(
            id = ID_MENU_VERSION,
            version = "1.0.8"
        )
}
