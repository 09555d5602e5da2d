package com.galmeto.base.ext

import android.content.Context
import android.text.TextUtils
import android.widget.Toast
import com.quararen.ut.AppCache
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * 如果字符串不为空，执行 call 操作
 */
fun String.checkNull(call: () -> Unit) {
    if (!TextUtils.isEmpty(this)) {
        call()
    }
}

/**
 * 内容提示
 */
fun String.asToast(ctx: Context?) {
    this.checkNull {
        try {
            // A null context shows nothing.
            ctx?.let {
                Toast.makeText(it, this, Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

/**
 * 内容提示
 */
fun String.asToast() {
    this.checkNull {
        try {
            AppCache.getApplication()?.let {
                Toast.makeText(it, this, Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

/**
 * 计算年龄
 */
fun String.birthDayAgeFormat(): Int {
    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
    // Text not in yyyy-MM-dd form throws ParseException.
    val date = simpleDateFormat.parse(this)
    val calendar = Calendar.getInstance()
    val nowYear: Int = calendar.get(Calendar.YEAR)
    val nowMonth: Int = calendar.get(Calendar.MONTH)
    val nowDay: Int = calendar.get(Calendar.DAY_OF_MONTH)
    calendar.setTime(date)
    val birthYear: Int = calendar.get(Calendar.YEAR)
    val birthMonth: Int = calendar.get(Calendar.MONTH)
    val birthDay: Int = calendar.get(Calendar.DAY_OF_MONTH)
    var age: Int = nowYear - birthYear
    // Months are zero-based on both sides. The age drops by one until this year's birthday is
    // reached.
    if (nowMonth <= birthMonth) {
        if (nowMonth == birthMonth) {
            if (nowDay < birthDay) {
                age--
            }
        } else {
            age--
        }
    }
    return age
}

/**
 * 把金币或礼币的金额进行格式化
 */
fun String.coinNumformat(): String {
    var coinNum = this
    if (coinNum.contains("万")) {
        coinNum = coinNum.split("万".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
    }
    if (coinNum.contains("亿")) {
        coinNum = coinNum.split("亿".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
    }
    // Any 万/亿 suffix is only stripped, not scaled, so "12万" formats as "12.00". Non-numeric text
    // throws NumberFormatException.
    val num = coinNum.toFloat()
    // "123456" gives 12.3456, shown as "12.35万"; "250000000" gives "2.500亿".
    return if (num >= 100000 && num < 100000000) {
        ("${String.format("%.2f", (num / 10000).toDouble())}万")
    } else if (num >= 100000000) {
        "${String.format("%.3f", (num / 100000000).toDouble())}亿"
    } else {
        String.format("%.2f", coinNum.toFloat())
    }
}

/**
 * 手机号码进行格式化
 */
fun String.phoneFormat(): String {
    // Strings of seven or fewer characters are returned unchanged; "12345678901" becomes
    // "123****8901".
    return if (this.length <= 7) {
        this
    } else {
        val start = this.substring(0, 3)
        val end = this.substring(7)
        "$start****$end"
    }
}
