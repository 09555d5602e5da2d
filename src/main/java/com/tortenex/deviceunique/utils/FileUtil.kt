package com.tortenex.deviceunique.utils

import android.content.Context
import android.os.Environment
import com.tortenex.deviceunique.Constants
import java.io.File

/**
 * Keeps the device id in the app's preferences and in a file on external storage, so that the
 * id outlives a reinstall where storage allows it.
 */
object FileUtil {

    private const val SP_NAME = "com.tortenex.deviceunique"

    private fun storageFile(): File =
        File(Environment.getExternalStorageDirectory(), Constants.storageDirPath + Constants.uuidKey)

    /**
     * The stored id, or "" when none is stored.
     */
    fun readUUID(context: Context): String {
        val sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
        val saved = sp.getString(Constants.uuidKey, "") ?: ""
        if (saved.isNotEmpty()) return saved
        val fromFile = try {
            storageFile().takeIf { it.isFile }?.readText()?.trim() ?: ""
        } catch (e: Exception) {
            ""
        }
        if (fromFile.isNotEmpty()) sp.edit().putString(Constants.uuidKey, fromFile).apply()
        return fromFile
    }

    /**
     * Stores uuid unless an id is stored already, and returns the stored id afterwards: the one
     * that was there, uuid, or "" when nothing is stored (uuid empty or no context).
     */
    fun saveUUID(context: Context?, uuid: String): String {
        if (context == null) return ""
        val saved = readUUID(context)
        if (saved.isNotEmpty()) return saved
        if (uuid.isEmpty()) return ""
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
            .putString(Constants.uuidKey, uuid).apply()
        try {
            val file = storageFile()
            file.parentFile?.mkdirs()
            file.writeText(uuid)
        } catch (e: Exception) {
            // no external storage access: the preferences copy stands alone
        }
        return uuid
    }
}
