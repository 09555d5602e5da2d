/*
 * Turns the room's messaging into LiveData for the call screen. On construction it registers three
 * listeners: an IM group-system listener for one configured group, a room-status listener and an
 * RTM channel listener. Channel messages from other users are sorted by code. Gifts (2002) go to
 * the gift LiveData and trigger a coin-balance refresh. Text (2001) is translated when possible
 * and then posted. Custom group notices whose flag matches the current session either close the
 * room or show a no-coin dialog. Local sends post straight to the same LiveData, so the UI shows
 * the user's own messages without waiting for an echo.
 */
package com.quararen.peiliao.call.vm

import android.annotation.SuppressLint
import android.app.Application
import android.os.Bundle
import android.text.TextUtils
import android.util.Log

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation
import com.quararen.idialog.BaseDialogFragment
import com.quararen.json.JsonUtil
import com.quararen.logger.LogUtil
import com.quararen.peiliao.call.page.PeiLiaoNoCoinDialog
import com.quararen.peiliao.constans.code2007
import com.quararen.peiliao.mgr.PeiLiaoRoomManager
import com.quararen.peiliao.mgr.RtmSender
import com.quararen.peiliao.mgr.toMsgBeen
import com.quararen.peiliao.mode.ChannelTextMsgBeen
import com.quararen.peiliao.mode.GiftRtmModel
import com.quararen.peiliao.mode.PeiLiaoMsgBeen
import com.quararen.peiliao.newvm.BaseViewModel
import com.quararen.ut.helper.ActivityManager
import com.galmeto.base.bean.GiftModel
import com.galmeto.base.bean.UserInfo
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.room.RoomReposity
import com.galmeto.base.service.user.UserReposity
import com.galmeto.base.utils.TranslateManager
import com.galmeto.im.Base64Utils
import com.galmeto.im.MessageReceiver
import com.galmeto.im.msg.BaseGroupSystemMessage
import com.tencent.imsdk.TIMGroupSystemElem
import com.tencent.imsdk.TIMGroupSystemElemType

import io.agora.rtm.RtmChannelAttribute
import io.agora.rtm.RtmChannelListener
import io.agora.rtm.RtmChannelMember
import io.agora.rtm.RtmMessage

import java.io.UnsupportedEncodingException

import org.json.JSONException

/**
 * Implements RoomStatusListener so that onRoomLeft can unregister the group-system receiver; the
 * registration itself happens in init.
 */
