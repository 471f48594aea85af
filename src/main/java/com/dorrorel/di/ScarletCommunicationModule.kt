/*
 * Builds the Koin module that wires the websocket client stack, from Gson and OkHttp up to
 * SocketNetworkService. Gson and the logging interceptor are singletons, while the OkHttp client,
 * websocket factory, Scarlet instance and services are factories, so each resolution builds a
 * fresh chain. Callers must supply a LifecycleRegistry when resolving SocketNetworkService. That
 * registry is passed down through parametersOf, via OffertableScarletService, to the Scarlet
 * builder, which opens and closes the socket according to it.
 */
package com.dorrorel.di

import com.dorrorel.BuildVariantConstants
import com.dorrorel.communication.network.scarlet.OffertableScarletService
import com.dorrorel.communication.network.serialization.BigDecimalSerializer
import com.dorrorel.communication.network.serialization.DateTimeDeserializer
import com.dorrorel.communication.network.service.SocketNetworkService
import com.dorrorel.di.ScarletModuleQualifiers.OFFERTABLE
import com.dorrorel.di.ScarletModuleQualifiers.SCARLET_GSON
import com.dorrorel.di.ScarletModuleQualifiers.SCARLET_LOGGER
import com.dorrorel.di.ScarletModuleQualifiers.SCARLET_OKHTTP
import com.facebook.stetho.okhttp3.StethoInterceptor
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.tinder.scarlet.Scarlet
import com.tinder.scarlet.WebSocket
import com.tinder.scarlet.lifecycle.LifecycleRegistry
import com.tinder.scarlet.messageadapter.gson.GsonMessageAdapter
import com.tinder.scarlet.streamadapter.rxjava2.RxJava2StreamAdapterFactory
import com.tinder.scarlet.websocket.okhttp.newWebSocketFactory
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.joda.time.DateTime
import org.koin.core.parameter.parametersOf
import org.koin.dsl.module
import java.math.BigDecimal

/**
 * Scarlet communication module: building scarlet object services, adapters
 * and factories.
 */
val scarletCommunicationModule = module {
    // Joda DateTime and BigDecimal fields in socket messages go through these custom adapters
    // instead of Gson's default reflection handling.
    single<Gson>(SCARLET_GSON) {
        GsonBuilder()
                .registerTypeAdapter(DateTime::class.java, DateTimeDeserializer())
                .registerTypeAdapter(BigDecimal::class.java, BigDecimalSerializer())
                .create()
    }

    single<HttpLoggingInterceptor>(SCARLET_LOGGER) {
        HttpLoggingInterceptor().apply {
            // BODY logs request and response headers plus full bodies.
            level = HttpLoggingInterceptor.Level.BODY
        }
    }

    // A new client is built on every resolution, but each one reuses the singleton logging
    // interceptor.
    factory<OkHttpClient>(SCARLET_OKHTTP) {
        OkHttpClient.Builder()
                .addInterceptor(get<HttpLoggingInterceptor>(SCARLET_LOGGER))
                .addNetworkInterceptor(StethoInterceptor())
                .build()
    }

    /**
     * Create web socket factories.
     */
    factory<WebSocket.Factory>(OFFERTABLE) {
        // The socket URL comes from the build-variant constant, so each build variant can point at
        // its own endpoint.
        get<OkHttpClient>(SCARLET_OKHTTP).newWebSocketFactory(BuildVariantConstants.OFFERTABLE_SOCKET)
    }

    /**
     * Create the scarlet instance for the offertable endpoint.
     */
    factory<Scarlet> { (lifeCycle: LifecycleRegistry) ->
        Scarlet.Builder()
                .webSocketFactory(get(OFFERTABLE))
                .lifecycle(lifeCycle)
                .addMessageAdapterFactory(GsonMessageAdapter.Factory(get(SCARLET_GSON)))
                .addStreamAdapterFactory(RxJava2StreamAdapterFactory())
                .build()
    }

    /**
     * Creation of a service that will use websocket connection.
     */
    factory<OffertableScarletService> { (lifeCycle: LifecycleRegistry) ->
        get<Scarlet> { parametersOf(lifeCycle) }.create(OffertableScarletService::class.java)
    }

    // The lifecycle parameter is required, and each call gets its own Scarlet and service instance
    // bound to that lifecycle.
    factory { (lifeCycle: LifecycleRegistry) ->
        SocketNetworkService(get<OffertableScarletService> { parametersOf(lifeCycle) })
    }
}
