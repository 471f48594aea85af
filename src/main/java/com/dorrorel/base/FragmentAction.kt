/*
 * Closed set of actions, mostly requests to show a screen plus closing login and restarting the
 * application, so a when over it can be exhaustive.
 */
package com.dorrorel.base

enum class FragmentAction {
        CLOSE_LOGIN_VIEW,
        RESTART_APPLICATION,
        SHOW_QR_CODE_SCANNER_FRAGMENT,
        SHOW_TRADE_TOOLBAR,
        SHOW_TRADE_FRAGMENT,
        SHOW_CONFIRM_IDENTITY_FRAGMENT,
        SHOW_WALLET_DETAILS,
        SHOW_DASHBOARD,
        SHOW_SET_PIN_CODE_FRAGMENT,
        SHOW_BUY_SELL,
        SHOW_ORDER_DETAILS,
        SHOW_TRADING_VIEW_CHART
}
