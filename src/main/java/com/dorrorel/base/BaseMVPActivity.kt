/*
 * Serves as the base for screens built on the ThirtyInch presenter and view pair, and implements
 * the shared view actions: closing, opening web links and showing error dialogs. Dependencies are
 * resolved lazily from Koin, with this activity passed as a parameter. onCreate applies the theme
 * after super, then sets the layout and calls initView only when a layout resource is returned.
 */
package com.dorrorel.base

import android.os.Bundle

import com.dorrorel.common.dialogs.DialogManager
import com.dorrorel.common.resources.ResourcesProvider
import com.dorrorel.common.theme.ThemeManager
import com.dorrorel.common.utils.WebUtil

import net.grandcentrix.thirtyinch.TiActivity

import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

abstract class BaseMVPActivity<V : BaseMVPView, P : BaseMVPPresenter<V>> : TiActivity<P, V>(), BaseMVPView {

    val resourcesProvider: ResourcesProvider by inject { parametersOf(this) }
    val rxTransformerProvider: RxTransformerProvider by inject()
    /**
     * Resolving dialogManager also resolves resourcesProvider, because that provider is passed in
     * as a parameter.
     */
    val dialogManager: DialogManager by inject { parametersOf(this, resourcesProvider) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ThemeManager.setActivityTheme(this)
        getLayoutRes()?.let {
            setContentView(it)
            initView()
        }
    }

    abstract fun getLayoutRes(): Int?

    override fun closeView() {
        finish()
    }

    override fun openWebUrl(url: String, customTab: Boolean) {
        if (customTab) {
            try {
                WebUtil.openUrlInCustomTab(this, url)
            } catch (e: Exception) {
                WebUtil.openUrlInBrowser(this, url)
            }
        } else {
            WebUtil.openUrlInBrowser(this, url)
        }
    }

    override fun showError(title: String?, description: String?, onDismiss: () -> Unit) {
        dialogManager.showErrorDialog(title, description, onDismiss)
    }
}
