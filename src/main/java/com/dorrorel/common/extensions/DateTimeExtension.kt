/*
 * Formats Joda DateTime values as locale-style date, time and relative strings, and steps back one
 * day.
 */
package com.dorrorel.common.extensions

import android.text.format.DateUtils
import com.dorrorel.common.values.Chars
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

fun DateTime.toDateString(): String =
        toString(DateTimeFormat.shortDate())

fun DateTime.toTimeString(): String =
        toString(DateTimeFormat.mediumTime())

/**
 * Puts the time first, then the date.
 */
fun DateTime.toDateTimeString(): String =
        this.toTimeString() + Chars.SPACE + this.toDateString()

fun DateTime.minusDay(): DateTime =
        minusDays(1)

/**
 * Measured against the current time at second resolution, so the text changes as the clock moves
 * on.
 */
fun DateTime.toRelative(): String =
        DateUtils.getRelativeTimeSpanString(this.millis,
                DateTime.now().millis,
                DateUtils.SECOND_IN_MILLIS).toString()
