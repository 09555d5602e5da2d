/*
 * Deletes and measures three app cache locations whose paths come from FileConstants, and formats
 * their combined size for display.
 */
package com.galmeto.moudule.user.utils

import com.quararen.ut.FileUtil
import com.quararen.ut.constans.FileConstants
import com.galmeto.base.ext.NumberUtilsKt

import java.io.File

class CacheUtils {

    fun clearCache() {
        FileUtil.deleteFile(File(FileConstants.cachePath))
        FileUtil.deleteFile(File(FileConstants.imageCachePath))
        FileUtil.deleteFile(File(FileConstants.tempPath))
    }

    fun getCacheSize() : Long {
        return FileUtil.getFileSize(FileConstants.cachePath) + FileUtil.getFileSize(FileConstants.imageCachePath) + FileUtil.getFileSize(FileConstants.tempPath)
    }

    fun getCacheSizeText() : String {
        val sizeByte = getCacheSize()
        var sizeDis : Float
        // A total above 1024 is divided by 1024 and passed to floatFormat with 2, then given "MB",
        // so 2048 gives 2.0 before formatting. A total of 1024 or less prints the raw number with
        // "KB".
        if (sizeByte > 1024) {
            sizeDis = sizeByte / 1024f
            return NumberUtilsKt.floatFormat(sizeDis,2) + "MB"
        }

        return sizeByte.toString() + "KB"

    }

}
