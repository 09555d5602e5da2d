/*
 * Holds one peer session's state: peer details, check data, whether the call was placed by this
 * side, and the ids; clear() resets every field to null, false or empty so the object can be
 * reused.
 */
package com.quararen.peiliao.mode

import com.galmeto.base.bean.ChatUserDetail
import com.galmeto.base.bean.PeiliaoCheck

// 包含peiliao的各个变量
class RoomSessionInfo {
    var peerInfo: ChatUserDetail? = null //用户信息
    var peiliaoCheck: PeiliaoCheck? = null //配聊信息
    var isActiveCall: Boolean = false //判断是否是主动拨打
    var peerId: String = "" //对端id

    /**
     * The renamed JVM name avoids a signature clash with the property's own generated getter
     * isActiveCall().
     */
    @JvmName("isActiveCallOf")
    fun isActiveCall() = isActiveCall

    /**
     * Same reason: the property already generates getPeerId() on the JVM.
     */
    @JvmName("peerIdOf")
    fun getPeerId() = peerId
    var channelId: String = "" //通道id
    var flagId: String = "" //标记
    var uid: String = "" //我的uid
    var aUid: String = ""
    var checkCode: String = "" //验证code

    //清空数据
    fun clear() {
        peiliaoCheck = null
        channelId = ""
        peerId = ""
        peerInfo = null
        isActiveCall = false
        uid = ""
        aUid = ""
        flagId = ""
        checkCode = ""
    }
}
