/*
 * Compares the date with now through formatted calendar strings in the default time zone. New
 * formatters are made on every call, so no SimpleDateFormat instance is shared.
 */
package com.galmeto.base.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Times of circle posts: "HH:mm" today, "MM-dd HH:mm" this year, else "yyyy-MM-dd".
 */
object TimeFormatUtil {
    fun circleDateformatTime(date: Date): String {
        val now = Date()
        val day = SimpleDateFormat("yyyyMMdd", Locale.US)
        val year = SimpleDateFormat("yyyy", Locale.US)
        return when {
            // Day equality also matches later times today. Any date in another year, earlier or
            // later, gets the full date.
            day.format(date) == day.format(now) -> SimpleDateFormat("HH:mm", Locale.US).format(date)
            year.format(date) == year.format(now) -> SimpleDateFormat("MM-dd HH:mm", Locale.US).format(date)
            else -> SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date)
        }
    }
}
