/*
 * Registers the domain services in a Koin module, mostly as singletons whose constructor arguments
 * Koin resolves by type, with the NETWORK or MOCK qualifier choosing among definitions of the same
 * type.
 */
package com.dorrorel.di

import com.dorrorel.di.RetrofitModuleQualifiers.MOCK
import com.dorrorel.di.RetrofitModuleQualifiers.NETWORK
import com.dorrorel.domain.service.AppDomainService
import com.dorrorel.domain.service.AuthDomainService
import com.dorrorel.domain.service.BuySellDomainService
import com.dorrorel.domain.service.ChartDomainService
import com.dorrorel.domain.service.MarketsDomainService
import com.dorrorel.domain.service.OrdersDomainService
import com.dorrorel.domain.service.SettingsDomainService
import com.dorrorel.domain.service.TradeDomainService
import com.dorrorel.domain.service.WalletsDomainService
import com.tinder.scarlet.lifecycle.LifecycleRegistry
import org.koin.core.module.Module
import org.koin.core.parameter.parametersOf
import org.koin.dsl.module

val domainModule: Module = module {
    single { MarketsDomainService(get(RetrofitModuleQualifiers.NETWORK), get()) }
    single { AuthDomainService(get(RetrofitModuleQualifiers.NETWORK), get(), get()) }
    // The first argument resolves the NETWORK-qualified definition and the second the MOCK one.
    single { WalletsDomainService(get(NETWORK), get(MOCK), get()) }
    // Unlike the singletons, a new instance is built on each request, and the caller must pass a
    // LifecycleRegistry, which is forwarded through parametersOf to the third dependency's
    // definition.
    factory { (registry: LifecycleRegistry) -> TradeDomainService(get(NETWORK), get(MOCK), get { parametersOf(registry) }) }
    single { OrdersDomainService(get(NETWORK)) }
    single { BuySellDomainService(get(NETWORK)) }
    single { AppDomainService(get(NETWORK)) }
    single { SettingsDomainService(get()) }
    single { ChartDomainService(get(NETWORK)) }
}
