/*
 * Parses a group notice that a member's mute was lifted into the member's id and nickname, and
 * renders it as one line for the list and the tips.
 */
package com.galmeto.base.msg.system;

import com.galmeto.base.msg.UserAction;
import com.galmeto.im.msg.BaseGroupSystemMessage;
import com.tencent.imsdk.TIMMessage;

import org.json.JSONObject;

/**
 * Group notice that a member may speak again (TYPE_un_banned).
 */
public class UnBannedMessage extends BaseGroupSystemMessage {
    public int forbidden_uid;
    public String forbidden_nickname = "";

    public UnBannedMessage(TIMMessage timMessage) {
        super(timMessage);
    }

    public UnBannedMessage() {
        super(UserAction.TYPE_un_banned);
    }

    @Override
    protected void parseData(JSONObject data) {
        // A missing forbidden_uid reads as 0 and a missing nickname as "".
        forbidden_uid = data.optInt("forbidden_uid");
        forbidden_nickname = data.optString("forbidden_nickname");
    }

    @Override
    public String getConvShowContent() {
        // The nickname "A" gives "A已被解除禁言".
        return String.format("%s已被解除禁言", forbidden_nickname);
    }

    @Override
    public CharSequence getShowTips() {
        return getConvShowContent();
    }
}
