/* Stand-in for the Tencent IM SDK's TIMMessageListener (not served here): listener of new messages. */
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> msgs);
}
