/*
 * Collects key-value pairs and turns them into one IM SDK message element whose payload is the
 * pairs serialized as a JSON object string. The element type chosen at construction decides the
 * form: Text puts the JSON into a text element, and Custom puts its bytes into a custom element
 * with a fixed description. build can be called repeatedly and yields a fresh element each time.
 */
package com.galmeto.im;

import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMTextElem;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * element决策
 */
public class ElemOption {
    private Map<String, Object> options = new HashMap<>();

    private TIMElemType type = TIMElemType.Text;

    public ElemOption() {
        this(TIMElemType.Text);
    }

    public ElemOption(TIMElemType type) {
        this.type = type;
    }

    /**
     * Returns null when no option was added or when the type is neither Text nor Custom;
     * MessageBuilder leaves such null elements out of the message.
     */
    private TIMElem buildElem() {
        if (options.isEmpty()) {
            return null;
        }

        String content = new JSONObject(options).toString();
        switch (type) {
            case Text:
                TIMTextElem textElem = new TIMTextElem();
                textElem.setText(content);
                return textElem;
            case Custom:
                TIMCustomElem customElem = new TIMCustomElem();
                customElem.setData(content.getBytes());
                customElem.setDesc("this is one custom message");
                return customElem;
            default:
                return null;
        }
    }


    public ElemOption addOption(String key, Object value) {
        this.options.put(key, value);
        return this;
    }

    public TIMElem build() {
        return buildElem();
    }
}
