/*
 * Custom IM message carrying an AutoPicMsgBean under code TYPE_AUTOPIC. CustomMessageParser uses
 * the TIMMessage constructor when decoding, and the bean constructor creates a new message. Both
 * directions convert the bean through JsonUtil. packValueJson ignores the object it is given and
 * returns a Map-backed JSONObject, and parseData rebuilds the bean from the value JSON.
 */
package com.galmeto.base.msg.custom;

import com.quararen.json.JsonUtil;
import com.quararen.ut.AppCache;
import com.galmeto.base.R;
import com.galmeto.base.bean.AutoPicMsgBean;
import com.galmeto.base.msg.UserAction;
import com.galmeto.im.msg.BaseCustomMessage;
import com.tencent.imsdk.TIMMessage;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AutoPicMessage extends BaseCustomMessage {


    public AutoPicMsgBean autoPicMsgBean;




    public AutoPicMessage(TIMMessage message) {
        super(message);
    }

    public AutoPicMessage(AutoPicMsgBean bean) {
        super(UserAction.TYPE_AUTOPIC);
        autoPicMsgBean = bean;
    }


    @Override
    public String getConvShowContent() {

        return AppCache.getApp().getString(R.string.picture);
    }

    @Override
    protected JSONObject packValueJson(JSONObject jsonObject) throws JSONException {
        Map map = JsonUtil.fromJson(JsonUtil.toJson(autoPicMsgBean), Map.class);

        return new JSONObject(map);
    }

    @Override
    protected void parseData(JSONObject jsonObject) {
        autoPicMsgBean = JsonUtil.fromJson(jsonObject.toString(), AutoPicMsgBean.class);
    }
}
