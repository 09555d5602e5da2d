/*
 * Custom IM message for a gift sent in chat under code TYPE_CHATGIFT. It wraps a GiftInfo
 * converted through JsonUtil in both directions, and packValueJson ignores the object it is given.
 */
package com.galmeto.base.msg.custom;

import com.quararen.json.JsonUtil;
import com.galmeto.base.bean.GiftInfo;
import com.galmeto.base.msg.UserAction;
import com.galmeto.im.msg.BaseCustomMessage;
import com.tencent.imsdk.TIMMessage;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftInfoMessage extends BaseCustomMessage {
    public GiftInfo giftInfo;

    public GiftInfoMessage(TIMMessage message) {
        super(message);
    }

    public GiftInfoMessage(GiftInfo giftInfo) {
        super(UserAction.TYPE_CHATGIFT);
        this.giftInfo = giftInfo;
    }

    @Override
    public String getConvShowContent() {
        // The sender sees the coins spent and the same amount credited to the other side; the
        // receiver sees only what it gained. Both branches read giftInfo.coins, so giftInfo must
        // be set.
        if (isSelf()) {

            return "贈送禮物，消耗了" + giftInfo.coins + "金幣，對方獲得" + giftInfo.coins + "金幣";
        }

        return "收到禮物，獲得了" + giftInfo.coins + "金幣";
    }

    @Override
    protected JSONObject packValueJson(JSONObject jsonObject) throws JSONException {
        Map map = JsonUtil.fromJson(JsonUtil.toJson(giftInfo), Map.class);

        return new JSONObject(map);
    }

    @Override
    protected void parseData(JSONObject jsonObject) {
        giftInfo = JsonUtil.fromJson(jsonObject.toString(), GiftInfo.class);
    }
}
