package com.talbevia.live.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The activity popup shows at most once a day: the day it was last shown is kept as a date
 * string, and a later day lets it show again.
 */
object ActiveUtils {
    private const val PATTERN = "yyyy-MM-dd"

    /** The day of a millisecond timestamp, as kept in the settings. */
    fun formatTimestamp(millis: String): String =
        SimpleDateFormat(PATTERN, Locale.US).format(Date(millis.toLong()))

    /** Whether the popup may show again: true when the day last shown is not today. */
    fun isNewDay(lastTime: String): Boolean = lastTime != formatTimestamp(System.currentTimeMillis().toString())
}
