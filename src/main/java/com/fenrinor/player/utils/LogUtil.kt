/*
 * Sends player log lines to logcat at debug priority under one fixed tag.
 */
package com.fenrinor.player.utils

import android.util.Log

/**
 * 播放器日志
 */
object LogUtil {
    private const val TAG = "VideoPlayer"

    @JvmStatic
    fun log(msg: String) {
        Log.d(TAG, msg)
    }
}
