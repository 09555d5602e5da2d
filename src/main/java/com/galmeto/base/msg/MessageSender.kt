/*
 * Builds and sends instant messages through the Tencent IM SDK on a given TIMConversation. Most
 * methods pass key–value options to MessageBuilder, with the cmd under "userAction". The
 * notification overloads also add a JSON-serialized MsgModel under "msg". Direct chat goes through
 * sendC2CMessage, which checks the friend list, adds the peer when missing, and only then sends
 * and marks the conversation read. The instance flag isFollowed is set by the liveUid overload
 * when cmd is 266 and then blocks that overload until setFollowed(false). The companion methods
 * skip the builder and send a prebuilt IMMessage directly.
 */
package com.galmeto.base.msg

import com.quararen.json.JsonUtil
import com.quararen.logger.LogUtil
import com.galmeto.base.bean.MsgModel
import com.galmeto.base.bean.UserInfo
import com.galmeto.im.ElemOption
import com.galmeto.im.MessageBuilder
import com.galmeto.im.msg.IMMessage
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMConversation
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMElemType
import com.tencent.imsdk.TIMFriendshipManager
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMValueCallBack
import com.tencent.imsdk.ext.message.TIMConversationExt
import com.tencent.imsdk.friendship.TIMFriend
import com.tencent.imsdk.friendship.TIMFriendRequest
import com.tencent.imsdk.friendship.TIMFriendResult

/**
 * 消息发送类
 *
 */
class MessageSender {

    /**
     * Only the sendMessage overload that takes liveUid reads this flag. That overload sets it to
     * true for a cmd of 266, and only setFollowed clears it. While it is true, that overload sends
     * nothing.
     */
    private var isFollowed: Boolean = false

    fun isFollowed(): Boolean {
        return isFollowed
    }

    /**
     * Setting this to false lets the liveUid overload of sendMessage send again after a 266
     * notice.
     */
    fun setFollowed(isFollowed: Boolean) {
        this.isFollowed = isFollowed
    }

    /**
     * 判断与接收者是不是好友如果不是则加好友
     */
    private fun judgeFriend(peerId: String, addFriendResult: AddFriendListener) {
        // Fetches the whole friend list on every call and scans it in order. Each path below ends
        // in exactly one listener call, either onAddSuccess or onAddFail.
        TIMFriendshipManager.getInstance().getFriendList(object : TIMValueCallBack<List<TIMFriend>> {
            override fun onError(code: Int, desc: String) {
                LogUtil.error("获取好友状态关系失败$desc")
                addFriendResult.onAddFail(code, desc)
            }

            override fun onSuccess(timFriends: List<TIMFriend>) {
                // Matching is exact string equality on identifier. The return on the first match
                // keeps the add step below from running.
                for (friend in timFriends) {
                    if (friend.identifier == peerId) {  //好友关系已存在
                        addFriendResult.onAddSuccess()
                        return
                    }
                }
                // Reached only when no friend has this identifier, which includes an empty list.
                // The peer is added before the listener reports success.
                addFriend(peerId, object : TIMValueCallBack<TIMFriendResult> {
                    override fun onError(i: Int, s: String) {
                        LogUtil.error("加好友关系失败$s")
                        addFriendResult.onAddFail(i, s)
                    }

                    // Any onSuccess counts as added; the TIMFriendResult is not inspected.
                    override fun onSuccess(timFriendResults: TIMFriendResult) {
                        addFriendResult.onAddSuccess()
                    }
                })

            }
        })

    }

    /**
     * Logs a fixed failure text on error. Once the SDK reports success, it marks every message in
     * the conversation as read. The caller gets no callback either way.
     */
    private fun sendMesg(conversation: TIMConversation, message: TIMMessage) {
        conversation.sendMessage(message, object : TIMValueCallBack<TIMMessage> {
            override fun onError(code: Int, desc: String) {
                LogUtil.log("发送公会邀请消息失败$code$desc")
            }

            override fun onSuccess(msg: TIMMessage) {
                setAllReadMessage(conversation)
            }
        })
    }

    /**
     * 将指定的会话中所有消息标记为已读
     */
    internal fun setAllReadMessage(conversation: TIMConversation) {
        TIMConversationExt(conversation).setReadMessage(null, object : TIMCallBack {
            // Both callbacks are empty, so a failure to mark messages read is neither logged nor
            // passed on.
            override fun onError(code: Int, desc: String) {}

            override fun onSuccess() {}
        })
    }


