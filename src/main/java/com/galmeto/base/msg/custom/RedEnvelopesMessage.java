/*
 * Carries a guild red packet as a custom IM message. The RedEnvelopesInfo is converted whole
 * through JsonUtil when sending and read back when parsing. Status names the int state values.
 */
package com.galmeto.base.msg.custom;

import com.quararen.json.JsonUtil;
import com.galmeto.base.bean.RedEnvelopesInfo;
import com.galmeto.base.msg.UserAction;
import com.galmeto.im.msg.BaseCustomMessage;
import com.tencent.imsdk.TIMMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公会红包: the red packet travels as the value object; its state on this device is the
 * message's custom int (Status).
 */
public class RedEnvelopesMessage extends BaseCustomMessage {
    public RedEnvelopesInfo redEnvelopesInfo;

    public enum Status {
        New(0), Opened(1), RevOver(2), Overdue(3);

        public final int value;

        Status(int value) {
            this.value = value;
        }

        /**
         * Int overload beside the enum's own valueOf(String). An unknown value falls back to New:
         * 7 gives New, while 2 gives RevOver.
         */
        public static Status valueOf(int value) {
            for (Status s : values()) {
                if (s.value == value) {
                    return s;
                }
            }
            return New;
        }
    }

    public RedEnvelopesMessage(TIMMessage message) {
        super(message);
    }

    public RedEnvelopesMessage(RedEnvelopesInfo info) {
        super(UserAction.TYPE_RedEnvelopes);
        this.redEnvelopesInfo = info;
    }

    @Override
    protected JSONObject packValueJson(JSONObject jsonObject) throws JSONException {
        // The given object is not used; a new one built from the info's JSON is returned, carrying
        // only its fields.
        return new JSONObject(JsonUtil.toJson(redEnvelopesInfo));
    }

    @Override
    protected void parseData(JSONObject jsonObject) {
        // Reads the whole value object back into a RedEnvelopesInfo.
        redEnvelopesInfo = JsonUtil.fromJson(jsonObject.toString(), RedEnvelopesInfo.class);
    }

    @Override
    public String getConvShowContent() {
        return "[红包]";
    }
}
