package com.dorrorel

/**
 * Base URLs end with a slash so relative endpoint paths append to them. Each one can be pointed
 * elsewhere (a server on this machine, for runs and tests) with the JVM system property named
 * beside it, read each time; the values given here stay the defaults.
 */
object BuildVariantConstants {

    val API_URL: String get() = setting("dorrorel.api_url", "https://api-eu.exchange-app.example/api/v1/")
    val GATEWAY_MOBILE_URL: String get() = setting("dorrorel.gateway_mobile_url", "https://gateway.exchange-app.example/mobile-api/v1/")
    val GATEWAY_URL: String get() = setting("dorrorel.gateway_url", "https://gateway.exchange-app.example/api/")
    val QUOTATIONS_URL: String get() = setting("dorrorel.quotations_url", "https://quotations.exchange-app.example/api/rest/")
    val OFFERTABLE_SOCKET: String get() = setting("dorrorel.offertable_socket", "wss://offertable.exchange-app.example/socketcluster/")

    private fun setting(name: String, default: String): String = System.getProperty(name) ?: default
}
