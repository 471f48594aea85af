/*
 * App-wide settings: address bases for icons and charts, the default market pair, UTC as the app
 * time zone, and PIN length and session minutes.
 */
package com.dorrorel.common.values

import org.joda.time.DateTimeZone

object Constants {

    const val CURRENCY_ICON_URL = "https://static.cryptoexchange.example/crypto-icons/"
    const val DEFAULT_MARKET_COIN = "BTC/USD"
    const val WEB_CHART_BASE_URL = "https://frontend.cryptoexchange.example/market/mobile-chart.html?pair="

    val APPLICATION_TIMEZONE: DateTimeZone = DateTimeZone.UTC

    const val PIN_CODE_LENGTH = 4
    const val PIN_CODE_SESSION_TIME_MINUTES = 10

}
