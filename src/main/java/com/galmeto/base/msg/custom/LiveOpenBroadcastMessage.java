/*
 * Custom IM message for a live-start notice under code TYPE_BROADCAST. It wraps a LiveModel
 * converted through JsonUtil. packValueJson ignores the given object and returns the model as a
 * Map-backed JSONObject, and parseData rebuilds the model from the value JSON. Its conversation
 * preview is a fixed string.
 */
package com.galmeto.base.msg.custom;

import com.quararen.json.JsonUtil;
import com.galmeto.base.bean.LiveModel;
import com.galmeto.base.msg.UserAction;
import com.galmeto.im.msg.BaseCustomMessage;
import com.tencent.imsdk.TIMMessage;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 家族开播广播 (动态结构体)
 */
public class LiveOpenBroadcastMessage extends BaseCustomMessage {
    public com.galmeto.base.bean.LiveModel liveModel;

    public LiveOpenBroadcastMessage(TIMMessage message) {
        super(message);
    }

    public LiveOpenBroadcastMessage(LiveModel liveModel) {
        super(UserAction.TYPE_BROADCAST);

        this.liveModel = liveModel;
    }

    @Override
    protected JSONObject packValueJson(JSONObject jsonObject) throws JSONException {

        Map map = JsonUtil.fromJson(JsonUtil.toJson(liveModel),Map.class);

        return new JSONObject(map);
    }

    @Override
    protected void parseData(JSONObject jsonObject) {


        liveModel = JsonUtil.fromJson(jsonObject.toString(), LiveModel.class);

    }

    @Override
    public String getConvShowContent() {
        return "开播提醒";
    }
}
