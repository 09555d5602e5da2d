/*
 * Caches the prop list in memory and as JSON in the app's SharedPreferences. State sits in the
 * companion, so all instances share it. Construction loads any stored list, and saveToLocal sorts
 * the list and then writes both copies.
 */
package com.galmeto.base.service.provide

import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.quararen.datasource.cache.LocalCacheProvide
import com.quararen.json.JsonUtil
import com.quararen.ut.SpUtil
import com.galmeto.annotation.Provider
import com.galmeto.base.bean.PackbackPropModel
import com.galmeto.base.constants.SPConstant
import java.util.Collections

@Provider(providerKey = "PackbackPropModelProvider",params = [])
class PackbackPropModelProvider : LocalCacheProvide<List<PackbackPropModel>> {

    init {
        readSp()
    }

    private fun readSp() {
        val giftstr = SpUtil.getInstance(SPConstant.AppConfig.spName).getString(key, "")
        if (!TextUtils.isEmpty(giftstr)) {
            // A TypeToken keeps the List element type, which a class literal loses to erasure, so
            // Gson can build PackbackPropModel items.
            val t = object : TypeToken<List<PackbackPropModel>>() {}.type
            packbackPropModels = JsonUtil.fromJson(
                giftstr,
                t
            )
        }
    }

    override fun checkLocalAvailable(): Boolean {
        return hasFirstRefresh
    }

    override fun loadFromLocal(): List<PackbackPropModel>? {
        if (packbackPropModels == null) {
            readSp()
        }
        return packbackPropModels
    }

    override fun saveToLocal(data: List<PackbackPropModel>) {
        hasFirstRefresh = true
        // Sorts the caller's own list in place by PackbackPropModel's natural order, so the cached
        // and stored lists keep that order.
        Collections.sort(data)
        packbackPropModels = data
        val str = JsonUtil.toJson(data)
        SpUtil.getInstance(SPConstant.AppConfig.spName).putString(key, str)
    }

    companion object {
        private val key = "PackbackPropModelProvider_Cache"

        var packbackPropModels: List<PackbackPropModel>? = null

        /**
         * No method here clears this flag, so once set it stays true for the rest of the process.
         */
        private var hasFirstRefresh = false
    }
}
