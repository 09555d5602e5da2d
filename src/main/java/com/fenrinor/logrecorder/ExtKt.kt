/*
 * Writes a throwable's stack trace to the console, then logs its message (or a fallback) under a
 * fixed tag.
 */
package com.fenrinor.logrecorder

fun Throwable.logStackTrace() {
    printStackTrace()
    LogRecoderManager.logWithTag("printStackTrace", " printReCoderLogStackTrace" + (this.message ?: "printStackTrace"))
}
