/* Stand-in for the Tencent IM SDK's TIMManagerExt (not served here): conversation list and deletion, as TIMManager keeps them. */
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;

import java.util.List;

public class TIMManagerExt {
    private static final TIMManagerExt INSTANCE = new TIMManagerExt();

    public static TIMManagerExt getInstance() {
        return INSTANCE;
    }

    public List<TIMConversation> getConversationList() {
        return TIMManager.getInstance().getConversationList();
    }

    public boolean deleteConversation(TIMConversationType type, String peer) {
        return TIMManager.getInstance().deleteConversation(type, peer);
    }

    public boolean deleteConversationAndLocalMsgs(TIMConversationType type, String peer) {
        return TIMManager.getInstance().deleteConversationAndLocalMsgs(type, peer);
    }
}
