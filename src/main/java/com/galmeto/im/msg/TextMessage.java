/*
 * Wraps a text element, either built locally from a string or read from a received message. For
 * received text, isPlainText marks whether the content is ordinary chat text or a JSON payload of
 * one of two recognized shapes.
 */
package com.galmeto.im.msg;

import android.text.TextUtils;

import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 文本消息 : 本地消息或收到的单聊群聊消息
 */
public class TextMessage extends IMMessage<TIMTextElem> {
    private String text;
    /**
     * Locally built messages default to true; received ones are classified in parseIMMessage.
     */
    private boolean raw = false; //是否纯文本消息

    @Override
    protected void parseIMMessage(TIMTextElem element) {
        this.text = element.getText();
        this.raw = isPlainText(this.text);
    }

    public boolean isRaw() {
        return raw;
    }

    public String getText() {
        return text;
    }

    public TextMessage(String text) {
        this(text, true);
    }

    public TextMessage(String text, boolean raw) {
        super();

        this.text = text;
        this.raw = raw;
        timElem = new TIMTextElem();
        timElem.setText(text);
        timMessage.addElement(timElem);
    }

    public TextMessage(TIMMessage timMessage) {
        super(timMessage);
    }

    @Override
    public String getConvShowContent() {
        return text;
    }

    @Override
    public void save() {

    }

    @Override
    public TIMMessage buildTimMsg() {
        return timMessage;
    }

    /**
     * Returns false for null or empty text and for JSON objects of either recognized shape, and
     * true for everything else.
     */
    public static boolean isPlainText(String content) {
        boolean isPlainText = true;
        if (TextUtils.isEmpty(content))
            return false;
        try {
            JSONObject dataBean = (JSONObject) new JSONTokener(content).nextValue();
            // First shape: an object with a string "uid". A missing key throws JSONException and a
            // non-string throws ClassCastException, and both fall through to the second check.
            String gift_pay_txt = (String) dataBean.get("uid");
            isPlainText = false;
        } catch (Exception e) {
            try {
                JSONObject dataBean = (JSONObject) new JSONTokener(content).nextValue();
                // Second shape needs all four keys with exactly these types; for example, "hello"
                // parses to a String, both casts to JSONObject fail, and the result is true.
                int userAction = (int) dataBean.get("userAction");
                String userId = (String) dataBean.get("userId");
                String nickName = (String) dataBean.get("nickName");
                String param = (String) dataBean.get("param");


                isPlainText = false;

            } catch (Exception exception) {
                isPlainText = true;
            }

        }
        return isPlainText;
    }
}
