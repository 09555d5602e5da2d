/*
 * Shared constants: a key string, a relative storage directory ending in a path separator, and a
 * handler message code.
 */
package com.tortenex.deviceunique

import java.io.File

object Constants {

    const val uuidKey = "com.tortenex.deviceuniqueuuid2xj"

    @JvmField
    val storageDirPath = "Android/system/data/system2/com.tortenex.deviceunique" + File.separator


    const val MSG_UUID_TIMEOUT = 10000
}
