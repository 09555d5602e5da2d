/*
 * Carries a guild invitation as a custom IM message. Its value object is the whole InviteModel,
 * converted through JsonUtil in both directions, and the list shows a fixed label.
 */
package com.galmeto.base.msg.custom;

import com.quararen.json.JsonUtil;
import com.galmeto.base.bean.InviteModel;
import com.galmeto.base.msg.UserAction;
import com.galmeto.im.msg.BaseCustomMessage;
import com.tencent.imsdk.TIMMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公会邀请: the invitation travels as the value object.
 */
public class GuildInviteMessage extends BaseCustomMessage {
    public InviteModel inviteModel;

    public GuildInviteMessage(TIMMessage message) {
        super(message);
    }

    public GuildInviteMessage(InviteModel inviteModel) {
        super(UserAction.TYPE_GONGHUI);
        this.inviteModel = inviteModel;
    }

    @Override
    protected JSONObject packValueJson(JSONObject jsonObject) throws JSONException {
        // The given object is not used. A fresh one built from the model's JSON is returned, so
        // exactly the model's fields go out.
        return new JSONObject(JsonUtil.toJson(inviteModel));
    }

    @Override
    protected void parseData(JSONObject jsonObject) {
        // Turns the whole value object back into an InviteModel.
        inviteModel = JsonUtil.fromJson(jsonObject.toString(), InviteModel.class);
    }

    @Override
    public String getConvShowContent() {
        return "[公会邀请]";
    }
}