    /**
     * 设置某一条消息为已读
     */
    private fun setReadMessage(conversation: TIMConversation,message:TIMMessage) {
        // Works like setAllReadMessage but names a single message; errors are dropped in the same
        // way.
        TIMConversationExt(conversation).setReadMessage(message, object : TIMCallBack {
            override fun onError(code: Int, desc: String) {}

            override fun onSuccess() {}
        })
    }

    /**
     * 加好友
     *
     * @param identifier 用户id
     */
    fun addFriend(
        identifier: String,
        callBack: TIMValueCallBack<TIMFriendResult>
    ) {
        val request = TIMFriendRequest(identifier)
        request.identifier = identifier
        // The outcome reaches only the caller's callback, and nothing is logged here.
        request.friendGroup = "好友"
        TIMFriendshipManager.getInstance().addFriend(request, callBack)
    }

    /**
     * 给指定用户发送消息
     */
    fun sendC2CMessage(
        conversation: TIMConversation,
        message: TIMMessage,
        peerId: String
    ) {
        // The send waits on the friendship check. If looking up or adding the friend fails, the
        // failure is only logged and the message is never sent. The caller is told nothing in any
        // case.
        judgeFriend(peerId, object : AddFriendListener {

            override fun onAddFail(code: Int, dec: String) {
                LogUtil.error("发送c2c消息失败$code$dec")
            }

            override fun onAddSuccess() {
                // On success the whole conversation is marked read; on failure the error is only
                // logged.
                conversation.sendMessage(message, object : TIMValueCallBack<TIMMessage> {
                    override fun onError(code: Int, desc: String) {
                        LogUtil.log("发送c2c消息失败$code$desc")
                    }

                    override fun onSuccess(msg: TIMMessage) {
                        setAllReadMessage(conversation)
                    }
                })
            }

        })

    }


    /**
     * Sends a Text element whose options are the cmd under "userAction" and the parameter under
     * "param".
     */
    fun sendChangeGameMessage(
        conversation: TIMConversation,
        cmd: Int,
        actionParam: String,
        callback: TIMValueCallBack<TIMMessage>
    ) {
        MessageBuilder(conversation)
            .addOption(
                ElemOption(TIMElemType.Text)
                    .addOption("userAction" , cmd)
                    .addOption("param" , actionParam)
            ).send(callback)
    }

    fun sendCustomMessage(
        conversation: TIMConversation,
        cmd: Int,
        actionParam: String,
        callback: TIMValueCallBack<TIMMessage>
    ) {
        // Same as sendChangeGameMessage except for the Custom element type and the key
        // "actionParam" instead of "param".
        MessageBuilder(conversation)
            .addOption(
                ElemOption(TIMElemType.Custom)
                    .addOption("userAction" , cmd)
                    .addOption("actionParam" , actionParam)
            ).send(callback)
    }

    /**
     * 系统消息
     */
    fun sendMessage(
        conversation: TIMConversation,
        cmd: Int,
        msg: String,
        userInfo: UserInfo,
        callback: TIMValueCallBack<TIMMessage>?
    ) {
        // The sender's uid is written twice, under "userId" and under "uid". Vip and medal icons
        // go under "vip_2" and "onuse_2". A null callback is passed straight to send.
        MessageBuilder(conversation)
            .addOption(
                ElemOption()
                    .addOption("userAction" , cmd)
                    .addOption("userId" , userInfo.uid)
                    .addOption("nickName" , userInfo.nickname)
                    .addOption("headPic" , userInfo.avatar)
                    .addOption("uid" , userInfo.uid)
                    .addOption("msg" , msg)
                    .addOption("vip_2" , userInfo.vip.onimg)
                    .addOption("onuse_2" , userInfo.medals.onimg)
                    .addOption("adorable" , userInfo.adorable)
                    .addOption("guardName", userInfo.guard_tag)
            )
            .send(callback)

    }

