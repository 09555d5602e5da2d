package com.quararen.peiliao.mgr

import com.quararen.peiliao.mgr.argora.RtmManager
import com.quararen.peiliao.mode.ChannelTextMsgBeen
import com.quararen.peiliao.mode.GiftRtmModel
import com.galmeto.base.helper.UserInfoManager
import io.agora.rtm.ErrorInfo
import io.agora.rtm.RemoteInvitation
import io.agora.rtm.ResultCallback

/**
 * Sends the call's RTM texts: refusals of invitations that can't be taken and the channel's chat
 * and gift messages (codes 2001 and 2002).
 */
object RtmSender {

    private val ignore = object : ResultCallback<Void> {
        override fun onSuccess(p0: Void?) {
        }

        override fun onFailure(p0: ErrorInfo?) {
        }
    }

    /** Refuses invitation with refuseType (busy 1004, living 1005) as its response code. */
    fun sendRefuseWhileCantCall(invitation: RemoteInvitation, refuseType: Int) {
        invitation.response = msgText(refuseType, null)
        RtmManager.refuseRemoteInvitation(invitation, ignore)
    }

    fun sendGift(m: GiftRtmModel) {
        sendToChannel(msgText(2002, m))
    }

    fun sendChannelMessage(text: String) {
        sendToChannel(
            msgText(
                2001,
                ChannelTextMsgBeen(text, UserInfoManager.getUserId().toString(), UserInfoManager.getUserName())
            )
        )
    }

    private fun sendToChannel(text: String) {
        val channel = PeiLiaoRoomManager.getRtmChannelValue() ?: return
        channel.sendMessage(RtmManager.createMessage(text), ignore)
    }
}
