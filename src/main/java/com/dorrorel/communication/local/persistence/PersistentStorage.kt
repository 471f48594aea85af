/*
 * Contract for plain app state: per-market favourite flags, the last viewed market coin, two list
 * filters, the chosen theme, the user's profile fields, a set of saved fiat currency codes, and a
 * way to wipe it all. Setter and getter pairs read and write the same stored value.
 */
package com.dorrorel.communication.local.persistence

import com.dorrorel.common.theme.AppTheme
import com.dorrorel.communication.model.auth.UserData
import com.dorrorel.communication.model.market.Market

interface PersistentStorage {

    fun setMarketFavourite(market: Market, favourite: Boolean)
    fun isMarketFavourite(market: Market): Boolean

    fun getLastViewedMarketCoin(): String
    fun setLastViewedMarketCoin(marketCoin: String)

    fun setShowOnlyWalletsWithResources(showOnlyWalletsWithResources: Boolean)
    fun getShowOnlyWalletsWithResources(): Boolean

    fun getShowOnlyOpenOrders(): Boolean
    fun setShowOnlyOpenOrders(showOnlyOpenOrders: Boolean)

    fun setAppThemeSelected(appTheme: AppTheme)
    fun getSelectedAppTheme(): AppTheme

    fun saveUserData(userData: UserData)
    fun getUserData(): UserData

    fun saveFiatCurrency(currency: String)
    fun isFiatCurrency(currency: String): Boolean
    fun hasSavedFiatCurrencies(): Boolean

    fun clearStorage()
}
