/*
 * Same caching scheme as GiftModelProvide, but under its own preference key and its own companion
 * fields. The two gift caches therefore never overwrite each other, even though they share one
 * preferences file. Creating an instance reads storage, saveToLocal writes memory and JSON
 * together, and reset empties both.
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

@Provider(providerKey = "PeiLiaoGiftModelProvide",params = [])
class PeiLiaoGiftModelProvide : LocalCacheProvide<GiftModel> {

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
     * Becomes true only through saveToLocal in the current process; reading stored data at
     * construction leaves it false.
     */
    override fun checkLocalAvailable(): Boolean {
        return hasFirstRefresh
    }

    /**
     * Falls back to storage only while the memory copy is null, and returns null when no non-empty
     * JSON is stored.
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
        // Memory is updated first, so later loads return this object directly without parsing JSON
        // again.
        giftCache = data
        val str = JsonUtil.toJson(data)
        SpUtil.getInstance(SPConstant.AppConfig.spName).putString(key, str)
    }

    companion object {
        private val key = "GiftDataProvide_giftCache_Peiliao"

        var giftCache: GiftModel? = null

        private var hasFirstRefresh = false
        fun reset() {
            hasFirstRefresh = false
            // Storing an empty string, rather than deleting the key, makes readSp's emptiness
            // check skip parsing on the next read.
            SpUtil.getInstance(SPConstant.AppConfig.spName).putString(key, "")
            giftCache = null
        }
    }
}
