/*
 * Koin module for app-wide objects: the application instance and the Rx scheduler provider are
 * single shared instances, while the resource, dialog, permission and biometrics helpers are
 * factories built fresh per request. The factories take their Context, Fragment or
 * ResourcesProvider as parameters supplied by the caller at injection time, so they must be
 * requested with matching parameters in the same order.
 */
package com.dorrorel.di

import android.content.Context
import androidx.fragment.app.Fragment
import com.dorrorel.DorroRelApplication
import com.dorrorel.base.RxTransformerProvider
import com.dorrorel.common.biometrics.AndroidBiometricsManager
import com.dorrorel.common.biometrics.BiometricsManager
import com.dorrorel.common.dialogs.DialogManager
import com.dorrorel.common.permission.AndroidPermissionManager
import com.dorrorel.common.permission.PermissionManager
import com.dorrorel.common.resources.AndroidResourcesProvider
import com.dorrorel.common.resources.ResourcesProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.koin.dsl.module

val appModule = module {

    // Cast throws if the application object is not a DorroRelApplication.
    single { get<Context>().applicationContext as DorroRelApplication }

    // The cast makes Koin register this factory under the ResourcesProvider type rather than the
    // concrete class; the same holds for the permission and biometrics factories below.
    factory { (context: Context) -> AndroidResourcesProvider(context) as ResourcesProvider }

    // One instance pairs the io scheduler with the Android main-thread scheduler, in that
    // constructor order.
    single { RxTransformerProvider(Schedulers.io(), AndroidSchedulers.mainThread()) }

    // The ResourcesProvider comes from the caller, not from the graph, so the caller chooses which
    // one the dialogs use.
    factory { (context: Context, resourcesProvider: ResourcesProvider) ->
        DialogManager(context, resourcesProvider)
    }

    factory { (fragment: Fragment) -> AndroidPermissionManager(fragment) as PermissionManager }

    factory { (fragment: Fragment) -> AndroidBiometricsManager(fragment) as BiometricsManager }
}
