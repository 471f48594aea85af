/*
 * Key strings for bundle entries; an entry must be written and read with the same constant.
 * MARKET_COIN maps to the text market_name.
 */
package com.dorrorel.common.values

object DataBundleKeys {

    const val MARKET_COIN = "market_name"
    const val CURRENCY_FULL_NAME = "currency_full_name"
    const val CURRENCY_NAME = "currency_name"
    const val PRICE = "price"
    const val AMOUNT = "amount"
    const val ORDER_SIDE = "order_side"
    const val ORDER_ID = "order_id"

    const val SHOULD_SHOW_INITIAL_LOGIN_INPUT = "should_show_initial_login_input"
    const val TOOLBAR_TEXT = "toolbar_text"

}
