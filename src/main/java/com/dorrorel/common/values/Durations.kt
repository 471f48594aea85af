/*
 * Shared durations as Long values for keyboard transitions and animations.
 */
package com.dorrorel.common.values

object Durations {

    const val KEYBOARD_OPEN_CLOSE = 500L
    const val ANIMATION_LONG = 500L
    const val ANIMATION_MEDIUM = 300L
    const val ANIMATION_SHORT = 200L

}
