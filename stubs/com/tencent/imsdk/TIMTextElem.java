/* Stand-in for the Tencent IM SDK's TIMTextElem (not served here): text element. */
package com.tencent.imsdk;

import org.json.JSONObject;

public class TIMTextElem extends TIMElem {
    private String text = "";

    public TIMTextElem() {
        type = TIMElemType.Text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    JSONObject toJson() throws Exception {
        return super.toJson().put("text", text);
    }

    @Override
    void read(JSONObject o) {
        text = o.optString("text");
    }
}
