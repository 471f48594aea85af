/*
 * Enumerates the app theme choices; fromString matches a stored name exactly and returns UNDEFINED
 * for anything else.
 */
package com.dorrorel.common.theme

enum class AppTheme {
    LIGHT, DARK, UNDEFINED;

    companion object {
        fun fromString(value: String): AppTheme {
            return when {
                value == LIGHT.toString() -> LIGHT
                value == DARK.toString() -> DARK
                else -> UNDEFINED
            }
        }
    }
}
