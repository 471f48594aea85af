/*
 * Sums a BigDecimal taken from each element; an empty iterable yields BigDecimal.ZERO.
 */
package com.dorrorel.common.extensions

import java.math.BigDecimal

fun <T> Iterable<T>.sumByBigDecimal(selector: (T) -> BigDecimal): BigDecimal {
    var sum = BigDecimal.ZERO
    for (element in this) {
        sum += selector(element)
    }
    return sum
}
