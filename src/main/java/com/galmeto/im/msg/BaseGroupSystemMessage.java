/*
 * Base for group system messages whose element user data holds JSON. The data is first read as a
 * JSON wrapper carrying "userAction" and a nested "value"; if that fails, it is Base64-decoded and
 * parsed as JSON directly. Subclasses supply parseData to read their own fields.
 */
package com.galmeto.im.msg;

import android.text.TextUtils;

import com.galmeto.im.Base64Utils;
import com.tencent.imsdk.TIMGroupSystemElem;
import com.tencent.imsdk.TIMGroupSystemElemType;
import com.tencent.imsdk.TIMMessage;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseGroupSystemMessage extends IMMessage<TIMGroupSystemElem> implements TipsMessageAdapter {
    private String groupId;
    private String data;
    /**
     * Set by the constructor for locally built messages. On receipt it is overwritten by fromJson,
     * but the Base64 path leaves it unchanged.
     */
    private int userAction = 0;

    public BaseGroupSystemMessage(int userAction) {
        super();

        this.userAction = userAction;
    }

    public BaseGroupSystemMessage(TIMMessage timMessage) {
        super(timMessage);
    }

    @Override
    protected final void parseIMMessage(TIMGroupSystemElem element) {
        try {
            groupId = element.getGroupId();
            data = new String(element.getUserData());

            fromJson(new JSONObject(data));
        } catch (JSONException e) {
            // Empty user data skips the fallback; other text is treated as Base64 of UTF-8 JSON
            // and passed straight to parseData without the wrapper.
            if (!TextUtils.isEmpty(data)) {
                try {
                    String base64 = new String(Base64Utils.decode(data), "UTF-8");
                    fromJsonBase(new JSONObject(base64));
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    @Override
    public TIMMessage buildTimMsg() {
        return timMessage;
    }

    @Override
    public void save() {

    }

    /**
     * The expected shape is {"userAction":n,"value":"<json text>"}: value is a string that is
     * parsed again. A missing or empty value means parseData is never called.
     */
    public void fromJson(JSONObject json) {
        userAction = json.optInt("userAction");
        String value = json.optString("value");
        if (!TextUtils.isEmpty(value)) {
            try {
                JSONObject dataBean = new JSONObject(value);
                parseData(dataBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void fromJsonBase(JSONObject json) {
        parseData(json);
    }

    protected abstract void parseData(JSONObject data);

    public TIMGroupSystemElemType getSubType() {
        return timElem.getSubtype();
    }

    public int getUserAction() {
        return userAction;
    }

    @Override
    public CharSequence getShowTips() {
        return null;
    }
}
