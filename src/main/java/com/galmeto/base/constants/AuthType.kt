package com.galmeto.base.constants

/**
 * States of the real-name authentication, as the server's authStatus gives them.
 */
enum class AuthType(val type: String) {
    Auditing("1"),
    OK("2");

    val value: String get() = type
}
