/*
 * Wraps a received face message without reading its element. The conversation list shows a fixed
 * bracketed label, save() stores nothing, and buildTimMsg() returns the received SDK message
 * unchanged.
 */
package com.galmeto.im.msg;

import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;

/**
 * Received face message; shown by its summary only.
 */
public class FaceMessage extends IMMessage<TIMElem> {
    public FaceMessage(TIMMessage timMessage) {
        super(timMessage);
    }

    @Override
    protected void parseIMMessage(TIMElem element) {
    }

    @Override
    public String getConvShowContent() {
        return "[表情]";
    }

    @Override
    public void save() {
    }

    @Override
    public TIMMessage buildTimMsg() {
        return timMessage;
    }
}
