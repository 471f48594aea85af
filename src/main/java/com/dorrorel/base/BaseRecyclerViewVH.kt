/*
 * Base row holder: subclasses draw one item of type T in bind.
 */
package com.dorrorel.base

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dorrorel.common.resources.ResourcesProvider
import org.koin.core.KoinComponent
import org.koin.core.parameter.parametersOf

abstract class BaseRecyclerViewVH<T>(view: View) : RecyclerView.ViewHolder(view), KoinComponent {

    /**
     * Fetched from Koin on first use, passing this row view's context; the lazy is unsynchronized.
     */
    val resourcesProvider by lazy(LazyThreadSafetyMode.NONE) { getKoin().get<ResourcesProvider> { parametersOf(view.context) } }

    abstract fun bind(item: T)

}
