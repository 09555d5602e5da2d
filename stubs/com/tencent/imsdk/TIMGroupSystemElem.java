/* Stand-in for the Tencent IM SDK's TIMGroupSystemElem (not served here): group system notice element (sent by the server only). */
package com.tencent.imsdk;

import android.util.Base64;

import org.json.JSONObject;

public class TIMGroupSystemElem extends TIMElem {
    private TIMGroupSystemElemType subtype = TIMGroupSystemElemType.INVALID;
    private String groupId = "";
    private String opUser = "";
    private byte[] userData = new byte[0];

    public TIMGroupSystemElem() {
        type = TIMElemType.GroupSystem;
    }

    public TIMGroupSystemElemType getSubtype() {
        return subtype;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getOpUser() {
        return opUser;
    }

    public byte[] getUserData() {
        return userData;
    }

    @Override
    void read(JSONObject o) {
        subtype = TIMGroupSystemElemType.of(o.optLong("subtype"));
        groupId = o.optString("groupId");
        opUser = o.optString("opUser");
        userData = Base64.decode(o.optString("userData"), Base64.NO_WRAP);
    }
}
