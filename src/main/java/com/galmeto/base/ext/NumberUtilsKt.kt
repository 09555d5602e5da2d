package com.galmeto.base.ext

import java.math.BigDecimal
import java.math.RoundingMode

object NumberUtilsKt {
    /** The number with the given count of decimals, rounded half up. */
    fun floatFormat(value: Float, digits: Int): String =
        BigDecimal(value.toString()).setScale(digits, RoundingMode.HALF_UP).toPlainString()
}
