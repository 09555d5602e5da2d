/*
 * Keeps one value as Gson JSON in a private preferences file shared by all instances, with a
 * second entry under the key plus a suffix holding when it was saved; validity is judged from that
 * time only in checkLocalAvailable.
 */
package com.quararen.datasource.cache

import android.content.Context
import com.google.gson.Gson
import com.quararen.ut.AppCache

/**
 * A local copy kept as JSON in shared preferences under key, valid for expireMillis after it was
 * saved.
 */
class SpCacheProvide<T>(private val key: String, private val expireMillis: Long, private val cls: Class<T>) :
    LocalCacheProvide<T> {

    private val sp = AppCache.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)

    override fun checkLocalAvailable(): Boolean {
        val savedAt = sp.getLong(key + TIME_SUFFIX, 0L)
        // A copy saved at 1,000 with expireMillis 500 stays valid until 1,499; a missing save time
        // reads as 0, so the copy counts as expired.
        return sp.contains(key) && System.currentTimeMillis() - savedAt < expireMillis
    }

    override fun loadFromLocal(): T? {
        // Expiry is not checked here, so an expired copy can still be returned.
        val json = sp.getString(key, null) ?: return null
        return gson.fromJson(json, cls)
    }

    override fun saveToLocal(data: T) {
        // Both entries go in one edit, and apply writes them asynchronously.
        sp.edit().putString(key, gson.toJson(data)).putLong(key + TIME_SUFFIX, System.currentTimeMillis()).apply()
    }

    companion object {
        private const val SP_NAME = "datasource_cache"
        private const val TIME_SUFFIX = "_time"
        private val gson = Gson()
    }
}
