/*
 * Limits input to unsigned decimals with at most digitsAfterZero fraction digits, rejecting edits
 * whose resulting text fails the pattern.
 */
package com.dorrorel.common.inputfilter

import android.text.InputFilter
import android.text.Spanned
import java.util.regex.Pattern

class DecimalLengthInputFilter(digitsAfterZero: Int) : InputFilter {

    private val decimalLengthPattern =
        Pattern.compile("^\\d+(\\.\\d{0,$digitsAfterZero})?$")

    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        // Returning an empty string drops the edit and null keeps it; blank input, such as a
        // deletion, skips the check.
        return if (source.isNotBlank() && !stringAfterChangeMatchesRegex(source, dest, dstart, dend))
            ""
        else
            null
    }

    private fun stringAfterChangeMatchesRegex(
        source: CharSequence,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): Boolean {
        // With two digits allowed, "12.3" plus "4" at the end gives "12.34", which is kept; a
        // further "5" gives "12.345", which is dropped.
        return decimalLengthPattern.matcher(
            dest.subSequence(0, dstart).toString() +
                    source.toString() +
                    dest.subSequence(dend, dest.length).toString()
        ).matches()
    }
}
