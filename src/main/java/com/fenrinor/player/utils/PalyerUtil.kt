/*
 * Keeps one play position per source in a private SharedPreferences file, keyed by the source's
 * path, and reads the screen size in pixels from the display metrics.
 */
package com.fenrinor.player.utils

import android.content.Context

/**
 * 播放器工具: the saved play position of each source (by its path) and the screen size.
 */
object PalyerUtil {
    private const val SP_PROGRESS = "player_progress"

    @JvmStatic
    fun saveProgress(context: Context, path: String?, progress: Int) {
        // A null path is never saved, and reading it gives 0, the same as a source that was never
        // saved.
        if (path == null) return
        context.getSharedPreferences(SP_PROGRESS, Context.MODE_PRIVATE).edit().putInt(path, progress).apply()
    }

    @JvmStatic
    fun getSavedProgress(context: Context, path: String?): Int {
        if (path == null) return 0
        return context.getSharedPreferences(SP_PROGRESS, Context.MODE_PRIVATE).getInt(path, 0)
    }

    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    @JvmStatic
    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels
}
