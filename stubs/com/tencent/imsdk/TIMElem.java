/* Stand-in for the Tencent IM SDK's TIMElem (not served here): a message element; each kind writes and reads itself as JSON for the server. */
package com.tencent.imsdk;

import org.json.JSONObject;

public class TIMElem {
    protected TIMElemType type = TIMElemType.Invalid;

    public TIMElemType getType() {
        return type;
    }

    JSONObject toJson() throws Exception {
        return new JSONObject().put("type", type.name());
    }

    static TIMElem fromJson(JSONObject o) throws Exception {
        TIMElem e;
        switch (TIMElemType.valueOf(o.getString("type"))) {
            case Text:
                e = new TIMTextElem();
                break;
            case Custom:
                e = new TIMCustomElem();
                break;
            case Image:
                e = new TIMImageElem();
                break;
            case Sound:
                e = new TIMSoundElem();
                break;
            case GroupSystem:
                e = new TIMGroupSystemElem();
                break;
            default:
                e = new TIMElem();
        }
        e.read(o);
        return e;
    }

    void read(JSONObject o) throws Exception {
    }

    /** Uploads what the element holds locally before it is sent. */
    void prepare() throws Exception {
    }
}
