/*
 * Carries a RedpacketModel as a custom IM message: the model constructor builds an outgoing
 * message whose JSON body is the serialised model, while the TIMMessage constructor wraps a
 * received one and parseData rebuilds the model from a JSON object.
 */
package com.galmeto.live.room.msg;

import com.quararen.json.JsonUtil;
import com.galmeto.base.bean.RedpacketModel;
import com.galmeto.im.msg.BaseCustomMessage;
import com.tencent.imsdk.TIMMessage;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomRedpackMessage extends BaseCustomMessage {

    public RedpacketModel redpacket;

    public RoomRedpackMessage(TIMMessage timMessage) {
        super(timMessage);
    }

    public RoomRedpackMessage(RedpacketModel redpacket){
        super(277);
        this.redpacket = redpacket;
    }



    @Override
    protected JSONObject packValueJson(JSONObject mJsonObject) throws JSONException {
        // Round-trips the model through JSON text into a Map, because JSONObject can be built from
        // a Map but not from the bean itself; the passed-in object is not used.
        Map map = JsonUtil.fromJson(JsonUtil.toJson(redpacket), Map.class);
        return new JSONObject(map);
    }


    @Override
    public String getConvShowContent() {
        // Returns an empty string, so this message yields no display text.
        return "";
    }

    @Override
    protected void parseData(JSONObject jsonObject) {
        // Replaces any existing redpacket with one parsed from the text of the whole JSON object.
        redpacket = JsonUtil.fromJson(jsonObject.toString(), RedpacketModel.class);
    }


}