    /**
     * 群管理发系统消息
     * @param uid 用户ID
     * @param SilenceType  禁言类型
     * @param silenceTime 禁言时间
     * @param type 管理员类型
     */
    fun sendMessageManager(
        conversation: TIMConversation,
        cmd: Int,
        uid: String,
        SilenceType: String,
        silenceTime: String,
        type: String
    ) {
        // Reuses the generic key names for management data. The silence type goes under
        // "nickName", the silence time under "headPic" and the admin type under "msg". send gets
        // null, so the result is not reported.
        MessageBuilder(conversation)
            .addOption(
                ElemOption()
                    .addOption("userAction" , cmd)
                    .addOption("userId" , uid)
                    .addOption("nickName" , SilenceType)
                    .addOption("headPic" , silenceTime)
                    .addOption("msg" , type)
            )
            .send(null)
    }

    /**
     * 系统消息
     */
    fun sendMessage(
        conversation: TIMConversation,
        cmd: Int,
        msg: String
    ) {
        // Carries only the cmd and the text, and sends without a callback.
        MessageBuilder(conversation)
            .addOption(
                ElemOption()
                    .addOption("userAction" , cmd)
                    .addOption("msg" , msg)
            )
            .send(null)
    }

    /**
     * 通知类型消息
     */
    fun sendMessage(
        conversation: TIMConversation,
        cmd: Int,
        userInfo: UserInfo,
        normal: String,
        liveUid: String,
        timValueCallBack: TIMValueCallBack<TIMMessage>
    ) {
        // Once the flag is set, every call returns here without sending and without calling
        // timValueCallBack. The flag is set before sending, so it stays set even if that send
        // fails. Example: a call with cmd 266 sends and sets the flag, then a call with cmd 262
        // returns at once.
        if(isFollowed) return
        if (cmd == 266) {
            isFollowed = true
        }
        // The option always carries the cmd and sender fields. For any cmd other than 266, the
        // model stays default and no level or follow keys are added.
        val option = ElemOption()
            .addOption("userAction", cmd)
            .addOption("userId", userInfo.uid)//--发送者的ID
            .addOption("nickName", userInfo.nickname)
            .addOption("headPic", userInfo.avatar)
            .addOption("uid", userInfo.uid)
        //内容

        val model = MsgModel()

        if (266 == cmd) {//开播通知
            // This fill call takes ten arguments and no isMember, unlike the fill calls in the
            // overloads below. Its eighth argument is an empty string.
            model.fill(
                userInfo.level.toString(),
                normal,
                userInfo.nickname,
                userInfo.uid,
                userInfo.vip.onimg,
                userInfo.medals.onimg,
                userInfo.adorable,
                "",
                userInfo.guard_tag, userInfo.isIs_agent
            )
            // n_SendUid repeats the sender uid. n_Followuid carries liveUid, and this is the only
            // place liveUid is used.
            option.addOption("level", userInfo.level)
                .addOption("n_SendUid", userInfo.uid)
                .addOption("normal_Msg", normal)//进入普通话
                .addOption("n_Followuid", liveUid)
        }

        // The model, default or filled, is serialized and added after any cmd-specific keys.
        option.addOption("msg", JsonUtil.toJson(model))

        MessageBuilder(conversation)
            .addOption(option)
            .send(timValueCallBack)

    }

