/*
 * Only the first element of an SDK message is checked. A custom element becomes a
 * RoomCustomMessage and a group-system element a RoomSystemMessage, and each is run through
 * parseFrom, whose result is returned. Any other type, a null message or a message with no
 * elements gives null. Both wrappers leave parseData empty and show an empty string in a
 * conversation list, so the receivers read the message's JSON through the base classes.
 */
package com.galmeto.im.parse;

import com.galmeto.im.msg.BaseCustomMessage;
import com.galmeto.im.msg.BaseGroupSystemMessage;
import com.galmeto.im.msg.IMMessage;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMMessage;

import org.json.JSONObject;

/**
 * Fallback while a live room is open: custom and group-system messages that no other parser
 * took are kept whole, so the room managers read their JSON themselves.
 */
public class RoomMessageParser implements IMMessageParser {
    @Override
    public IMMessage parse(TIMMessage message) {
        // An empty message has no element at index 0, so it is refused before getElement(0) is
        // called.
        if (message == null || message.getElementCount() == 0) {
            return null;
        }
        TIMElemType type = message.getElement(0).getType();
        if (type == TIMElemType.Custom) {
            return new RoomCustomMessage(message).parseFrom();
        }
        if (type == TIMElemType.GroupSystem) {
            return new RoomSystemMessage(message).parseFrom();
        }
        return null;
    }

    static class RoomCustomMessage extends BaseCustomMessage {
        RoomCustomMessage(TIMMessage message) {
            super(message);
        }

        @Override
        protected JSONObject packValueJson(JSONObject json) {
            return json;
        }

        @Override
        protected void parseData(JSONObject data) {
        }

        @Override
        public String getConvShowContent() {
            return "";
        }
    }

    static class RoomSystemMessage extends BaseGroupSystemMessage {
        RoomSystemMessage(TIMMessage message) {
            super(message);
        }

        @Override
        protected void parseData(JSONObject data) {
        }

        @Override
        public String getConvShowContent() {
            return "";
        }
    }
}
