/* Stand-in for the Tencent IM SDK's TIMMessage (not served here): a message: elements, sender, conversation, server id, sequence and time. */
package com.tencent.imsdk;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class TIMMessage {
    final List<TIMElem> elems = new ArrayList<>();
    String msgId = UUID.randomUUID().toString();
    long seq;
    long time = System.currentTimeMillis() / 1000;
    String sender = "";
    TIMConversation conversation;
    TIMMessageStatus status = TIMMessageStatus.Sending;

    public TIMMessage() {
        String self = TIMManager.getInstance().getLoginUser();
        sender = self == null ? "" : self;
    }

    public int addElement(TIMElem elem) {
        if (elem == null) return 1;
        elems.add(elem);
        return 0;
    }

    public TIMElem getElement(int i) {
        return i < 0 || i >= elems.size() ? null : elems.get(i);
    }

    public int getElementCount() {
        return elems.size();
    }

    public String getMsgId() {
        return msgId;
    }

    public long getSeq() {
        return seq;
    }

    public String getSender() {
        return sender;
    }

    public boolean isSelf() {
        return sender.equals(TIMManager.getInstance().getLoginUser());
    }

    public long timestamp() {
        return time;
    }

    public TIMMessageStatus status() {
        return status;
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    /** Local value kept with the message on this device. */
    public int getCustomInt() {
        // The value lives only in an in-memory map keyed by message id, so it is lost when the
        // process ends, whereas the SDK keeps it with the message in local storage.
        Integer v = TIMManager.getInstance().customInts.get(msgId);
        return v == null ? 0 : v;
    }

    public boolean setCustomInt(int value) {
        TIMManager.getInstance().customInts.put(msgId, value);
        return true;
    }

    /** Removes the message from this device's copy of the conversation. */
    public boolean remove() {
        TIMManager.getInstance().removed.add(msgId);
        status = TIMMessageStatus.HasDeleted;
        return true;
    }

    public void getSenderProfile(TIMValueCallBack<TIMUserProfile> cb) {
        TIMFriendshipManager.getInstance().getUsersProfile(Collections.singletonList(sender), false,
                new TIMValueCallBack<List<TIMUserProfile>>() {
                    @Override
                    public void onError(int code, String desc) {
                        cb.onError(code, desc);
                    }

                    @Override
                    public void onSuccess(List<TIMUserProfile> profiles) {
                        if (profiles.isEmpty()) cb.onError(6011, "no such user");
                        else cb.onSuccess(profiles.get(0));
                    }
                });
    }

    JSONObject toJson() throws Exception {
        JSONArray a = new JSONArray();
        for (TIMElem e : elems) a.put(e.toJson());
        return new JSONObject().put("id", msgId).put("elems", a);
    }

    /** A message as the server hands it over: {id, seq, time, convType, to, sender, elems}. */
    static TIMMessage fromJson(JSONObject o) throws Exception {
        TIMMessage m = new TIMMessage();
        m.msgId = o.getString("id");
        m.seq = o.optLong("seq");
        m.time = o.optLong("time");
        m.sender = o.optString("sender");
        m.status = TIMMessageStatus.SendSucc;
        JSONArray a = o.optJSONArray("elems");
        for (int i = 0; a != null && i < a.length(); i++) m.elems.add(TIMElem.fromJson(a.getJSONObject(i)));
        TIMConversationType type = TIMConversationType.valueOf(o.getString("convType"));
        String peer = type == TIMConversationType.C2C && !m.isSelf() ? m.sender : o.optString("to");
        m.conversation = TIMManager.getInstance().getConversation(type, peer);
        return m;
    }
}
