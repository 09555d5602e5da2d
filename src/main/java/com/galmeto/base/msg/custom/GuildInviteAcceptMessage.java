/*
 * Carries a member's acceptance of a guild invitation as a custom IM message. Received messages
 * are read back by parseData, and new ones are built with TYPE_AGREE and written by packValueJson.
 */
package com.galmeto.base.msg.custom;

import com.galmeto.base.msg.UserAction;
import com.galmeto.im.msg.BaseCustomMessage;
import com.tencent.imsdk.TIMMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同意公会邀请. The value object holds uid, name and groupId.
 */
public class GuildInviteAcceptMessage extends BaseCustomMessage {
    public String uid;
    public String name;
    public String groupId;

    public GuildInviteAcceptMessage(TIMMessage message) {
        super(message);
    }

    public GuildInviteAcceptMessage(int uid, String name, String groupId) {
        // Marks the outgoing message as an acceptance; the int uid is stored as its decimal text.
        super(UserAction.TYPE_AGREE);
        this.uid = String.valueOf(uid);
        this.name = name;
        this.groupId = groupId;
    }

    @Override
    protected JSONObject packValueJson(JSONObject jsonObject) throws JSONException {
        // Fills the given object and returns it. org.json's put drops a key whose value is null.
        return jsonObject.put("uid", uid).put("name", name).put("groupId", groupId);
    }

    @Override
    protected void parseData(JSONObject jsonObject) {
        // A missing key reads as "" rather than null.
        uid = jsonObject.optString("uid");
        name = jsonObject.optString("name");
        groupId = jsonObject.optString("groupId");
    }

    @Override
    public String getConvShowContent() {
        // The name "A" gives "A同意了公会邀请", shown in both the list and the tips.
        return String.format("%s同意了公会邀请", name);
    }

    @Override
    public CharSequence getShowTips() {
        return getConvShowContent();
    }
}
