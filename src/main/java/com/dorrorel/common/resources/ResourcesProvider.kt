package com.dorrorel.common.resources

import android.content.res.AssetManager
import android.graphics.drawable.Drawable
import androidx.annotation.AttrRes
import androidx.annotation.BoolRes
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.IntegerRes
import androidx.annotation.PluralsRes
import androidx.annotation.StringRes

/** A utility interface to access resources of specific types. */
interface ResourcesProvider {

    /**
     * @return The string associated with the provided [resId].
     */
    fun getString(@StringRes resId: Int): String

    /**
     * Formats the string associated with the provided [resId] with the provided [args].
     *
     * @return The formatted string associated with the provided [resId].
     */
    fun getStringFormatted(@StringRes resId: Int, vararg args: Any): String

    /**
     * Retrieves the string from a plural resource ID with the specified count and format arguments.
     *
     * @param resId The resource ID of the plural string.
     * @param count The quantity used to retrieve the appropriate plural form.
     * @param args Optional format arguments to be applied to the string.
     * @return The formatted string for the specified count and arguments.
     */
    fun getQuantityString(@PluralsRes resId: Int, count: Int, vararg args: Any): String

    /**
     * @return The integer value associated with the provided [resId].
     */
    fun getInteger(@IntegerRes resId: Int): Int

    /**
     * @return The dimension value associated with the provided [resId].
     */
    fun getDimension(@DimenRes resId: Int): Float

    /**
     * @return The boolean value associated with the provided [resId].
     */
    fun getBoolean(@BoolRes resId: Int): Boolean

    /**
     * @return The drawable associated with the provided [resId].
     */
    fun getDrawable(@DrawableRes resId: Int): Drawable

    /**
     * @return The drawable associated with the provided [attrId].
     */
    fun getAttrDrawable(@AttrRes attrId: Int): Drawable

    /**
     * @return The color associated with the provided [resId].
     */
    fun getColor(@ColorRes resId: Int): Int

    /**
     * @return The color associated with the provided [attrId].
     */
    fun getAttrColor(@AttrRes attrId: Int): Int

    /**
     * @return Root asset manager.
     */
    fun getAssets(): AssetManager
}
