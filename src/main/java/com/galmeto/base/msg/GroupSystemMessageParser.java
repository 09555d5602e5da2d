package com.galmeto.base.msg;

import com.galmeto.base.msg.system.OpenRedEnvelopesMessage;
import com.galmeto.base.msg.system.SessionSystemMsg;
import com.galmeto.base.msg.system.UnBannedMessage;
import com.galmeto.im.msg.IMMessage;
import com.galmeto.im.parse.IMMessageParser;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMGroupSystemElem;
import com.tencent.imsdk.TIMMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Group system notices, chosen by the userAction of their user data: unban and opened red packet
 * notices get their own types, every other notice is a SessionSystemMsg.
 */
public class GroupSystemMessageParser implements IMMessageParser {
    @Override
    public IMMessage parse(TIMMessage timMessage) {
        if (timMessage == null || timMessage.getElementCount() == 0) {
            return null;
        }
        TIMElem elem = timMessage.getElement(0);
        if (elem.getType() != TIMElemType.GroupSystem) {
            return null;
        }
        int type = 0;
        try {
            type = new JSONObject(new String(((TIMGroupSystemElem) elem).getUserData())).optInt(CustomMessageParser.KEY_TYPE);
        } catch (JSONException e) {
            // Base64 user data carries no type here; SessionSystemMsg reads it.
        }
        switch (type) {
            case UserAction.TYPE_un_banned:
                return new UnBannedMessage(timMessage).parseFrom();
            case UserAction.TYPE_ACCEPT_RedEnvelopes:
                return new OpenRedEnvelopesMessage(timMessage).parseFrom();
            default:
                return new SessionSystemMsg(timMessage).parseFrom();
        }
    }
}
