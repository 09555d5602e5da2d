package com.tortenex.deviceunique

import android.content.Context
import com.tortenex.deviceunique.utils.Encryption
import com.tortenex.deviceunique.utils.FileUtil
import java.util.UUID

object UUIDUtils {

    /**
     * The stored device id; the first call stores a new random one (32 hex digits). Without a
     * context a new id is returned and nothing is stored.
     */
    @JvmStatic
    fun getUniqueID(context: Context?): String {
        val generated = Encryption.md5(UUID.randomUUID().toString())
        if (context == null) return generated
        return FileUtil.saveUUID(context.applicationContext, generated)
    }

    /**
     * The device id the app sends: the OAID when OAIDHelper got one, else the stored id.
     */
    @JvmStatic
    fun getDeviceUuid(context: Context): String = OAIDHelper.getUniqueId(context)

    @JvmStatic
    fun getDeviceId(context: Context): String = getDeviceUuid(context)
}

/**
 * Number of non-overlapping occurrences of part in text.
 */
fun countOccurrences(text: String, part: String): Int {
    if (part.isEmpty()) return 0
    var count = 0
    var index = text.indexOf(part)
    while (index >= 0) {
        count++
        index = text.indexOf(part, index + part.length)
    }
    return count
}