class ChannelMsgVm(application: Application, private val bundle: Bundle?) :
    BaseViewModel(application, bundle),
    PeiLiaoRoomManager.RoomStatusListener {


    /**
     * Carries both locally sent and received text messages; it is written with setValue, which
     * LiveData requires on the main thread.
     */
    val publicChatTextLiveDate: MutableLiveData<ChannelTextMsgBeen> by lazy { MutableLiveData<ChannelTextMsgBeen>() }

    val giftSendedLiveData: MutableLiveData<GiftRtmModel> by lazy { MutableLiveData<GiftRtmModel>() }
    /**
     * Both getters return the same instances as the backing properties, not copies.
     */
    val publicChatTextLiveData get() = publicChatTextLiveDate
    val giftSendedLiveData2 get() = giftSendedLiveData


    /**
     * Only returns the Bundle given to the constructor; nothing is cleared here.
     */
    fun clearCallbacks(): Bundle? {
        return bundle

    }

    /**
     * Of these callbacks, only onMessageReceived does any work.
     */
    private val mRtmChannelListener = object : RtmChannelListener {
        override fun onMemberCountUpdated(p0: Int) {

        }

        override fun onAttributesUpdated(p0: MutableList<RtmChannelAttribute>?) {

        }

        override fun onMemberLeft(p0: RtmChannelMember?) {

        }

        // The text is parsed first with Any to read the code and check for data, then parsed again
        // with the concrete type once the code is known.
        override fun onMessageReceived(rmsg: RtmMessage?, p1: RtmChannelMember?) {
            if (TextUtils.isEmpty(rmsg?.text)) {
                return
            }


            LogUtil.debug("收到房间消息" + rmsg?.text + " ")
            val localMsg = rmsg?.text?.toMsgBeen(Any::class.java)
            // 发消息者是自己忽略
            val userId = p1?.userId
            // Own messages are skipped because sendGift and sendTextMessage already post them
            // locally; without this they would appear twice.
            if (userId == UserInfoManager.getUserId().toString()) {
                return
            }

            // Messages with no data payload are dropped before any code is examined.
            localMsg?.data ?: return

            val code = localMsg.code

            // 礼物消息
            if (code == 2002) {
                val giftRtmModel = rmsg?.text?.toMsgBeen(GiftRtmModel::class.java)?.data
                giftRtmModel?.let {
                    giftSendedLiveData.value = it
                }

                // Runs whenever the code is 2002, even if the gift payload failed to parse.
                requestCoinRemain()
            }

            // 文本消息
            if (code == 2001) {
                val channelTextMsgBeen = rmsg?.text?.toMsgBeen(ChannelTextMsgBeen::class.java)?.data
                if (TextUtils.isEmpty(channelTextMsgBeen?.channelMsg)) {
                    return
                }

                if (channelTextMsgBeen != null) {
                    val channelMsg = channelTextMsgBeen.channelMsg ?: return

                    // The translation request uses the output of filterExpression. If that output
                    // is empty, no request is made and the original message is posted as is.
                    val targetLanguage = TranslateManager.getTargetLanguage()
                    val text = TranslateManager.filterExpression(channelMsg)
                    if (!TextUtils.isEmpty(text)) {
                        getRepo(UserReposity::class.java).translate(
                            targetLanguage,
                            text
                        )
                            .subscribe(
                                {
                                    // The translation is appended only when it is non-empty and
                                    // differs from the filtered text. For example, "hi" translated
                                    // to "hola" becomes "hi<br>hola".
                                    if (!TextUtils.isEmpty(it.targetText) && text != it.targetText) {
                                        channelTextMsgBeen.channelMsg =
                                            "$channelMsg<br>${it.targetText}"
                                    }
                                    publicChatTextLiveDate.value = channelTextMsgBeen
                                },
                                {
                                    // On a translation error the untranslated message is still
                                    // posted, so it is not lost.
                                    publicChatTextLiveDate.value = channelTextMsgBeen
                                }
                            )
                    } else {
                        publicChatTextLiveDate.value = channelTextMsgBeen
                    }
                }
            }
        }

        override fun onMemberJoined(p0: RtmChannelMember?) {

        }

    }

    override fun onRoomJoined() {

    }

    override fun onRoomLeft(byUser: Boolean, levelCode: String, notify: Boolean) {

        // Removes the receiver added in init, so custom group notices stop once the room is left.
        MessageReceiver.getInstance().removeGroupSystemMsgListener(receiver)
    }

    // 生成房间消息接收器
    private val receiver = MessageReceiver.GroupSystemMsgListener { message, str ->
        str ?: return@GroupSystemMsgListener

        // Notices from any group other than the configured big group are ignored.
        if (str != EnvironmentConfig.IMSDK_BIGGROUDID) {
            return@GroupSystemMsgListener
        }
        // This cast assumes every message delivered here is a BaseGroupSystemMessage; a
        // ClassCastException is not among the caught exceptions.
        val gsMessage = message as BaseGroupSystemMessage
        if (TIMGroupSystemElemType.TIM_GROUP_SYSTEM_CUSTOM_INFO == gsMessage.subType) {
            try {
                val customElem = gsMessage.timElem as TIMGroupSystemElem
                val bytes = customElem.userData

                // The bytes are read with the platform default charset and Base64-decoded only
                // when they look like Base64.
                var userDataStr = String(bytes)
                if (Base64Utils.isBase64(userDataStr)) {
                    val result = Base64Utils.decode(userDataStr)
                    userDataStr = String(result)
                }
                Log.d("receiveGroupSystemMsg", "消息$userDataStr")

                // The expected shape is an object with "type" and "msgBody", where msgBody is
                // itself a JSON string that is parsed a second time.
                val normalMessage = NBSJSONObjectInstrumentation.init(userDataStr)
                val type = normalMessage.optString("type")
                val innerNormalMessage =
                    NBSJSONObjectInstrumentation.init(normalMessage.optString("msgBody"))
                if (type == "normal_closeChat") {
                    if (!TextUtils.isEmpty(message.toString())) {
                        // If "flag" is absent, opt returns null and Kotlin's toString yields
                        // "null", which will not match a real flagId.
                        val flagId = innerNormalMessage.opt("flag").toString()
                        val reason = innerNormalMessage.opt("reason").toString()
                        // A close notice acts only on the session it names. It shows the reason as
                        // a toast and leaves the room with code2007.
                        if (flagId == PeiLiaoRoomManager.sessionInfo.flagId) {
                            reason?.asToast()
                            PeiLiaoRoomManager.leaveRoom(true, code2007)
                        }
                    }
                }

                // 余额不足弹窗提示
                if (type == "normal_noMoneyChat") {
                    if (!TextUtils.isEmpty(message.toString())) {
                        val flagId = innerNormalMessage.opt("flag").toString()
                        if (flagId == PeiLiaoRoomManager.sessionInfo.flagId) {
                            // The dialog is shown only when isLocalAuid() is false.
                            if (!PeiLiaoRoomManager.isLocalAuid()) {
                                // 栈顶界面是 AppCompatActivity 时才弹窗
                                val top = ActivityManager.getInstance().getTopActivity()
                                if (top is AppCompatActivity) {
                                    val dialog: BaseDialogFragment = PeiLiaoNoCoinDialog()
                                    dialog.show(top.supportFragmentManager)
                                }
                            }
                        }
                    }
                }

            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Registers all three listeners for the lifetime of the ViewModel.
     */
    init {
        val list = ArrayList<String>()
        list.add(EnvironmentConfig.IMSDK_BIGGROUDID)

        MessageReceiver.getInstance().addGroupSystemMsgListener(receiver, list)
        PeiLiaoRoomManager.addRoomStatusListener(this)
        PeiLiaoRoomManager.addChannelListener(mRtmChannelListener)
    }

    /**
     * Builds the gift payload from the selected gift and the current user, sends it, and posts it
     * locally, because incoming copies from this sender are ignored.
     */
    fun sendGift(gift: GiftModel.GrabsBean) {
        val giftRtmModel = GiftRtmModel()
        giftRtmModel.giftName = gift.grab_name
        giftRtmModel.giftId = gift.id
        giftRtmModel.giftType = gift.cid.toInt()
        giftRtmModel.senderId = UserInfoManager.getUserId().toString()
        giftRtmModel.src = gift.svga
        RtmSender.sendGift(giftRtmModel)
        giftSendedLiveData.value = giftRtmModel
    }


    /**
     * The local copy is posted untranslated; only received text goes through translation.
     */
    fun sendTextMessage(trim: String) {
        RtmSender.sendChannelMessage(trim)
        val channelTextMsgBeen = ChannelTextMsgBeen(
            trim, UserInfoManager.getUserId().toString(), UserInfoManager.getUserName()
        )
        publicChatTextLiveDate.value = channelTextMsgBeen
    }


    /**
     * The Disposable returned by subscribe is discarded, hence the suppressed CheckResult warning.
     */
    @SuppressLint("CheckResult")
    private fun requestCoinRemain() {
        getRepo(RoomReposity::class.java)
            .mycoinremain("" + UserInfoManager.getUserId())
            .subscribe({
                // The new balance is written into the cached UserInfo; if no user is cached, the
                // result is dropped.
                val userInfo: UserInfo? = UserInfoManager.getUserInfo()
                if (userInfo != null) {
                    userInfo.coin = it.coin_ramin
                    UserInfoManager.updateUserInfo(userInfo)
                }
            }, {
                it.printStackTrace()
            })
    }


}
