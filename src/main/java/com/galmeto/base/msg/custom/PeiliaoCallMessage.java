/*
 * Custom IM message for a call request under code TYPE_CALL, carrying a PeiliaoMsgBean converted
 * through JsonUtil. packValueJson ignores the given object, and parseData rebuilds the bean from
 * the value JSON.
 */
package com.galmeto.base.msg.custom;

import com.quararen.json.JsonUtil;
import com.quararen.ut.AppCache;
import com.galmeto.base.R;
import com.galmeto.base.bean.PeiliaoMsgBean;
import com.galmeto.base.msg.UserAction;
import com.galmeto.im.msg.BaseCustomMessage;
import com.tencent.imsdk.TIMMessage;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 陪聊的呼叫消息
 */
public class PeiliaoCallMessage extends BaseCustomMessage {
    public PeiliaoMsgBean peiliaoMsgBean;

    public PeiliaoCallMessage(TIMMessage message) {
        super(message);
    }

    public PeiliaoCallMessage(PeiliaoMsgBean bean) {
        super(UserAction.TYPE_CALL);
        peiliaoMsgBean = bean;
    }


    @Override
    public String getConvShowContent() {

        // PeiliaoHangupMessage has the same preview string and bean type, so only the type code
        // tells the two apart.
        return AppCache.getApp().getString(R.string.video_chat);
    }

    @Override
    protected JSONObject packValueJson(JSONObject jsonObject) throws JSONException {
        Map map = JsonUtil.fromJson(JsonUtil.toJson(peiliaoMsgBean), Map.class);

        return new JSONObject(map);
    }

    @Override
    protected void parseData(JSONObject jsonObject) {
        peiliaoMsgBean = JsonUtil.fromJson(jsonObject.toString(), PeiliaoMsgBean.class);
    }
}
