/*
 * Named Koin qualifiers that let bindings of one type be registered and looked up separately; each
 * string must stay unique.
 */
package com.dorrorel.di

import org.koin.core.qualifier.named

object RetrofitModuleQualifiers {
    val RETROFIT_GSON = named("retrofit_gson")
    val RETROFIT_OKHTTP = named("retrofit_okhttp")
    val RETROFIT_LOGGER = named("retrofit_logger")

    val API = named("api")
    val QUOTATIONS = named("quotations")
    val GATEWAY = named("gateway")
    val GATEWAY_MOBILE = named("gateway_mobile")
    val MOCK = named("mock")
    val NETWORK = named("network")
}
