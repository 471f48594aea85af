/*
 * Guards list changes by equality: add only when absent, and remove only the first equal element.
 */
package com.dorrorel.common.extensions

fun <T> MutableList<T>.addIfNotContains(element: T) {
    if (!contains(element)) {
        add(element)
    }
}

fun <T> MutableList<T>.removeIfContains(element: T) {
    if (contains(element)) {
        remove(element)
    }
}
