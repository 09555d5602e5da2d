/* Stand-in for the Tencent IM SDK's TIMCustomElem (not served here): custom (app-defined bytes) element. */
package com.tencent.imsdk;

import android.util.Base64;

import org.json.JSONObject;

public class TIMCustomElem extends TIMElem {
    private byte[] data = new byte[0];
    private String desc = "";

    public TIMCustomElem() {
        type = TIMElemType.Custom;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    JSONObject toJson() throws Exception {
        return super.toJson().put("data", Base64.encodeToString(data, Base64.NO_WRAP)).put("desc", desc);
    }

    @Override
    void read(JSONObject o) {
        data = Base64.decode(o.optString("data"), Base64.NO_WRAP);
        desc = o.optString("desc");
    }
}
