/*
 * Parses a group notice that a member opened someone's red packet. It reads the opener's and the
 * sender's nicknames and the packet id, and renders them as one line for the list and the tips.
 */
package com.galmeto.base.msg.system;

import com.galmeto.base.msg.UserAction;
import com.galmeto.im.msg.BaseGroupSystemMessage;
import com.tencent.imsdk.TIMMessage;

import org.json.JSONObject;

/**
 * Group notice that a member opened a red packet (TYPE_ACCEPT_RedEnvelopes).
 */
public class OpenRedEnvelopesMessage extends BaseGroupSystemMessage {
    /**
     * Fields start as "", so the text shows no null before parsing.
     */
    public String nickname = "";
    public String sender_nickname = "";
    public String groupRedId = "";

    public OpenRedEnvelopesMessage(TIMMessage timMessage) {
        super(timMessage);
    }

    public OpenRedEnvelopesMessage() {
        super(UserAction.TYPE_ACCEPT_RedEnvelopes);
    }

    @Override
    protected void parseData(JSONObject data) {
        nickname = data.optString("nickname");
        sender_nickname = data.optString("sender_nickname");
        groupRedId = data.optString("groupRedId");
    }

    @Override
    public String getConvShowContent() {
        // The nicknames A and B give "A领取了B的红包".
        return String.format("%s领取了%s的红包", nickname, sender_nickname);
    }

    @Override
    public CharSequence getShowTips() {
        return getConvShowContent();
    }
}