    /**
     * 通知类型消息
     */
    fun sendMessage(
        conversation: TIMConversation?,
        cmd: Int,
        userInfo: UserInfo,
        normal: String,
        timValueCallBack: TIMValueCallBack<TIMMessage>?
    ) {
        // A null conversation ends the call silently. Nothing is sent, and timValueCallBack, which
        // may itself be null, is not called.
        if (null == conversation){
            return
        }

        // Unlike the liveUid overload, this one adds isMember to the option and has no isFollowed
        // check.
        val option = ElemOption()
            .addOption("userAction", cmd)
            .addOption("userId", userInfo.uid)//--发送者的ID
            .addOption("nickName", userInfo.nickname)
            .addOption("headPic", userInfo.avatar)
            .addOption("uid", userInfo.uid)
            .addOption("isMember", userInfo.isMember)//是否会员
        //内容
        var model = MsgModel()
        // 261, 265 and 263 fill the shared model in place through MsgModel.fill. 262, 260 and 279
        // replace it with a new MsgModel. Any other cmd sends the default model's JSON.
        if (261 == cmd) {//进入房间
            // The eighth argument is an empty string here, where the 265 and 263 branches pass the
            // nickname.
            model.fill(
                userInfo.level.toString(),
                normal,
                userInfo.nickname,
                userInfo.uid,
                userInfo.vip.onimg,
                userInfo.medals.onimg,
                userInfo.adorable,
                "",
                userInfo.guard_tag, userInfo.isMember, userInfo.isIs_agent
            )

            // Only the 261 branch sets vipLevel and isVipEffects; the other branches do not set
            // them here.
            model.vipLevel = userInfo.vip.level
            model.isVipEffects = userInfo.isIs_vip_effects
            option.addOption("normal_Msg", normal)//进入普通话
                .addOption("enterRoom", userInfo.nickname)//进入文字
                .addOption("level", userInfo.level)
        } else if (262 == cmd) {//普通消息
            // The two-argument constructor is given only the level and the text. Of the option
            // keys, only level and normal_Msg are added beyond the common ones.
            model = MsgModel(userInfo.level.toString(), normal)
            option.addOption("level", userInfo.level)
                .addOption("normal_Msg", normal)
        } else if (260 == cmd) {//礼物消息
            // Passes the whole userInfo as well as several fields already taken from it.
            model = MsgModel(
                userInfo.level.toString(),
                userInfo.vip.level,
                normal,
                userInfo,
                userInfo.uid,
                userInfo.vip.onimg,
                userInfo.medals.onimg,
                userInfo.adorable,
                userInfo.guard_tag,
                userInfo.isMember, userInfo.isIs_agent
            )

            // The nickname goes under "n_loveMsg", a key only the 260 branch adds.
            option.addOption("n_loveMsg", userInfo.nickname)//礼物的消息
                .addOption("level", userInfo.level)
                .addOption("normal_Msg", normal)
        } else if (265 == cmd) {//推荐房间
            // The 265 and 263 branches make identical fill calls and add no option keys beyond the
            // common ones.
            model.fill(
                userInfo.level.toString(),
                normal,
                userInfo.nickname,
                userInfo.uid,
                userInfo.vip.onimg,
                userInfo.medals.onimg,
                userInfo.adorable,
                userInfo.nickname,
                userInfo.guard_tag, userInfo.isMember, userInfo.isIs_agent
            )
        } else if (263 == cmd) {//私发少女心
            model.fill(
                userInfo.level.toString(),
                normal,
                userInfo.nickname,
                userInfo.uid,
                userInfo.vip.onimg,
                userInfo.medals.onimg,
                userInfo.adorable,
                userInfo.nickname,
                userInfo.guard_tag, userInfo.isMember, userInfo.isIs_agent
            )
        }else if (279 == cmd){//对方赠送玫瑰花
            // Builds the same model as the 260 branch but adds no extra option keys. Only the
            // common keys and msg are sent.
            model = MsgModel(
                userInfo.level.toString(),
                userInfo.vip.level,
                normal,
                userInfo,
                userInfo.uid,
                userInfo.vip.onimg,
                userInfo.medals.onimg,
                userInfo.adorable,
                userInfo.guard_tag,
                userInfo.isMember,
                userInfo.isIs_agent
            )
        }

        option.addOption("msg", JsonUtil.toJson(model))

        MessageBuilder(conversation)
            .addOption(option)
            .send(timValueCallBack)

    }

