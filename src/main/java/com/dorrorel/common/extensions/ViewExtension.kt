/*
 * Adjusts view layout params and visibility, writing layoutParams back so each change takes
 * effect.
 */
package com.dorrorel.common.extensions

import android.view.View
import android.view.ViewGroup

/**
 * Does nothing when the current layout params hold no margins.
 */
fun View.setMargins(start: Int, end: Int, top: Int, bottom: Int) {
    if (this.layoutParams is ViewGroup.MarginLayoutParams) {
        val p = this.layoutParams as ViewGroup.MarginLayoutParams
        p.marginStart = start
        p.marginEnd = end
        p.topMargin = top
        p.bottomMargin = bottom
        this.layoutParams = p
    }
}

/**
 * A null argument leaves that dimension unchanged; the view must already have layout params.
 */
fun View.setSize(width: Int? = null, height: Int? = null) {
    val lp = this.layoutParams
    if (width != null) lp.width = width
    if (height != null) lp.height = height
    this.layoutParams = lp
}

fun View.setVisibleInvisible(visible: Boolean) {
    this.visibility = if (visible) View.VISIBLE else View.INVISIBLE
}

/**
 * GONE frees the view's space in layout, unlike INVISIBLE above.
 */
fun View.setVisibleGone(visible: Boolean) {
    this.visibility = if (visible) View.VISIBLE else View.GONE
}
