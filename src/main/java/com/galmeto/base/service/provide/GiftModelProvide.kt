/*
 * Keeps one GiftModel in memory and mirrors it as JSON in the app's SharedPreferences file under a
 * fixed key, so it outlives the process. All state lives in the companion, so every instance
 * shares one cache and one flag. Construction reloads from storage, saveToLocal updates memory and
 * storage together, and reset clears both.
 */
package com.galmeto.base.service.provide

import android.text.TextUtils
import com.quararen.datasource.cache.LocalCacheProvide
import com.quararen.json.JsonUtil
import com.quararen.ut.AppCache
import com.quararen.ut.SpUtil
import com.galmeto.annotation.Provider
import com.galmeto.base.R
import com.galmeto.base.bean.GiftModel
import com.galmeto.base.constants.SPConstant

@Provider(providerKey = "GiftModelProvide",params = [])
class GiftModelProvide : LocalCacheProvide<GiftModel> {

    init {
        readSp()
    }

    private fun readSp() {
        val gifecache = SpUtil.getInstance(SPConstant.AppConfig.spName).getString(key, "")
        if (!TextUtils.isEmpty(gifecache)) {
            giftCache = JsonUtil.fromJson(gifecache, GiftModel::class.java)
        }
    }

    /**
     * True only after saveToLocal has run in this process since start or the last reset; a model
     * restored from storage by readSp does not set it.
     */
    override fun checkLocalAvailable(): Boolean {
        return hasFirstRefresh
    }

    /**
     * When the memory copy is null, storage is read again; this still returns null if nothing was
     * saved or if reset left an empty string.
     */
    override fun loadFromLocal(): GiftModel? {
        if (giftCache == null) {
            readSp()
        }
        return giftCache
    }

    override fun saveToLocal(data: GiftModel) {
        hasFirstRefresh = true
        if (data.grabs.size > 4 && !((data.grabs[3] as GiftModel.GrabsBean).grab_name.contains(
                AppCache.getApp().getString(
                    R.string.red_packets_of_fish
                )
            ))
        ) {
            val hb = GiftModel.GrabsBean()
            hb.id = "1000"
            hb.grab_price = ""
            hb.grab_name = AppCache.getApp().getString(R.string.red_packets_of_fish)
            hb.is_luck = "0"
            hb.comment =
                AppCache.getApp().getString(R.string.red_packets_of_fish)
            hb.silver = "0"
            hb.category = "3"
            hb.cid = "0"
        }
        // Memory is set before the JSON write, so a later loadFromLocal returns this model without
        // touching storage.
        giftCache = data
        val str = JsonUtil.toJson(data)
        SpUtil.getInstance(SPConstant.AppConfig.spName).putString(key, str)
    }

    companion object {
        private val key = "GiftDataProvide_giftCache"

        var giftCache: GiftModel? = null

        private var hasFirstRefresh = false
        fun reset() {
            hasFirstRefresh = false
            // An empty string is stored instead of removing the key; readSp skips empty values, so
            // the cache stays null.
            SpUtil.getInstance(SPConstant.AppConfig.spName).putString(key, "")
            giftCache = null
        }
    }
}
