/*
 * Lazily created singleton that looks up user info by uid in a soft-reference map. On a miss it
 * loads the info through UserReposity, passing the signed-in user's id, caches it and then hands
 * it to the callback; the error branch is empty, so the callback runs only with a loaded value.
 */
package com.galmeto.base.helper

import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.ut.callback.Callback
import com.galmeto.base.bean.UinfoModelWrap
import com.galmeto.base.service.user.UserReposity
import java.lang.ref.SoftReference

class UserInfoCache private constructor() {
    private object Holder {
        val cache = UserInfoCache()
    }

    companion object {
        fun getInstance() = Holder.cache
    }

    private var cacheMap = hashMapOf<String, SoftReference<UinfoModelWrap>>()

    fun getUserinfo(uid: String, callback: Callback<UinfoModelWrap>?) {
        val ref = cacheMap[uid]?.get()
        if (ref != null) {
            callback?.onResult(ref)
            return
        }
        ReposityManager.getInstance().obtainRepository(UserReposity::class.java)
            .getUinfo(uid, UserInfoManager.getUserId())
            .subscribe({ uinfo ->
                cacheMap[uid] = SoftReference(uinfo)
                callback?.onResult(uinfo)
            }, { _ -> })
    }

}
