/*
 * Receives every batch of new messages from the IM SDK, turns each raw message into an IMMessage
 * and routes it to listeners by conversation type. Parsing tries each registered parser until one
 * returns a result, then the room parser if enabled; register adds the default parser and installs
 * this singleton as the SDK listener, so it must run before messages arrive. Private messages
 * split three ways: non-raw text to link listeners, PK custom messages to PK listeners and the
 * rest to private listeners. Group and group-system messages reach only listeners whose target
 * list contains the group id.
 */
package com.galmeto.im;

import com.galmeto.im.msg.BaseCustomMessage;
import com.galmeto.im.msg.FaceMessage;
import com.galmeto.im.msg.FileMessage;
import com.galmeto.im.msg.IMMessage;
import com.galmeto.im.msg.PicMessage;
import com.galmeto.im.msg.TextMessage;
import com.galmeto.im.msg.VoiceMessage;
import com.galmeto.im.parse.IMMessageParser;
import com.galmeto.im.parse.RoomMessageParser;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMGroupSystemElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 消息接受
 */
public class MessageReceiver implements TIMMessageListener {
    private static MessageReceiver instance = new MessageReceiver();

    private MessageReceiver() {

    }

    /**
     * Stays null until addParser runs, which register does, and parseMessage needs it non-null. A
     * HashSet has no order, so when several parsers accept a message, which one wins is not fixed.
     */
    private static Set<IMMessageParser> parsers = null;
    /**
     * Read per message; the room parser is tried only when this is true and no registered parser
     * produced a result.
     */
    public static boolean roomParserEnabled = false;
    static RoomMessageParser roomParser = new RoomMessageParser();

    /**
     * Looks only at the first element. Sound, Image, Face, Text and File map to their message
     * classes; every other element type, Custom included, yields null and is left to another
     * parser or the room parser.
     */
    private static IMMessageParser defaultParser = new IMMessageParser() {

        @Override
        public IMMessage parse(TIMMessage message) {
            if (message != null && message.getElementCount() > 0) {
                TIMElem timElem = message.getElement(0);
                switch (timElem.getType()) {
                    case Sound: {
                        return new VoiceMessage(message).parseFrom();
                    }
                    case Image: {
                        return new PicMessage(message).parseFrom();
                    }
                    case Face: {
                        return new FaceMessage(message).parseFrom();
                    }
                    case Text: {
                        return new TextMessage(message).parseFrom();
                    }
                    case File:
                        return new FileMessage(message).parseFrom();
                    case Location:
                        break;
                    case GroupTips:
                        break;
                    case Invalid:
                        break;
                }
            }
            return null;
        }
    };

    public static MessageReceiver getInstance() {
        return instance;
    }

    public static IMMessage parseRoomMessage(TIMMessage message) {
        if (roomParserEnabled) {
            return roomParser.parse(message);
        }
        return null;
    }

    /**
     * Stops at the first non-null result; a null return means no parser accepted the message.
     */
    public static IMMessage parseMessage(TIMMessage message) {
        IMMessage imMessage = null;
        for (IMMessageParser parser : parsers) {
            imMessage = parser.parse(message);
            if (imMessage != null) {
                break;
            }
        }
        return imMessage;
    }

    public static void addParser(IMMessageParser parser) {
        if (parsers == null) {
            parsers = new HashSet<>();
        }
        parsers.add(parser);
    }


    private HashSet<C2CLinkListener> linkListeners = new HashSet<>();

    public void addC2CLinkListener(C2CLinkListener linkListener) {
        this.linkListeners.add(linkListener);
    }

    public void removeC2CLinkListener(C2CLinkListener linkListener) {
        this.linkListeners.remove(linkListener);
    }

    public interface C2CLinkListener {
        void onLinkMessage(TextMessage message);
    }


    private HashSet<C2CPKListener> pkListeners = new HashSet<>();

    public void addC2CPKListener(C2CPKListener pkListener) {
        this.pkListeners.add(pkListener);
    }

    public void removeC2CPKListener(C2CPKListener pkListener) {
        this.pkListeners.remove(pkListener);
    }

    public interface C2CPKListener {
        void onPKMessage(BaseCustomMessage message);
    }

    /**
     * Copy-on-write, so a listener may add or remove private listeners from inside
     * receivePrivateMsg; the other listener sets are plain HashSets, whose iterators throw
     * ConcurrentModificationException if changed during dispatch.
     */
    private CopyOnWriteArraySet<C2CPrivateListener> privateListeners = new CopyOnWriteArraySet<>();

    public void addC2CPrivateListener(C2CPrivateListener privateListener) {
        this.privateListeners.add(privateListener);
    }

    public void removeC2CPrivateListener(C2CPrivateListener privateListener) {
        this.privateListeners.remove(privateListener);
    }

    public interface C2CPrivateListener {
        void receivePrivateMsg(IMMessage message);
    }

    /**
     * Dispatch walks this map; the set below only decides whether a listener is already
     * registered.
     */
    private Map<GroupMsgListener, List<String>> groupMsgTargets = new HashMap<>();
    private HashSet<GroupMsgListener> groupMsgListeners = new HashSet<>();

