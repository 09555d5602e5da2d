/*
 * Turns a birthday string in yyyy-MM-dd form into a whole-year age followed by an age suffix read
 * from the app's string resources. The age is computed against the device's current date in the
 * default calendar.
 */
package com.galmeto.moudule.user.userhome.anchorinfo

import com.quararen.ut.AppCache
import com.galmeto.moudule.user.R

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

@Throws(ParseException::class)
fun String.calculateAge(): String {
    val sdf = SimpleDateFormat("yyyy-MM-dd") // 根据实际的日期格式设置
    // parse throws ParseException when the start of the text does not match the pattern.
    val birthdayDate: Date = sdf.parse(this)
    val birthdayCalendar = Calendar.getInstance()
    birthdayCalendar.time = birthdayDate

    val currentCalendar = Calendar.getInstance()
    currentCalendar.time = Date()

    val yearDiff = currentCalendar[Calendar.YEAR] - birthdayCalendar[Calendar.YEAR]
    val monthDiff = currentCalendar[Calendar.MONTH] - birthdayCalendar[Calendar.MONTH]
    val dayDiff = currentCalendar[Calendar.DAY_OF_MONTH] - birthdayCalendar[Calendar.DAY_OF_MONTH]

    var age = yearDiff
    var month = monthDiff
    var day = dayDiff

    // A negative day difference means the birthday day has not come yet this month. For example,
    // with today on day 10 and the birthday on day 20 of the same month, month becomes -1, so the
    // next check subtracts a year.
    if (day < 0) {
        // 如果是前一个月的未到生日，则需要减少一个月
        month--
        currentCalendar.add(Calendar.MONTH, -1)
        day += currentCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)
    }

    if (month < 0) {
        // 如果是前一年的未到生日，则需要减少一个岁
        age--
        month += 12
    }

    return  "$age${AppCache.getContext().getString(R.string.age_sui)}"
}
