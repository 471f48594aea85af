/*
 * Applies ForegroundColorSpan colors to a SpannableString in place and returns the same instance
 * so calls can chain.
 */
package com.dorrorel.common.extensions

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import java.util.regex.Pattern

// Colors list numbers like "1." or "12." in the given color
fun SpannableString.formatAsList(numberColor: Int): SpannableString {
    // Matches one or two digits followed by a literal dot: in "123." the match starts at index 1
    // and colors "23.", and in "3.5" it colors "3.".
    val pattern = Pattern.compile("[0-9]{1,2}[.]")
    val matcher = pattern.matcher(this)
    while (matcher.find()) {
        val found = matcher.group()
        val numberIndex = matcher.start()
        val numberLength = found.length
        this.setSpan(
                ForegroundColorSpan(numberColor),
                numberIndex,
                numberIndex + numberLength,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    return this
}

/**
 * Colors the whole text, from index 0 to its length.
 */
fun SpannableString.inColor(color: Int): SpannableString {
    this.setSpan(
            ForegroundColorSpan(color),
            0,
            this.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    return this
}