    /**
     * A listener already present keeps its first target list, so adding it again with new ids
     * changes nothing. targetIds must be non-null, because dispatch iterates it.
     */
    public void addGroupMsgListener(GroupMsgListener groupMsgListener, List<String> targetIds) {
        if (groupMsgListeners.add(groupMsgListener)) {
            groupMsgTargets.put(groupMsgListener, targetIds);
        }
    }

    public void removeGroupMsgListener(GroupMsgListener groupMsgListener) {
        groupMsgListeners.remove(groupMsgListener);
        groupMsgTargets.remove(groupMsgListener);
    }

    private Map<GroupSystemMsgListener, List<String>> groupSystemTargets = new HashMap<>();
    private HashSet<GroupSystemMsgListener> groupSystemListeners = new HashSet<>();

    /**
     * Same rules as addGroupMsgListener: the first registration's targets stay, and the list must
     * be non-null.
     */
    public void addGroupSystemMsgListener(GroupSystemMsgListener groupSystemMsgListener, List<String> targetIds) {
        if (groupSystemListeners.add(groupSystemMsgListener)) {
            groupSystemTargets.put(groupSystemMsgListener, targetIds);
        }
    }

    public void removeGroupSystemMsgListener(GroupSystemMsgListener groupSystemMsgListener) {
        groupSystemListeners.remove(groupSystemMsgListener);
        groupSystemTargets.remove(groupSystemMsgListener);
    }

    void register() {
        addParser(defaultParser);
        TIMManager.getInstance().addMessageListener(this);
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> list) {

        // Walks the batch from the last message to the first, so listeners see the messages in
        // reverse list order.
        int len = list.size() - 1;
        for (int i = len; i >= 0; i--) {
            TIMMessage element = list.get(i);
            IMMessage message = parseMessage(element);
            if (message == null) {
                message = parseRoomMessage(element);
                if (message == null) {
                    // An unparsable message is skipped; the rest of the batch is still
                    // dispatched.
                    continue;
                }
            }
            switch (message.getConvType()) {
                case C2C:
                    if (message.getMsgType() == TIMElemType.Text) {
                        // The cast assumes the parser that produced a Text-typed message returned
                        // a TextMessage, as the default parser does.
                        TextMessage textMessage = (TextMessage) message;
                        if (!textMessage.isRaw()) {
                            for (C2CLinkListener listener : linkListeners) {
                                listener.onLinkMessage(textMessage);
                            }
                            // Link and PK messages stop here. They skip the private listeners, and
                            // the rest of the batch is still dispatched.
                            continue;
                        }
                    }
                    // TCPKMessageMgr decides which custom messages are PK ones; the others fall
                    // through to the private listeners.
                    if (message.getMsgType() == TIMElemType.Custom) {
                        TCPKMessageMgr mgr = TCPKMessageMgr.getInstance();
                        BaseCustomMessage baseCustomMessage = (BaseCustomMessage) message;
                        if (mgr.isPkMessage(baseCustomMessage)) {
                            for (C2CPKListener listener : pkListeners) {
                                listener.onPKMessage(baseCustomMessage);
                            }
                            continue;
                        }
                    }
                    for (C2CPrivateListener listener : privateListeners) {
                        listener.receivePrivateMsg(message);
                    }
                    // 这要处理pk的消息,不要加到消息列表中
                    break;
                case Invalid:

                    break;
                case System:
                    TIMElem timElem = message.getTimElem();
                    if (timElem instanceof TIMGroupSystemElem) {
                        String groupId = ((TIMGroupSystemElem) timElem).getGroupId();
                        for (Map.Entry<GroupSystemMsgListener, List<String>> entry : groupSystemTargets.entrySet()) {
                            GroupSystemMsgListener listener = entry.getKey();
                            // A listener whose list holds the group id twice is called twice:
                            // targets ["g1", "g1"] and group g1 give two calls. The same holds for
                            // group messages below.
                            for (String target : entry.getValue()) {
                                if (groupId.equals(target)) {
                                    listener.onGroupSystemMsg(message, groupId);
                                }
                            }
                        }
                    }
                    break;
                case Group:
                    // The group id is the peer of the underlying SDK conversation.
                    String peer = message.getTimMessage().getConversation().getPeer();
                    for (Map.Entry<GroupMsgListener, List<String>> entry : groupMsgTargets.entrySet()) {
                        GroupMsgListener listener = entry.getKey();
                        if (listener == null) {
                            continue;
                        }
                        for (String target : entry.getValue()) {
                            if (peer.equals(target)) {
                                listener.receiveGroupMsg(message, peer);
                            }
                        }
                    }
                    break;
            }
        }

        // Returning false does not claim the batch, so message listeners the SDK calls after this
        // one still receive it.
        return false;
    }


    public interface GroupMsgListener {
        void receiveGroupMsg(IMMessage message, String groupId);
    }

    public interface GroupSystemMsgListener {
        void onGroupSystemMsg(IMMessage message, String groupId);
    }
}
