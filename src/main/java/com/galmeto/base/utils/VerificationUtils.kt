package com.galmeto.base.utils

/**
 * Input checks.
 */
object VerificationUtils {
    /** A phone number: 6 to 15 digits, optionally with a leading +. */
    fun machPhoneNum(phone: String): Boolean = Regex("^\\+?[0-9]{6,15}$").matches(phone)
}
