/*
 * Keeps the current user's guild role bean in memory, tells registered listeners when the role
 * changes, and fetches guild group details from the IM SDK with a per-group cache.
 * updateOrganizeUserType is the only writer of the bean; the role checks, getGroupId and
 * getOrganizeId read it, and fall back to 0 or an empty string until it has been called.
 * getGroupDetailInfo answers from groupCache while the soft reference still holds a result, and
 * otherwise asks the SDK and fills the cache on success.
 */
package com.galmeto.base.helper

import com.quararen.ut.callback.Callback
import com.galmeto.base.bean.OrganizeUserTypeBean
import com.galmeto.base.constants.UserType
import com.tencent.imsdk.TIMValueCallBack
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo
import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult
import com.tencent.imsdk.ext.group.TIMGroupManagerExt
import java.lang.ref.SoftReference

object GuildInfoManager {
    private var mOrganizeUserType: OrganizeUserTypeBean? = null
    private val userTypeListenerlist = hashSetOf<Callback<OrganizeUserTypeBean>>()
    /**
     * Values are soft references, so the garbage collector may clear an entry under memory
     * pressure, and it then counts as a miss.
     */
    internal val groupCache = hashMapOf<String, SoftReference<TIMGroupDetailInfoResult>>()
    fun getOrganizeUserType(): OrganizeUserTypeBean? {
        return mOrganizeUserType
    }

    fun getUserType(): Int = mOrganizeUserType?.organize_user_type ?: 0
    /**
     * The getter is renamed on the JVM so it does not clash with the explicit getUserType method.
     */
    val userType: Int @JvmName("userTypeProperty") get() = getUserType()

    fun getGroupDetailInfo(
        groupId: String,
        callBack: TIMValueCallBack<TIMGroupDetailInfo>?
    ) {
        val cacheInfo = groupCache[groupId]
        if (cacheInfo != null && cacheInfo.get() != null) {
            callBack?.onSuccess(cacheInfo.get())
            return
        }
        // The request carries a single id, so only the first result is cached and returned; an
        // empty list is reported as error -1.
        TIMGroupManagerExt.getInstance().getGroupInfo(listOf(groupId),
            object : TIMValueCallBack<List<TIMGroupDetailInfoResult>> {
                override fun onError(code: Int, s: String) {
                    callBack?.onError(code, s)
                }

                override fun onSuccess(timGroupDetailInfos: List<TIMGroupDetailInfoResult>) {
                    if (timGroupDetailInfos.isNotEmpty()) {
                        timGroupDetailInfos[0].let {
                            groupCache[groupId] = SoftReference(it)
                            callBack?.onSuccess(it)
                        }
                    } else {
                        callBack?.onError(-1, "UsersProfile empty")
                    }
                }
            })
    }

    fun getGroupId(): String = if (mOrganizeUserType != null) mOrganizeUserType!!.group_id else ""
    val groupId: String @JvmName("groupIdProperty") get() = getGroupId()
    fun getOrganizeId(): String = if (mOrganizeUserType != null) mOrganizeUserType!!.organize_id else ""

    fun getUserTypeLabel(userType: Int): String {
        return when {
            userType == UserType.GuildManager.type -> "管理員"
            userType == UserType.GuildPresident.type -> "会长"
            else -> ""
        }
    }

    fun isGuildManager(): Boolean {
        return getUserType() == UserType.GuildManager.type
    }

    fun isGuildMember(): Boolean {
        return getUserType() == UserType.GuildMember.type
    }

    fun isGuildPresident(): Boolean {
        return getUserType() == UserType.GuildPresident.type
    }

    fun isNormal(): Boolean {
        return getUserType() == UserType.Normal.type
    }

    fun registUserTypeListener(
        callback: Callback<OrganizeUserTypeBean>,
        regist: Boolean
    ) {
        if (regist) {
            userTypeListenerlist.add(callback)
        } else {
            userTypeListenerlist.remove(callback)
        }
    }

    fun updateOrganizeUserType(userTypeBean: OrganizeUserTypeBean) {
        val oldTypeInfo = mOrganizeUserType
        mOrganizeUserType = userTypeBean
        // Listeners hear only the first bean and later changes of organize_user_type. If the
        // stored type is 2 and the new bean also has 2, nobody is called, even when group_id or
        // organize_id differ, though the new bean is still stored.
        if (oldTypeInfo == null || oldTypeInfo.organize_user_type != userTypeBean.organize_user_type) {
            userTypeListenerlist.forEach {
                it.onResult(userTypeBean)
            }
        }
    }
}
