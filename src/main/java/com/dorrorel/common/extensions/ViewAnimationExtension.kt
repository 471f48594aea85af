/*
 * Plays YoYo animations on views and calls onEnd when each one finishes; animateSlideTextChange
 * chains slide-out, text swap and slide-in, so the new text shows only after the old text has slid
 * away.
 */
package com.dorrorel.common.extensions

import android.view.View
import android.widget.TextView
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.dorrorel.common.values.Durations

fun View.animateShake(onEnd: () -> Unit = {}) {
    YoYo.with(Techniques.Shake)
            .duration(Durations.ANIMATION_MEDIUM)
            .onEnd { onEnd() }
            .playOn(this)
}

fun View.animateSlideOutLeft(onEnd: () -> Unit = {}) {
    YoYo.with(Techniques.SlideOutLeft)
            .duration(Durations.ANIMATION_SHORT)
            .onEnd { onEnd() }
            .playOn(this)
}

fun View.animateSlideInRight(onEnd: () -> Unit = {}) {
    YoYo.with(Techniques.SlideInRight)
            .duration(Durations.ANIMATION_SHORT)
            .onEnd { onEnd() }
            .playOn(this)
}

/**
 * onEnd runs once the slide-in finishes, after both animations; by default it does nothing.
 */
fun TextView.animateSlideTextChange(newText: String, onEnd: () -> Unit = {}) {
    this.animateSlideOutLeft {
        this.text = newText
        this.animateSlideInRight {
            onEnd()
        }
    }
}
