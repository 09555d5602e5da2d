/*
 * Wraps a received file message without reading its element. Its conversation-list line is a fixed
 * bracketed label, save() does nothing, and buildTimMsg() hands back the received SDK message as
 * it is.
 */
package com.galmeto.im.msg;

import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;

/**
 * Received file message; shown by its summary only.
 */
public class FileMessage extends IMMessage<TIMElem> {
    public FileMessage(TIMMessage timMessage) {
        super(timMessage);
    }

    @Override
    protected void parseIMMessage(TIMElem element) {
    }

    @Override
    public String getConvShowContent() {
        return "[文件]";
    }

    @Override
    public void save() {
    }

    @Override
    public TIMMessage buildTimMsg() {
        return timMessage;
    }
}
