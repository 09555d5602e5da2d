/*
 * Maps a birth month and day to a localized zodiac sign name by joining them into one number and
 * checking that number against date ranges.
 */
package com.galmeto.base.utils

import com.quararen.ut.AppCache
import com.galmeto.base.R

/**
 * Holds the twelve sign names, read from resources when this file's properties are initialized, in
 * the order the range checks index them.
 */
val constellationList = listOf(
    AppCache.getContext().getString(R.string.aquarius),
    AppCache.getContext().getString(R.string.pisces),
    AppCache.getContext().getString(R.string.aries),
    AppCache.getContext().getString(R.string.taurus),
    AppCache.getContext().getString(R.string.gemini),
    AppCache.getContext().getString(R.string.cancer),
    AppCache.getContext().getString(R.string.leo),
    AppCache.getContext().getString(R.string.virgo),
    AppCache.getContext().getString(R.string.libra),
    AppCache.getContext().getString(R.string.scorpio),
    AppCache.getContext().getString(R.string.sagittarius),
    AppCache.getContext().getString(R.string.capricorn)
)

fun getConstellationStr(month: String, day: String): String {
    val monthInt = month.toInt()
    val monthStr = monthInt.toString()
    // The month loses its leading zero but the day is kept as given. For example, month "03" and
    // day "05" give 305, which falls in 219..320 and returns index 1.
    val dateStr = monthStr + day
    val dateInt = dateStr.toInt()

    if (dateInt in 120..218) {
        return constellationList[0]
    }
    if (dateInt in 219..320) {
        return constellationList[1]
    }
    if (dateInt in 321..420) {
        return constellationList[2]
    }
    if (dateInt in 421..520) {
        return constellationList[3]
    }

    if (dateInt in 521..621) {
        return constellationList[4]
    }
    if (dateInt in 622..722) {
        return constellationList[5]
    }
    if (dateInt in 723..822) {
        return constellationList[6]
    }
    if (dateInt in 823..922) {
        return constellationList[7]
    }
    if (dateInt in 923..1022) {
        return constellationList[8]
    }
    if (dateInt in 1023..1121) {
        return constellationList[9]
    }
    if (dateInt in 1122..1221) {
        return constellationList[10]
    }
    // Every value outside the earlier ranges lands here, including 1222..1231 and 101..119. For
    // example, "01" and "10" give 110.
    return constellationList[11]
}
