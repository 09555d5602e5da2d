/* Stand-in for the Tencent IM SDK's TIMMessageExt (not served here): local value and removal of a message. */
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMMessage;

public class TIMMessageExt {
    private final TIMMessage message;

    public TIMMessageExt(TIMMessage message) {
        this.message = message;
    }

    public int getCustomInt() {
        return message.getCustomInt();
    }

    public boolean setCustomInt(int value) {
        return message.setCustomInt(value);
    }

    public boolean remove() {
        return message.remove();
    }
}
