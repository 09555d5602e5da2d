/* Stand-in for the Tencent IM SDK's TIMMessageDraft (not served here): a conversation's unsent draft. */
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMElem;

import java.util.ArrayList;
import java.util.List;

/**
 * Its timestamp is the construction time in Unix seconds and never changes.
 */
public class TIMMessageDraft {
    private final List<TIMElem> elems = new ArrayList<>();
    private byte[] userDefinedData;
    private long timestamp = System.currentTimeMillis() / 1000;

    public void addElem(TIMElem elem) {
        elems.add(elem);
    }

    public List<TIMElem> getElems() {
        return elems;
    }

    public byte[] getUserDefinedData() {
        return userDefinedData;
    }

    public void setUserDefinedData(byte[] data) {
        userDefinedData = data;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
