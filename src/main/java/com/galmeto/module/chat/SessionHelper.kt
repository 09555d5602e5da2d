/*
 * Connects the chat UI kit to app routing and loads history from the Tencent IM SDK. initSession
 * installs the avatar handlers and starts the unread-message helper. getMessageList fetches a page
 * of SDK messages, converts and filters them, and passes the list to the caller's callback.
 */
package com.galmeto.module.chat

import android.content.Context

import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.prouter.PRouter
import com.galmeto.base.msg.UnreadMsgHelper
import com.galmeto.im.IMUIKit
import com.galmeto.im.SessionEventListener
import com.galmeto.im.msg.IMMessage
import com.galmeto.im.msg.TextMessage
import com.tencent.imsdk.TIMConversation
import com.tencent.imsdk.TIMElemType
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMValueCallBack
import com.tencent.imsdk.ext.message.TIMConversationExt
import com.galmeto.im.MessageReceiver

object SessionHelper {

    /**
     * 设置会话点击事件监听
     */
    private fun setSessionListener() {
        // A tap opens the user info page for the sender's userId; a long press does nothing.
        IMUIKit.setSessionEventListener(object : SessionEventListener {
            override fun onAvatarClick(context: Context, message: IMMessage<*>) {
                PRouter.navigation(context, ARouter.getInstance()
                        .build("/userCenter/UserInfoActivity")
                        .withString("targetUid", message.userId))
            }

            override fun onAvatarLongClick(context: Context, message: IMMessage<*>) {

            }
        })
    }

    /**
     * Fetches at most 40 messages relative to message; errors pass through unchanged, and a null
     * back drops the results.
     */
    fun getMessageList(conv: TIMConversation, message: TIMMessage?, back: TIMValueCallBack<List<IMMessage<*>>?>?) = TIMConversationExt(conv)
            .getMessage(40, message, object : TIMValueCallBack<List<TIMMessage?>?> {
                override fun onError(code: Int, errMsg: String?) {
                    if (null != back) {
                        back.onError(code, errMsg)
                    }
                }

                // A null list yields onSuccess(null), not an empty list. Example: parsed [C raw
                // text, B image, A non-raw text] reverses to [A, B, C], and filtering leaves [B,
                // C].
                override fun onSuccess(list: List<TIMMessage?>?) {
                    var temp: List<IMMessage<*>>? = null
                    list?.let {
                        // newest last, non-raw text messages dropped
                        temp = ArrayList<IMMessage<*>>(it.map {
                            MessageReceiver.parseMessage(it)
                        }).reversed().filter {
                            // The cast requires every parsed Text message to be a TextMessage;
                            // otherwise it throws.
                            !(it.msgType == TIMElemType.Text && !(it as TextMessage).isRaw)
                        }
                    }
                    if (null != back) {
                        back.onSuccess(temp)
                    }

                }

            })

    fun initSession() {
        setSessionListener()
        UnreadMsgHelper.getInstance().init()
    }

}
