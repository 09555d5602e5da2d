/*
 * Custom IM message announcing a chat ban under code TYPE_Banned. Its seven fields are written to
 * and read from the value JSON under their own names. The same text serves as both the
 * conversation preview and the in-chat tip. getBannedStr chooses the wording from the reader's
 * point of view, using the current user and guild role held by the UserInfoManager and
 * GuildInfoManager singletons.
 */
package com.galmeto.base.msg.custom;

import com.galmeto.base.helper.GuildInfoManager;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.msg.UserAction;
import com.galmeto.im.msg.BaseCustomMessage;
import com.tencent.imsdk.TIMMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class BannedMessage extends BaseCustomMessage {
    public String id; //this message  id
    public int forbidden_uid;//received ban user id
    public String forbidden_nickname;//received ban user name
    public String handler_id;//action user id
    public String handler_id_nickname;//action user name
    public int handler_type;//action user type
    public int times;//ban time long

    public BannedMessage() {
        super(UserAction.TYPE_Banned);
    }

    public BannedMessage(TIMMessage message) {
        super(message);
    }

    /**
     * The cases are checked in order. First, the current user is the one banned. Next, the current
     * user is a guild manager or president and is told they imposed it. Otherwise a third-person
     * notice names the handler's role label.
     */
    public static String getBannedStr(BannedMessage bannedMessage){
        String content;
        if (bannedMessage.forbidden_uid == UserInfoManager.INSTANCE.getUserId()){
            content = String.format("您已被%s禁言%s",GuildInfoManager.INSTANCE.getUserTypeLabel(bannedMessage.handler_type),getBannedTime(bannedMessage.times));
        }else if (GuildInfoManager.INSTANCE.isGuildManager() || GuildInfoManager.INSTANCE.isGuildPresident()){
            content = String.format("%s已被您禁言%s", bannedMessage.forbidden_nickname, getBannedTime(bannedMessage.times));
        }else {
            content = String.format("%s已被%s禁言%s",bannedMessage.forbidden_nickname,GuildInfoManager.INSTANCE.getUserTypeLabel(bannedMessage.handler_type),getBannedTime(bannedMessage.times));
        }

        return content;
    }

    private static String getBannedTime(int times){
        String str;
        // times / 3600 is integer division, so Math.ceil gets a value that is already rounded
        // down: 7200 gives 2 hours, and 3599 gives 0 and falls through to 59 minutes. Hours are
        // shown only above one, so 5400 gives 1 and then 90 minutes.
        int h = (int) Math.ceil(times / 3600);
        if (h > 1){
            str = h + "小時";
        }else {
            int m = (int) Math.ceil(times / 60);
            str = m + "分鐘";
        }
        return str;
    }


    @Override
    protected JSONObject packValueJson(JSONObject jsonObject) throws JSONException {
        jsonObject.put("id",id)
                .put("forbidden_uid",forbidden_uid)
                .put("forbidden_nickname",forbidden_nickname)
                .put("handler_id",handler_id)
                .put("handler_id_nickname",handler_id_nickname)
                .put("handler_type",handler_type)
                .put("times",times);
        return jsonObject;
    }

    @Override
    protected void parseData(JSONObject jsonObject) {
        // The opt getters turn missing keys into empty strings or 0.
        id = jsonObject.optString("id");
        forbidden_uid = jsonObject.optInt("forbidden_uid");
        forbidden_nickname = jsonObject.optString("forbidden_nickname");
        handler_id = jsonObject.optString("handler_id");
        handler_id_nickname = jsonObject.optString("handler_id_nickname");
        handler_type = jsonObject.optInt("handler_type");
        times = jsonObject.optInt("times");
    }

    @Override
    public String getConvShowContent() {
        return getBannedStr(this);
    }

    @Override
    public CharSequence getShowTips() {
        return getConvShowContent();
    }
}
