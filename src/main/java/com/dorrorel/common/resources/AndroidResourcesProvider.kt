/*
 * Implements ResourcesProvider by reading from the resources of the given context, resolving
 * drawables and colors against its current theme. The attribute variants first resolve a theme
 * attribute to a resource id through TypedValue and then delegate to getDrawable or getColor, so
 * they follow the same theme lookup.
 */
package com.dorrorel.common.resources

import android.content.Context
import android.content.res.AssetManager
import android.graphics.drawable.Drawable
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.annotation.BoolRes
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.IntegerRes
import androidx.annotation.PluralsRes
import androidx.annotation.StringRes

class AndroidResourcesProvider(private val context: Context) : ResourcesProvider {

    override fun getString(@StringRes resId: Int): String {
        return context.resources.getString(resId)
    }

    override fun getStringFormatted(@StringRes resId: Int, vararg args: Any): String {
        // args fill the format specifiers of the string in order, so "%1$d items" with 3 gives "3
        // items".
        return context.resources.getString(resId, *args)
    }

    override fun getQuantityString(@PluralsRes resId: Int, count: Int, vararg args: Any): String {
        // count picks the plural form and args fill its placeholders, so count must also be passed
        // in args if the text shows the number.
        return context.resources.getQuantityString(resId, count, *args)
    }

    override fun getInteger(@IntegerRes resId: Int): Int {
        return context.resources.getInteger(resId)
    }

    override fun getDimension(@DimenRes resId: Int): Float {
        return context.resources.getDimension(resId)
    }

    override fun getBoolean(@BoolRes resId: Int): Boolean {
        return context.resources.getBoolean(resId)
    }

    override fun getDrawable(@DrawableRes resId: Int): Drawable {
        return context.resources.getDrawable(resId, context.theme)
    }

    override fun getAttrDrawable(@AttrRes attrId: Int): Drawable {
        return getDrawable(
            TypedValue().apply { context.theme.resolveAttribute(attrId, this, true) }.resourceId
        )
    }

    override fun getColor(@ColorRes resId: Int): Int {
        return context.resources.getColor(resId, context.theme)
    }

    override fun getAttrColor(@AttrRes attrId: Int): Int {
        return getColor(
            TypedValue().apply { context.theme.resolveAttribute(attrId, this, true) }.resourceId
        )
    }

    override fun getAssets(): AssetManager {
        return context.resources.assets
    }
}
