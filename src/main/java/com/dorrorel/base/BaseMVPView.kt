package com.dorrorel.base

import net.grandcentrix.thirtyinch.TiView

/**
 * Common interface for every view.
 */
interface BaseMVPView : TiView {
    /**
     * Usually: init objects, bind them to views, setup listeners.
     */
    fun initView()

    /**
     * Used when user is trying to leave the view.
     */
    fun closeView()

    /**
     * customTab is true whenever callers omit it.
     */
    fun openWebUrl(url: String, customTab: Boolean = true)

    /**
     * [title] - what is message about or what gone wrong, [description] - detailed description if needed.
     * [onDismiss] - (optionally) action what it should be invoked upon closing error.
     */
    fun showError(title: String? = null, description: String? = null, onDismiss: () -> Unit = {})
}
