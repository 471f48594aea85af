// Stand-in for SpinKit (com.github.ybq.android.spinkit), which no Maven registry serves: only what the app calls.
package com.github.ybq.android.spinkit

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.animation.LinearInterpolator

/**
 * A plain indeterminate spinner: a three-quarter ring in the theme's accent colour that turns
 * while the view is shown.
 */
class SpinKitView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        val accent = TypedValue()
        color = if (context.theme.resolveAttribute(android.R.attr.colorAccent, accent, true)) accent.data else Color.GRAY
    }

    private val spin = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f).apply {
        duration = 1000
        repeatCount = ValueAnimator.INFINITE
        interpolator = LinearInterpolator()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val size = minOf(width - paddingLeft - paddingRight, height - paddingTop - paddingBottom).toFloat()
        if (size <= 0f) return
        paint.strokeWidth = size / 8
        val inset = paint.strokeWidth / 2
        val left = paddingLeft + (width - paddingLeft - paddingRight - size) / 2 + inset
        val top = paddingTop + (height - paddingTop - paddingBottom - size) / 2 + inset
        canvas.drawArc(left, top, left + size - 2 * inset, top + size - 2 * inset, 0f, 270f, false, paint)
    }

    /**
     * Turns only while the spinner can be seen.
     */
    override fun onVisibilityAggregated(isVisible: Boolean) {
        super.onVisibilityAggregated(isVisible)
        if (!isVisible) spin.cancel() else if (!spin.isStarted) spin.start()
    }
}
