package com.talbevia.live.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Once-a-day check for the campaign popup: the day it was last shown is stored as formatted here. */
object ActiveUtils {
    private const val DAY_PATTERN = "yyyy-MM-dd"

    /** The day of a millisecond timestamp given as text. */
    @JvmStatic
    fun formatTimestamp(ms: String): String =
        SimpleDateFormat(DAY_PATTERN, Locale.US).format(Date(ms.toLong()))

    /** Whether the popup last shown on [lastTime] (a day from formatTimestamp) may show again: true on another day. */
    @JvmStatic
    fun a(lastTime: String): Boolean = lastTime != formatTimestamp(System.currentTimeMillis().toString())
}
