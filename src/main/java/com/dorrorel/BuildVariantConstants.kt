package com.dorrorel

/**
 * Base URLs end with a slash so relative endpoint paths append to them.
 */
object BuildVariantConstants {

    const val API_URL = "https://api-eu.exchange-app.example/api/v1/"
    const val GATEWAY_MOBILE_URL = "https://gateway.exchange-app.example/mobile-api/v1/"
    const val GATEWAY_URL = "https://gateway.exchange-app.example/api/"
    const val QUOTATIONS_URL = "https://quotations.exchange-app.example/api/rest/"
    const val OFFERTABLE_SOCKET = "wss://offertable.exchange-app.example/socketcluster/"
}
