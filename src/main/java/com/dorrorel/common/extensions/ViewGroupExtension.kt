/*
 * Inflates a layout, using this group for layout params without attaching it, so callers must add
 * the view themselves.
 */
package com.dorrorel.common.extensions

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

fun ViewGroup.inflate(layoutRes: Int): View {
    return LayoutInflater.from(context).inflate(layoutRes, this, false)
}
