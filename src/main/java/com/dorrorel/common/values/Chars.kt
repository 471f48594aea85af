/*
 * Shared single-character strings for joining text, including up and down arrows.
 */
package com.dorrorel.common.values

object Chars {

    const val HYPHEN = "-"
    const val SPACE = " "
    const val SLASH = "/"
    const val PLUS = "+"

    const val ARROW_UP = "↑"
    const val ARROW_DOWN = "↓"

}
