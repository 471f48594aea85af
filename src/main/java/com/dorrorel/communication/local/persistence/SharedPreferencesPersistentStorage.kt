/*
 * Implements PersistentStorage on four private SharedPreferences files, each opened lazily:
 * favourite markets, user settings, user data and fiat currencies. Favourites and fiat currencies
 * use the market coin or currency string itself as a key with a boolean value, so those files act
 * as sets. Reads fall back to false for flags, "" for strings and AppTheme.UNDEFINED for the
 * theme. Every write uses apply, and clearStorage empties all four files.
 */
package com.dorrorel.communication.local.persistence

import android.content.Context
import android.content.SharedPreferences
import com.dorrorel.common.theme.AppTheme
import com.dorrorel.communication.model.auth.UserData
import com.dorrorel.communication.model.market.Market

class SharedPreferencesPersistentStorage(
    context: Context,
) : PersistentStorage {

    /**
     * These names and keys locate data already on the device, so renaming one leaves values saved
     * under the old name unread.
     */
    companion object {
        const val PREFERENCE_NAME_FAVOURITE_MARKETS = "favourite_markets_sp"
        const val PREFERENCE_NAME_USER_SETTINGS = "user_settings_sp"
        const val PREFERENCE_NAME_USER_DATA = "user_data_sp"
        const val PREFERENCE_NAME_FIAT_CURRENCIES = "fiat_currencies_sp"

        const val SETTINGS_SELECTED_THEME = "selected_theme"
        const val SETTINGS_SHOW_ONLY_WALLETS_WITH_RESOURCES = "show_only_wallets_with_resources"
        const val SETTINGS_SHOW_ONLY_OPEN_ORDERS = "show_only_open_orders"
        const val SETTINGS_LAST_VIEWED_MARKET_KEY = "last_viewed_market"

        const val USER_NAME_VALUE_KEY = "user_name"
        const val USER_SURNAME_VALUE_KEY = "user_surname"
        const val USER_EMAIL_VALUE_KEY = "user_email"
        const val USER_ID_VALUE_KEY = "user_id"
    }

    private val favouriteMarketsPreference: SharedPreferences by lazy {
        context.getSharedPreferences(PREFERENCE_NAME_FAVOURITE_MARKETS, Context.MODE_PRIVATE)
    }

    private val userDataPreference: SharedPreferences by lazy {
        context.getSharedPreferences(PREFERENCE_NAME_USER_DATA, Context.MODE_PRIVATE)
    }

    private val userSettingsPreference: SharedPreferences by lazy {
        context.getSharedPreferences(PREFERENCE_NAME_USER_SETTINGS, Context.MODE_PRIVATE)
    }

    private val fiatCurrencyPreference: SharedPreferences by lazy {
        context.getSharedPreferences(PREFERENCE_NAME_FIAT_CURRENCIES, Context.MODE_PRIVATE)
    }

    override fun setMarketFavourite(market: Market, favourite: Boolean) {
        // The key is market.coin, so two Market objects with the same coin share one flag.
        favouriteMarketsPreference.edit().putBoolean(market.coin, favourite).apply()
    }

    override fun isMarketFavourite(market: Market): Boolean {
        return favouriteMarketsPreference.getBoolean(market.coin, false)
    }

    /**
     * Returns "" when no coin has been saved yet.
     */
    override fun getLastViewedMarketCoin(): String =
        userSettingsPreference.getString(SETTINGS_LAST_VIEWED_MARKET_KEY, "").orEmpty()

    override fun setLastViewedMarketCoin(marketCoin: String) {
        userSettingsPreference.edit().putString(SETTINGS_LAST_VIEWED_MARKET_KEY, marketCoin).apply()
    }

    override fun getShowOnlyWalletsWithResources(): Boolean {
        return userSettingsPreference.getBoolean(SETTINGS_SHOW_ONLY_WALLETS_WITH_RESOURCES, false)
    }

    override fun setShowOnlyWalletsWithResources(showOnlyWalletsWithResources: Boolean) {
        userSettingsPreference.edit()
            .putBoolean(SETTINGS_SHOW_ONLY_WALLETS_WITH_RESOURCES, showOnlyWalletsWithResources).apply()
    }

    override fun getShowOnlyOpenOrders(): Boolean {
        return userSettingsPreference.getBoolean(SETTINGS_SHOW_ONLY_OPEN_ORDERS, false)
    }

    override fun setShowOnlyOpenOrders(showOnlyOpenOrders: Boolean) {
        userSettingsPreference
            .edit()
            .putBoolean(SETTINGS_SHOW_ONLY_OPEN_ORDERS, showOnlyOpenOrders)
            .apply()
    }

    /**
     * The theme is stored as appTheme.toString() and read back through AppTheme.fromString, so the
     * two must stay in step.
     */
    override fun setAppThemeSelected(appTheme: AppTheme) {
        userSettingsPreference
            .edit()
            .putString(SETTINGS_SELECTED_THEME, appTheme.toString())
            .apply()
    }

    /**
     * An absent key yields UNDEFINED's string, and the elvis operator covers a null return. Either
     * way fromString gets a non-null value.
     */
    override fun getSelectedAppTheme(): AppTheme =
        AppTheme.fromString(
            userSettingsPreference.getString(
                SETTINGS_SELECTED_THEME,
                AppTheme.UNDEFINED.toString()
            ) ?: AppTheme.UNDEFINED.toString()
        )

    /**
     * All four fields go in one edit, so they are applied together.
     */
    override fun saveUserData(userData: UserData) {
        userDataPreference.edit()
            .putString(USER_NAME_VALUE_KEY, userData.name)
            .putString(USER_SURNAME_VALUE_KEY, userData.surname)
            .putString(USER_EMAIL_VALUE_KEY, userData.email)
            .putString(USER_ID_VALUE_KEY, userData.id)
            .apply()
    }

    /**
     * Any missing field becomes "". Before any save, this returns a UserData with all four fields
     * empty.
     */
    override fun getUserData(): UserData = UserData(
        email = userDataPreference.getString(USER_EMAIL_VALUE_KEY, "").orEmpty(),
        id = userDataPreference.getString(USER_ID_VALUE_KEY, "").orEmpty(),
        name = userDataPreference.getString(USER_NAME_VALUE_KEY, "").orEmpty(),
        surname = userDataPreference.getString(USER_SURNAME_VALUE_KEY, "").orEmpty(),
    )

    /**
     * Only true is ever written, so the presence of a key is what marks a currency as saved.
     */
    override fun saveFiatCurrency(currency: String) {
        fiatCurrencyPreference.edit().putBoolean(currency, true).apply()
    }

    /**
     * Unknown currencies read as false, for example any code never passed to saveFiatCurrency.
     */
    override fun isFiatCurrency(currency: String): Boolean {
        return fiatCurrencyPreference.getBoolean(currency, false)
    }

    override fun hasSavedFiatCurrencies(): Boolean {
        // `all` holds every entry in the file, so this is true once saveFiatCurrency has run at
        // least once since the last clearStorage.
        return fiatCurrencyPreference.all.isNotEmpty()
    }

    /**
     * Each file is emptied entirely, including favourites, theme and filters, unlike the encrypted
     * storage, which removes only its two keys.
     */
    override fun clearStorage() {
        favouriteMarketsPreference.edit().clear().apply()
        fiatCurrencyPreference.edit().clear().apply()
        userDataPreference.edit().clear().apply()
        userSettingsPreference.edit().clear().apply()
    }
}
