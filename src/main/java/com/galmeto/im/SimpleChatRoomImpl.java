package com.galmeto.im;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMUserProfile;

/**
 * No-op adapter for TCChatRoomListener. Subclasses override only the callbacks they need, and
 * every other event is ignored.
 */
public class SimpleChatRoomImpl implements TCChatRoomMgr.TCChatRoomListener {
    @Override
    public void onGroupResult(int code, String message, String groupId) {

    }

    @Override
    public void onGroupMessage(String groupId, String msg) {

    }

    @Override
    public void onUserMessage(int code, String msg, TIMUserProfile profile, String type) {

    }

    @Override
    public void onErrorTips(int errCode, String tips) {

    }

    @Override
    public void onSendResult(int code, TIMMessage message) {

    }

    @Override
    public void onMemberChanged(String memberID, String groupId) {

    }

    @Override
    public void onConversation(TIMConversation conversation, String peer) {

    }

    @Override
    public void onStatusCode(int code) {

    }
}
