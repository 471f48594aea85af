/*
 * Builds the menu items from the stored user data and routes menu clicks to view actions. The
 * builder receives this presenter's click handlers as callbacks, so item clicks return here.
 * Content buttons become web URLs read from string resources, and logout asks the view to close
 * and restart the application. The built list is kept in viewItems, so a later attach skips
 * rebuilding it.
 */
package com.dorrorel.ui.dashboard.menu

import androidx.annotation.StringRes
import com.dorrorel.base.BaseMVPPresenter
import com.dorrorel.base.RxTransformerProvider
import com.dorrorel.common.resources.ResourcesProvider
import com.dorrorel.domain.service.AuthDomainService
import com.dorrorel.ui.dashboard.menu.recyclerview.MenuRecyclerViewBuilder
import com.dorrorel.ui.dashboard.menu.recyclerview.MenuRecyclerViewItem

import com.dorrorel.R
import net.grandcentrix.thirtyinch.kotlin.deliverToView

class MenuPresenter(
    resourcesProvider: ResourcesProvider,
    rxTransformerProvider: RxTransformerProvider,
    private val authDomainService: AuthDomainService
) : BaseMVPPresenter<MenuView>(resourcesProvider, rxTransformerProvider) {

    /**
     * Empty until the first build; acts as the flag that decides whether onAttachView builds.
     */
    private var viewItems = emptyList<MenuRecyclerViewItem>()

    private val menuViewBuilder: MenuRecyclerViewBuilder = MenuRecyclerViewBuilder(
        resourcesProvider,
        this::onButtonClicked,
        this::onLogoutClicked
    )

    override fun onAttachView(view: MenuView) {
        super.onAttachView(view)
        // Builds on the first attach only; if the builder ever returned an empty list, each attach
        // would rebuild.
        if (viewItems.isEmpty()) buildView()
    }

    private fun buildView() {
        viewItems = menuViewBuilder.buildViewItems(authDomainService.getStoredUserData())
        deliverToView { loadRecyclerViewItems(viewItems, true) }
    }

    /**
     * Ids outside the five listed fall through with no action; the legal button opens the privacy
     * policy URL.
     */
    private fun onButtonClicked(elementId: Long) {
        when (elementId) {
            MenuRecyclerViewBuilder.ID_MENU_BUTTON_NEWS -> handleUrlButton(R.string.url_news)
            MenuRecyclerViewBuilder.ID_MENU_BUTTON_SECURITY -> handleUrlButton(R.string.url_security)
            MenuRecyclerViewBuilder.ID_MENU_BUTTON_LEGAL -> handleUrlButton(R.string.url_privacy_policy)
            MenuRecyclerViewBuilder.ID_MENU_BUTTON_SUPPORT -> handleUrlButton(R.string.url_support)
            MenuRecyclerViewBuilder.ID_MENU_BUTTON_CONTACT -> handleUrlButton(R.string.url_contact)
        }
    }

    /**
     * Resolves the resource to a URL string here, so the view gets plain text to open.
     */
    private fun handleUrlButton(@StringRes urlRes: Int) {
        deliverToView { openWebUrl(resourcesProvider.getString(urlRes)) }
    }

    private fun onLogoutClicked() {
        deliverToView {
            deliverToView {
                closeView()
                restartApplication()
            }
        }
    }
}
