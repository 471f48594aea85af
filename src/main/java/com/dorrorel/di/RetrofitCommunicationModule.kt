/*
 * Builds the app's network stack as one Koin module: a shared Gson and a shared OkHttpClient feed
 * four Retrofit instances that differ only in base URL, and each instance creates one Retrofit
 * service proxy. All four proxies are resolved by type into ApiNetworkService. That service and
 * ApiMockService are both bound to ApiCommunicationService, each under its own qualifier, so
 * consumers pick the real or mock implementation by qualifier.
 */
package com.dorrorel.di

import android.content.Context
import android.content.pm.ApplicationInfo
import com.dorrorel.BuildVariantConstants
import com.dorrorel.communication.network.interceptor.HttpBasicAuthInterceptor
import com.dorrorel.communication.network.interceptor.HttpErrorInterceptor
import com.dorrorel.communication.network.retrofit.ApiRetrofitService
import com.dorrorel.communication.network.retrofit.GatewayMobileRetrofitService
import com.dorrorel.communication.network.retrofit.GatewayRetrofitService
import com.dorrorel.communication.network.retrofit.QuotationsRetrofitService
import com.dorrorel.communication.network.serialization.BigDecimalSerializer
import com.dorrorel.communication.network.serialization.DateTimeDeserializer
import com.dorrorel.communication.network.service.ApiCommunicationService
import com.dorrorel.communication.network.service.ApiMockService
import com.dorrorel.communication.network.service.ApiNetworkService
import com.facebook.stetho.okhttp3.StethoInterceptor
import com.google.gson.GsonBuilder
import java.math.BigDecimal
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.joda.time.DateTime
import org.koin.core.parameter.parametersOf
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Reads the FLAG_DEBUGGABLE bit from the installed app's flags at runtime, so logging and Stetho
 * follow the manifest's debuggable setting rather than a compile-time constant.
 */
private fun Context.isDebuggable(): Boolean =
    (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0

val retrofitCommunicationModule = module {

    // Every Retrofit converter below uses this one instance, so Joda DateTime and BigDecimal
    // fields are handled the same way for all four base URLs.
    single(RetrofitModuleQualifiers.RETROFIT_GSON) {
        GsonBuilder()
            .registerTypeAdapter(DateTime::class.java, DateTimeDeserializer())
            .registerTypeAdapter(BigDecimal::class.java, BigDecimalSerializer())
            .create()
    }

    single(RetrofitModuleQualifiers.RETROFIT_LOGGER) {
        val debuggable = get<Context>().isDebuggable()
        HttpLoggingInterceptor().apply {
            // BODY logs headers and full bodies, NONE disables logging entirely, so release-like
            // builds log nothing.
            level = if (debuggable) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
        }
    }

    single {
        HttpBasicAuthInterceptor(encryptedPersistentStorage = get())
    }

    single {
        // The resources provider is resolved with the Context as an injection parameter, so its
        // definition must accept that parameter.
        HttpErrorInterceptor(resourcesProvider = get { parametersOf(get<Context>()) })
    }

    // Application interceptors run on the request in the order they are added and on the response
    // in reverse. The logger therefore sees each request before the error and basic-auth
    // interceptors act on it, and sees each response after they return.
    single(RetrofitModuleQualifiers.RETROFIT_OKHTTP) {
        val debuggable = get<Context>().isDebuggable()
        OkHttpClient.Builder()
            .addInterceptor(get<HttpLoggingInterceptor>(RetrofitModuleQualifiers.RETROFIT_LOGGER))
            .addInterceptor(get<HttpErrorInterceptor>())
            .addInterceptor(get<HttpBasicAuthInterceptor>())
            .apply { if (debuggable) addNetworkInterceptor(StethoInterceptor()) }
            .build()
    }

    // Retrofit rejects a base URL whose path does not end in a slash, so each build-variant URL
    // must keep that form or startup resolution of this definition throws.
    single(RetrofitModuleQualifiers.API) {
        Retrofit.Builder()
            .baseUrl(BuildVariantConstants.API_URL)
            .client(get(RetrofitModuleQualifiers.RETROFIT_OKHTTP))
            .addConverterFactory(GsonConverterFactory.create(get(RetrofitModuleQualifiers.RETROFIT_GSON)))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }

    single(RetrofitModuleQualifiers.QUOTATIONS) {
        Retrofit.Builder()
            .baseUrl(BuildVariantConstants.QUOTATIONS_URL)
            .client(get(RetrofitModuleQualifiers.RETROFIT_OKHTTP))
            .addConverterFactory(GsonConverterFactory.create(get(RetrofitModuleQualifiers.RETROFIT_GSON)))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }

    single(RetrofitModuleQualifiers.GATEWAY) {
        Retrofit.Builder()
            .baseUrl(BuildVariantConstants.GATEWAY_URL)
            .client(get(RetrofitModuleQualifiers.RETROFIT_OKHTTP))
            .addConverterFactory(GsonConverterFactory.create(get(RetrofitModuleQualifiers.RETROFIT_GSON)))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }

    single(RetrofitModuleQualifiers.GATEWAY_MOBILE) {
        Retrofit.Builder()
            .baseUrl(BuildVariantConstants.GATEWAY_MOBILE_URL)
            .client(get(RetrofitModuleQualifiers.RETROFIT_OKHTTP))
            .addConverterFactory(GsonConverterFactory.create(get(RetrofitModuleQualifiers.RETROFIT_GSON)))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }

    // Retrofit.create returns a proxy that turns each interface method into a call through the API
    // instance.
    single { get<Retrofit>(RetrofitModuleQualifiers.API).create(ApiRetrofitService::class.java) }

    single { get<Retrofit>(RetrofitModuleQualifiers.QUOTATIONS).create(QuotationsRetrofitService::class.java) }

    single { get<Retrofit>(RetrofitModuleQualifiers.GATEWAY).create(GatewayRetrofitService::class.java) }

    single { get<Retrofit>(RetrofitModuleQualifiers.GATEWAY_MOBILE).create(GatewayMobileRetrofitService::class.java) }

    // ApiNetworkService takes the four service proxies by type, which works because each proxy
    // type is bound only once above.
    single<ApiCommunicationService>(RetrofitModuleQualifiers.NETWORK) {
        ApiNetworkService(
            apiRetrofitService = get(),
            gatewayRetrofitService = get(),
            gatewayMobileRetrofitService = get(),
            quotationsRetrofitService = get()
        )
    }

    single<ApiCommunicationService>(RetrofitModuleQualifiers.MOCK) {
        ApiMockService()
    }
}
