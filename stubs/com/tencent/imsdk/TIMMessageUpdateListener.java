/* Stand-in for the Tencent IM SDK's TIMMessageUpdateListener (not served here): listener of updated messages. */
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageUpdateListener {
    boolean onMessagesUpdate(List<TIMMessage> msgs);
}
