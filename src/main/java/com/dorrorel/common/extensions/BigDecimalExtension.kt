/*
 * Adds BigDecimal helpers for currency output and sign checks: the three currency helpers hand off
 * to CurrencyUtil, and the others compare through compareTo.
 */
package com.dorrorel.common.extensions

import com.dorrorel.common.utils.CurrencyUtil
import com.dorrorel.common.values.Chars
import java.math.BigDecimal

/**
 * Appends the currency code after the formatted amount, joined by Chars.SPACE.
 */
fun BigDecimal.roundedStringWithCurrency(currency: String): String =
        CurrencyUtil.toCurrencyString(this, currency) + Chars.SPACE + currency
fun BigDecimal.roundedString(currency: String): String =
        CurrencyUtil.toCurrencyString(this, currency)
fun BigDecimal.roundedNumber(currency: String): BigDecimal =
        CurrencyUtil.roundForCurrency(this, currency)
/**
 * compareTo ignores scale, so BigDecimal("0.00").isZero() is true, while equals(BigDecimal.ZERO)
 * would be false; every comparison below relies on this.
 */
fun BigDecimal.isZero(): Boolean =
        this.compareTo(BigDecimal.ZERO) == 0
fun BigDecimal.isNotZero(): Boolean =
        this.compareTo(BigDecimal.ZERO) != 0
fun BigDecimal.isGreaterThanZero(): Boolean =
        this.compareTo(BigDecimal.ZERO) > 0
fun BigDecimal.isLowerThanZero(): Boolean =
        this.compareTo(BigDecimal.ZERO) < 0
fun BigDecimal.isLowerOrEqualToZero(): Boolean =
        this.compareTo(BigDecimal.ZERO) <= 0
fun BigDecimal.isGreaterOrEqualThan(value: BigDecimal): Boolean =
        this.compareTo(value) >= 0
fun BigDecimal.isLowerOrEqualThan(value: BigDecimal): Boolean =
        this.compareTo(value) <= 0
