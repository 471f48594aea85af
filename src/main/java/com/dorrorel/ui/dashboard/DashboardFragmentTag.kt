/*
 * Five constants naming the dashboard screens, one per fragment.
 */
package com.dorrorel.ui.dashboard

enum class DashboardFragmentTag {
    DASHBOARD_MARKETS_FRAGMENT,
    DASHBOARD_WALLET_FRAGMENT,
    DASHBOARD_TRADE_FRAGMENT,
    DASHBOARD_MY_ORDERS_FRAGMENT,
    DASHBOARD_MENU_FRAGMENT;
}
