/*
 * Integer codes carried in the userAction field of custom IM payloads. CustomMessageParser uses
 * them to choose a message class, and each message's type constructor passes one to its
 * superclass.
 */
package com.galmeto.base.msg;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * SOURCE retention means this list serves only lint checks. TYPE_CALL, TYPE_HANGUP and
 * TYPE_AUTOPIC are not listed, so lint treats them as outside the allowed set.
 */
@IntDef({UserAction.TYPE_GONGHUI,
        UserAction.TYPE_AGREE,
        UserAction.TYPE_REFUSE,
        UserAction.TYPE_BROADCAST,
        UserAction.TYPE_ACCEPT,
        UserAction.TYPE_APPLY,
        UserAction.TYPE_LEAVE,
        UserAction.TYPE_RedEnvelopes,
        UserAction.TYPE_ACCEPT_RedEnvelopes,
        UserAction.TYPE_CHATGIFT,
        UserAction.TYPE_un_banned,
        UserAction.TYPE_Banned})
@Retention(RetentionPolicy.SOURCE)
public @interface UserAction {

    /**
     * 禁言
     */
    int TYPE_Banned = 4001;
    // Has no branch in CustomMessageParser, which returns null for it.
    int TYPE_un_banned = 4000;
    /**
     * 加入公会页面请求
     */
    int TYPE_GONGHUI = 58;
    /**
     * 同意公会邀请
     */
    int TYPE_AGREE = 59;
    /**
     * 拒绝公会邀请
     */
    int TYPE_REFUSE = 60;
    /**
     * 家族开播广播
     */
    int TYPE_BROADCAST = 61;

    /**
     * 固定显示相关公会成员入会
     */
    int TYPE_ACCEPT = 62;

    /**
     * 公会成员入会申请
     *              userId（申请者ID）
     */
    int TYPE_APPLY = 63;

    /**
     * 公会成员离会
     */
    int TYPE_LEAVE = 64;

    /**
     * 公会发红包
     */
    int TYPE_RedEnvelopes = 65;
    /**
     * 公会领红包广播
     */
    int TYPE_ACCEPT_RedEnvelopes = 3000;

    int TYPE_CHATGIFT = 66;

    int TYPE_CALL = 300;
    int TYPE_HANGUP = 301;
    int TYPE_AUTOPIC = 302;
}
