/*
 * Koin module binding plain and encrypted key-value storage as single instances, each built from
 * the Context in the graph, so consumers share one object per interface type.
 */
package com.dorrorel.di

import android.content.Context
import com.dorrorel.communication.local.persistence.EncryptedPersistentStorage
import com.dorrorel.communication.local.persistence.EncryptedSharedPreferencesPersistentStorage
import com.dorrorel.communication.local.persistence.PersistentStorage
import com.dorrorel.communication.local.persistence.SharedPreferencesPersistentStorage
import org.koin.dsl.module

val localCommunicationModule = module {

    single<PersistentStorage> {
        val context = get<Context>()
        SharedPreferencesPersistentStorage(context)
    }

    single<EncryptedPersistentStorage> {
        val context = get<Context>()
        EncryptedSharedPreferencesPersistentStorage(context)
    }
}
