/*
 * Base for custom IM messages whose element data is a JSON object with an action code under
 * "userAction" and a payload under "value". When sending, buildTimMsg() builds that JSON once from
 * packValueJson(). It stores the JSON as bytes in a new custom element, uses the conversation-list
 * text as the description, and adds the element to the SDK message. When receiving,
 * parseIMMessage() keeps the raw JSON, reads the action code and passes the value object to
 * parseData().
 */
package com.galmeto.im.msg;

import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Custom message carried as JSON {"userAction": type, "value": {...}}; subclasses write and read
 * the value object.
 */
public abstract class BaseCustomMessage extends IMMessage<TIMCustomElem> implements TipsMessageAdapter {
    private int userAction;
    /**
     * Raw JSON of the element, set by buildTimMsg() when sending or by parseIMMessage() when
     * receiving.
     */
    private String dataJson = "";

    public BaseCustomMessage(int userAction) {
        super();
        this.userAction = userAction;
    }

    /**
     * For received messages: userAction stays 0 until parseFrom() reads the element.
     */
    public BaseCustomMessage(TIMMessage timMessage) {
        super(timMessage);
    }

    protected abstract JSONObject packValueJson(JSONObject jsonObject) throws JSONException;

    protected abstract void parseData(JSONObject jsonObject);

    @Override
    protected void parseIMMessage(TIMCustomElem element) {
        // The bytes are decoded with the platform's default charset.
        dataJson = new String(element.getData());
        try {
            JSONObject json = new JSONObject(dataJson);
            userAction = json.optInt("userAction");
            // When value is an object, optString returns its JSON text, which is parsed again
            // here. When value is missing, the result is empty and parseData is skipped.
            String value = json.optString("value");
            if (!value.isEmpty()) {
                parseData(new JSONObject(value));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** The whole JSON the element carries. */
    public String getDataJson() {
        return dataJson;
    }

    public int getUserAction() {
        return userAction;
    }

    @Override
    public TIMMessage buildTimMsg() {
        // The element is built only once; later calls return the same message without packing it
        // again.
        if (timElem == null) {
            try {
                JSONObject json = new JSONObject();
                json.put("userAction", userAction);
                json.put("value", packValueJson(new JSONObject()));
                dataJson = json.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            timElem = new TIMCustomElem();
            timElem.setData(dataJson.getBytes());
            timElem.setDesc(getConvShowContent());
            timMessage.addElement(timElem);
        }
        return timMessage;
    }

    @Override
    public void save() {
    }

    @Override
    public CharSequence getShowTips() {
        return null;
    }
}