    /**
     * 发送消息（@ ）
     * @param cmd            消息类型 261进入房间 260礼物消息 265推荐房间  262普通消息
     * @param userInfo       发消息的用户
     * @param normal         发送的文本消息
     * @param whisper_cmd    是否是私语
     * @param whisperToId    私聊发送者id
     * @param sendToName     私聊接收者名称
     * @param atString       @的名字
     */
    fun sendMessage(
        conversation: TIMConversation,
        cmd: Int,
        userInfo: UserInfo,
        normal: String,
        whisper_cmd: String,
        whisperToId: String,
        sendToName: String,//接收者名字
        atString: String,//@名字
        timValueCallBack: TIMValueCallBack<TIMMessage>
    ) {

        // Builds the same common keys as the nullable-conversation overload. The whisper and @
        // arguments are used only by the 260 and 279 branches.
        val option = ElemOption()
            .addOption("userAction", cmd)
            .addOption("userId", userInfo.uid)//--发送者的ID
            .addOption("nickName", userInfo.nickname)
            .addOption("headPic", userInfo.avatar)
            .addOption("uid", userInfo.uid)
            .addOption("isMember", userInfo.isMember)//是否会员
        //内容
        var model = MsgModel()

        // Unlike the nullable-conversation overload, the 261 branch here does not set vipLevel or
        // isVipEffects.
        if (261 == cmd) {//进入房间
            model.fill(
                userInfo.level.toString(), normal,
                userInfo.nickname,
                userInfo.uid,
                userInfo.vip.onimg,
                userInfo.medals.onimg,
                userInfo.adorable,
                "",
                userInfo.guard_tag, userInfo.isMember, userInfo.isIs_agent
            )
            option.addOption("normal_Msg", normal)//进入普通话
                .addOption("enterRoom", userInfo.nickname)//进入文字
                .addOption("level", userInfo.level)
        } else if (265 == cmd) {//推荐房间
            // The 265 and 263 branches fill identically, passing the nickname as the eighth
            // argument.
            model.fill(
                userInfo.level.toString(), normal,
                userInfo.nickname,
                userInfo.uid,
                userInfo.vip.onimg,
                userInfo.medals.onimg,
                userInfo.adorable,
                userInfo.nickname,
                userInfo.guard_tag, userInfo.isMember, userInfo.isIs_agent
            )
        } else if (263 == cmd) {//私发少女心
            model.fill(
                userInfo.level.toString(), normal,
                userInfo.nickname,
                userInfo.uid,
                userInfo.vip.onimg,
                userInfo.medals.onimg,
                userInfo.adorable,
                userInfo.nickname,
                userInfo.guard_tag, userInfo.isMember, userInfo.isIs_agent
            )
        } else if (260 == cmd) {//礼物消息
            // This fifteen-argument constructor inserts whisper_cmd, whisperToId, sendToName and
            // atString between guard_tag and isMember.
            model = MsgModel(
                userInfo.level.toString(),
                userInfo.vip.level,
                normal,
                userInfo,
                userInfo.uid,
                userInfo.vip.onimg,
                userInfo.medals.onimg,
                userInfo.adorable,
                userInfo.guard_tag,
                whisper_cmd,
                whisperToId,
                sendToName,
                atString,
                userInfo.isMember, userInfo.isIs_agent
            )

            option.addOption("n_loveMsg", userInfo.nickname)//礼物的消息
                .addOption("level", userInfo.level)
                .addOption("normal_Msg", normal)
        } else if (279 == cmd) {
            // Same model as the 260 branch, but the n_loveMsg, level and normal_Msg option keys
            // are not added.
            model = MsgModel(
                userInfo.level.toString(),
                userInfo.vip.level,
                normal,
                userInfo,
                userInfo.uid,
                userInfo.vip.onimg,
                userInfo.medals.onimg,
                userInfo.adorable,
                userInfo.guard_tag,
                whisper_cmd,
                whisperToId,
                sendToName,
                atString,
                userInfo.isMember, userInfo.isIs_agent
            )
        } else if (262 == cmd) {//普通消息
            // The whisper and @ arguments are dropped here, as they are in the 261, 265 and 263
            // branches.
            model = MsgModel(userInfo.level.toString(), normal)
            option.addOption("level", userInfo.level)
                .addOption("normal_Msg", normal)
        }

        // The JSON is kept in s so that the same text is both logged and sent. A cmd not handled
        // above sends a default MsgModel.
        val s = JsonUtil.toJson(model)
        LogUtil.log("send msg-->" + s)

        option.addOption("msg", s)
        MessageBuilder(conversation)
            .addOption(option)
            .send(timValueCallBack)
    }

    /**
     * Static helpers that send an IMMessage with no friend check, no read marking and no use of
     * isFollowed.
     */
    companion object {
        fun sendMessage(
            type: TIMConversationType, peer: String,
            imMessage: IMMessage<*>,
            callback: TIMValueCallBack<TIMMessage>
        ) {
            // Resolves the conversation from its type and peer id through TIMManager, then
            // delegates to the overload below.
            val conversation = TIMManager.getInstance().getConversation(type, peer)
            sendMessage(conversation, imMessage, callback)
        }

        fun sendMessage(
            conv: TIMConversation,
            imMessage: IMMessage<*>,
            callback: TIMValueCallBack<TIMMessage>
        ) {
            // buildTimMsg turns the IMMessage into a TIMMessage. The send result goes straight to
            // the caller's callback.
            val timMsg = imMessage.buildTimMsg()
            conv.sendMessage(timMsg, callback)
        }
    }
}
