/* Stand-in for the Tencent IM SDK's TIMLogListener (not served here): log listener. */
package com.tencent.imsdk;

public interface TIMLogListener {
    void log(int level, String tag, String msg);
}
