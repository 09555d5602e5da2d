/* Stand-in for the Tencent IM SDK's TIMManager (not served here): the SDK entry: init, login with uid and user signature against the server, conversations, message listeners. After login a worker long-polls the server (im/poll) and hands each batch of new messages (newest first) to the listeners on the main thread. */
package com.tencent.imsdk;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class TIMManager {
    private static final TIMManager INSTANCE = new TIMManager();

    private boolean inited;
    private TIMSdkConfig sdkConfig;
    private TIMUserConfig userConfig = new TIMUserConfig();
    private volatile String loginUser = "";
    volatile String userSig = "";
    private volatile int session;
    private final List<TIMMessageListener> messageListeners = new CopyOnWriteArrayList<>();
    private final List<TIMMessageUpdateListener> updateListeners = new CopyOnWriteArrayList<>();
    private final Map<String, TIMConversation> conversations = new LinkedHashMap<>();
    final Map<String, Integer> customInts = new ConcurrentHashMap<>();
    final Set<String> removed = ConcurrentHashMap.newKeySet();

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public String getVersion() {
        // This stub gives a fixed string rather than the version of a real SDK build.
        return "4.0-standin";
    }

    public int init(Context context, TIMSdkConfig config) {
        sdkConfig = config;
        inited = true;
        return 0;
    }

    public boolean isInited() {
        return inited;
    }

    public boolean unInit() {
        session++;
        inited = false;
        loginUser = "";
        return true;
    }

    public TIMUserConfig getUserConfig() {
        return userConfig;
    }

    public void setUserConfig(TIMUserConfig config) {
        userConfig = config;
    }

    public void addMessageListener(TIMMessageListener listener) {
        if (!messageListeners.contains(listener)) messageListeners.add(listener);
    }

    public void removeMessageListener(TIMMessageListener listener) {
        messageListeners.remove(listener);
    }

    public void addMessageUpdateListener(TIMMessageUpdateListener listener) {
        // Listeners added here are kept in a private list that nothing in this class ever calls,
        // unlike the SDK, which notifies them when messages are updated.
        updateListeners.add(listener);
    }

    public void removeMessageUpdateListener(TIMMessageUpdateListener listener) {
        updateListeners.remove(listener);
    }

    public String getLoginUser() {
        return loginUser;
    }

    public void login(String identifier, String sig, TIMCallBack cb) {
        if (!inited) {
            TIMBackend.main(() -> cb.onError(6013, "sdk not initialized"));
            return;
        }
        session++;
        // The user logged in so far stays the login user until the new login answers, so sends made meanwhile go out.
        TIMBackend.async(() -> {
            JSONObject r = (JSONObject) TIMBackend.post("im/login", "imUser", identifier, "userSig", sig);
            userSig = sig;
            loginUser = identifier;
            int s = ++session;
            synchronized (conversations) {
                conversations.clear();
            }
            JSONArray convs = r.optJSONArray("conversations");
            for (int i = 0; convs != null && i < convs.length(); i++) {
                JSONObject c = convs.getJSONObject(i);
                TIMConversation conv = getConversation(TIMConversationType.valueOf(c.getString("convType")), c.getString("peer"));
                conv.unread = c.optLong("unread");
            }
            startPolling(s, r.optString("session"));
            return null;
        }, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                cb.onError(code, desc);
            }

            @Override
            public void onSuccess() {
                if (userConfig.connListener != null) userConfig.connListener.onConnected();
                cb.onSuccess();
                if (userConfig.refreshListener != null) {
                    userConfig.refreshListener.onRefresh();
                    userConfig.refreshListener.onRefreshConversation(getConversationList());
                }
            }
        });
    }

    public void logout(TIMCallBack cb) {
        String user = loginUser;
        session++;
        TIMBackend.async(() -> user.isEmpty() ? null : TIMBackend.post("im/logout"), new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                loginUser = "";
                if (cb != null) cb.onError(code, desc);
            }

            @Override
            public void onSuccess() {
                loginUser = "";
                if (cb != null) cb.onSuccess();
            }
        });
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        synchronized (conversations) {
            String key = type.name() + ":" + peer;
            TIMConversation c = conversations.get(key);
            if (c == null) {
                c = new TIMConversation(type, peer);
                conversations.put(key, c);
            }
            return c;
        }
    }

    public List<TIMConversation> getConversationList() {
        synchronized (conversations) {
            return new ArrayList<>(conversations.values());
        }
    }

    public boolean deleteConversation(TIMConversationType type, String peer) {
        synchronized (conversations) {
            conversations.remove(type.name() + ":" + peer);
        }
        TIMBackend.async(() -> TIMBackend.post("im/conversation/delete", "convType", type.name(), "to", peer, "msgs", 0), (TIMCallBack) null);
        return true;
    }

    public boolean deleteConversationAndLocalMsgs(TIMConversationType type, String peer) {
        synchronized (conversations) {
            conversations.remove(type.name() + ":" + peer);
        }
        TIMBackend.async(() -> TIMBackend.post("im/conversation/delete", "convType", type.name(), "to", peer, "msgs", 1), (TIMCallBack) null);
        return true;
    }

    private void startPolling(int s, String serverSession) {
        TIMBackend.worker(() -> {
            while (s == session) {
                try {
                    JSONObject r = (JSONObject) TIMBackend.post("im/poll", "session", serverSession, "wait", 20000);
                    if (s != session) return;
                    if (r.optBoolean("offline")) {
                        session++;
                        loginUser = "";
                        TIMBackend.main(() -> {
                            if (userConfig.userStatusListener != null) userConfig.userStatusListener.onForceOffline();
                        });
                        return;
                    }
                    JSONArray a = r.optJSONArray("msgs");
                    if (a == null || a.length() == 0) continue;
                    List<TIMMessage> msgs = new ArrayList<>();
                    for (int i = 0; i < a.length(); i++) msgs.add(0, TIMMessage.fromJson(a.getJSONObject(i)));
                    TIMBackend.main(() -> deliver(msgs));
                } catch (TIMBackend.IMException e) {
                    if (s != session) return;
                    if (e.code == 70001) {
                        session++;
                        TIMBackend.main(() -> {
                            if (userConfig.userStatusListener != null) userConfig.userStatusListener.onUserSigExpired();
                        });
                        return;
                    }
                    pause();
                } catch (Exception e) {
                    if (s != session) return;
                    pause();
                }
            }
        });
    }

    private static void pause() {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException ignored) {
        }
    }

    private void deliver(List<TIMMessage> msgs) {
        List<TIMConversation> touched = new ArrayList<>();
        for (TIMMessage m : msgs) {
            TIMConversation c = m.conversation;
            if (c.lastMsg == null || c.lastMsg.seq < m.seq) c.lastMsg = m;
            if (!m.isSelf()) c.unread++;
            if (!touched.contains(c)) touched.add(c);
        }
        for (TIMMessageListener l : messageListeners) {
            if (l.onNewMessages(msgs)) break;
        }
        if (userConfig.refreshListener != null) userConfig.refreshListener.onRefreshConversation(touched);
    }
}
