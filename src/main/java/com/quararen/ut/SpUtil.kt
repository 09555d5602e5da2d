/*
 * Wraps one SharedPreferences file, chosen by name, with typed getters and setters; objects pass
 * through JsonUtil as JSON strings. Every write uses apply, so memory changes at once and disk
 * later. An instance holds only the name, so any two with the same name read and write the same
 * file.
 */
package com.quararen.ut

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.reflect.TypeToken
import com.quararen.json.JsonUtil

/**
 * A named SharedPreferences file of the running app. Objects are kept as JSON.
 */
class SpUtil private constructor(private val spName: String) {

    /**
     * Looked up again on every access through AppCache.getContext().
     */
    private val sp: SharedPreferences
        get() = AppCache.getContext().getSharedPreferences(spName, Context.MODE_PRIVATE)

    fun getString(key: String?): String = getString(key, "")

    fun getString(key: String?, def: String): String = sp.getString(key, def) ?: def

    fun getInt(key: String?, def: Int): Int = sp.getInt(key, def)

    fun getBoolean(key: String?, def: Boolean): Boolean = sp.getBoolean(key, def)

    fun putString(key: String?, value: String?) = sp.edit().putString(key, value).apply()

    fun putInt(key: String?, value: Int) = sp.edit().putInt(key, value).apply()

    fun putBoolean(key: String?, value: Boolean) = sp.edit().putBoolean(key, value).apply()

    /**
     * Stores by the value's type: Boolean, Int, Long, Float as such, anything else as its string.
     */
    fun put(key: String?, value: Any?) {
        val editor = sp.edit()
        // A Double or any other type falls to the else branch, so 1.5 as a Double is stored as the
        // string "1.5"; a null value stores null, which removes the key.
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value?.toString())
        }
        editor.apply()
    }

    fun putObject(key: String?, value: Any?) = putString(key, value?.let { JsonUtil.toJson(it) })

    /**
     * Reified T lets the TypeToken keep generic arguments such as List<String> for parsing.
     */
    inline fun <reified T> getObject(key: String?): T? =
        JsonUtil.fromJson<T>(getString(key), object : TypeToken<T>() {}.type)

    fun clear() = sp.edit().clear().apply()

    fun getBoolean(key: String?): Boolean = getBoolean(key, false)

    /**
     * All four factories build a new instance; none is cached.
     */
    companion object {
        @JvmStatic
        fun getInstance(spName: String): SpUtil = SpUtil(spName)

        @JvmStatic
        fun get(spName: String): SpUtil = getInstance(spName)

        @JvmStatic
        fun instance(spName: String): SpUtil = getInstance(spName)

        @JvmStatic
        fun of(spName: String): SpUtil = getInstance(spName)
    }
}
