/* Stand-in for the Tencent IM SDK's TIMConversation (not served here): a one-to-one, group or system conversation: sending, history, unread count, read mark, draft. */
package com.tencent.imsdk;

import com.tencent.imsdk.ext.message.TIMMessageDraft;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;
    long unread;
    TIMMessage lastMsg;
    private TIMMessageDraft draft;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public String getPeer() {
        return peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> cb) {
        send(msg, false, cb);
    }

    /** Sent only to members online now; kept in no history. */
    public void sendOnlineMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> cb) {
        send(msg, true, cb);
    }

    private void send(TIMMessage msg, boolean online, TIMValueCallBack<TIMMessage> cb) {
        msg.conversation = this;
        msg.sender = TIMManager.getInstance().getLoginUser();
        msg.status = TIMMessageStatus.Sending;
        TIMBackend.async(() -> {
            try {
                for (TIMElem e : msg.elems) e.prepare();
                JSONObject r = (JSONObject) TIMBackend.post("im/send", "convType", type.name(), "to", peer,
                        "online", online ? 1 : 0, "msg", msg.toJson().toString());
                msg.seq = r.optLong("seq");
                msg.time = r.optLong("time");
                msg.status = TIMMessageStatus.SendSucc;
                if (!online) lastMsg = msg;
                return msg;
            } catch (Exception e) {
                msg.status = TIMMessageStatus.SendFail;
                throw e;
            }
        }, cb);
    }

    /** Up to count messages before last (or the newest), newest first. */
    public void getMessage(int count, TIMMessage last, TIMValueCallBack<List<TIMMessage>> cb) {
        TIMBackend.async(() -> {
            JSONArray a = (JSONArray) TIMBackend.post("im/history", "convType", type.name(), "to", peer,
                    "count", count, "before", last == null ? null : last.seq);
            List<TIMMessage> out = new ArrayList<>();
            for (int i = 0; i < a.length(); i++) {
                TIMMessage m = TIMMessage.fromJson(a.getJSONObject(i));
                if (!TIMManager.getInstance().removed.contains(m.msgId)) out.add(m);
            }
            return out;
        }, cb);
    }

    /** Marks the conversation read up to msg (null: everything). */
    public void setReadMessage(TIMMessage msg, TIMCallBack cb) {
        unread = 0;
        TIMBackend.async(() -> TIMBackend.post("im/read", "convType", type.name(), "to", peer,
                "seq", msg == null ? null : msg.seq), cb);
    }

    public long getUnreadMessageNum() {
        return unread;
    }

    public TIMMessage getLastMsg() {
        return lastMsg;
    }

    public boolean hasDraft() {
        return draft != null;
    }

    public TIMMessageDraft getDraft() {
        return draft;
    }

    /** An empty draft (no elements, no data) clears the draft. */
    public void setDraft(TIMMessageDraft draft) {
        boolean empty = draft == null || draft.getElems().isEmpty() && (draft.getUserDefinedData() == null || draft.getUserDefinedData().length == 0);
        this.draft = empty ? null : draft;
    }
}
