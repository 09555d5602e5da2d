/*
 * Provides a chat-room listener whose overridden callbacks each do nothing, so a caller can
 * subclass it and override only the events it needs.
 */
package com.galmeto.im;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMUserProfile;

/**
 * An instance can also be passed wherever a TCChatRoomListener is required but no event needs
 * handling.
 */
public class SimpleChatRoomImpl implements TCChatRoomMgr.TCChatRoomListener {
    @Override
    public void onJoinGroupFailed(int code, String message, String groupId) {

    }

    @Override
    public void onGroupCustomInfo(String groupId, String msg) {

    }

    @Override
    public void onReceiveMsg(int code, String msg, TIMUserProfile profile, String type) {

    }

    @Override
    public void onCreateGroupResult(int errCode, String tips) {

    }

    @Override
    public void onSendMsgResult(int code, TIMMessage message) {

    }

    @Override
    public void onGroupDeleted(String memberID, String groupId) {

    }

    @Override
    public void onJoinGroupSuccess(TIMConversation conversation, String peer) {

    }

    @Override
    public void onConnectionStatus(int code) {

    }
}
