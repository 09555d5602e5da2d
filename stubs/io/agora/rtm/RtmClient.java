/* Stand-in for the Agora RTM SDK's RtmClient (not served here): the client: login, logout, peer messages, channels, call manager. It talks to the backend stand-in's rtm/ endpoints at the host the system property "rtm.server" (else "im.server", else the app's EnvironmentConfig.HOST_URL) names; after login a worker long-polls rtm/poll and hands events to the listeners on that worker thread, as the SDK does on its own thread. */
package io.agora.rtm;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RtmClient {
    interface Task<T> {
        T run() throws Exception;
    }

    static class RtmException extends Exception {
        final int code;

        RtmException(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static final ExecutorService WORKER = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "rtm");
        t.setDaemon(true);
        return t;
    });

    private final RtmClientListener listener;
    private final RtmCallManager callManager = new RtmCallManager(this);
    final Map<String, RtmChannel> channels = new ConcurrentHashMap<>();
    final Map<String, LocalInvitation> invitations = new ConcurrentHashMap<>();
    private final Map<String, RemoteInvitation> remote = new ConcurrentHashMap<>();
    private volatile String userId = "";
    /**
     * Bumped by login, logout and release; a poll loop stops once this no longer matches the value
     * it started with.
     */
    private volatile int session;

    RtmClient(RtmClientListener listener) {
        this.listener = listener;
    }

    public static RtmClient createInstance(Context context, String appId, RtmClientListener listener) {
        return new RtmClient(listener);
    }

    public RtmCallManager getRtmCallManager() {
        return callManager;
    }

    public RtmMessage createMessage() {
        return new RtmMessage("");
    }

    public RtmMessage createMessage(String text) {
        return new RtmMessage(text);
    }

    public RtmChannel createChannel(String channelId, RtmChannelListener channelListener) {
        RtmChannel c = new RtmChannel(this, channelId, channelListener);
        channels.put(channelId, c);
        return c;
    }

    /** The token is Agora's own; the stand-in takes it unchecked. */
    public void login(String token, String uid, ResultCallback<Void> cb) {
        call(cb, () -> {
            userId = uid;
            int s = ++session;
            String serverSession = ((JSONObject) post("rtm/login")).getString("session");
            if (listener != null) listener.onConnectionStateChanged(3, 2);
            WORKER.execute(() -> poll(s, serverSession));
            return null;
        });
    }

    public void logout(ResultCallback<Void> cb) {
        call(cb, () -> {
            session++;
            post("rtm/logout");
            userId = "";
            if (listener != null) listener.onConnectionStateChanged(1, 5);
            return null;
        });
    }

    /**
     * options is ignored here; the SDK reads it for offline and historical messaging.
     */
    public void sendMessageToPeer(String peerId, RtmMessage message, SendMessageOptions options, ResultCallback<Void> cb) {
        call(cb, () -> {
            post("rtm/peer/send", "to", peerId, "text", message.getText());
            return null;
        });
    }

    /**
     * Only stops the poll loop; the backend is not told, and calls made afterwards still go
     * through.
     */
    public void release() {
        session++;
    }

    <T> void call(ResultCallback<T> cb, Task<T> task) {
        // Callbacks fire on the worker thread; a backend error keeps its code, any other exception
        // becomes code 1 with its text.
        WORKER.execute(() -> {
            try {
                T t = task.run();
                if (cb != null) cb.onSuccess(t);
            } catch (RtmException e) {
                if (cb != null) cb.onFailure(new ErrorInfo(e.code, e.getMessage()));
            } catch (Exception e) {
                if (cb != null) cb.onFailure(new ErrorInfo(1, String.valueOf(e)));
            }
        });
    }

    /**
     * A failed request is retried after one second; an offline reply ends the loop.
     */
    private void poll(int s, String serverSession) {
        while (s == session) {
            try {
                JSONObject r = (JSONObject) post("rtm/poll", "session", serverSession, "wait", 20000);
                if (s != session) return;
                if (r.optBoolean("offline")) {
                    if (listener != null) listener.onConnectionStateChanged(5, 8);
                    return;
                }
                JSONArray a = r.optJSONArray("events");
                for (int i = 0; a != null && i < a.length(); i++) dispatch(a.getJSONObject(i));
            } catch (Exception e) {
                if (s != session) return;
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ignored) {
                }
            }
        }
    }

    /**
     * Events for unknown channels or untracked invitations are dropped; a sent invitation leaves
     * the map on any kind except localReceivedByPeer.
     */
    private void dispatch(JSONObject e) {
        String kind = e.optString("kind");
        RtmChannel channel = channels.get(e.optString("channel"));
        RtmCallEventListener calls = callManager.listener;
        String id = e.optString("id");
        switch (kind) {
            case "peerMessage":
                if (listener != null) listener.onMessageReceived(new RtmMessage(e.optString("text")), e.optString("from"));
                break;
            case "channelMessage":
                if (channel != null) channel.listener.onMessageReceived(new RtmMessage(e.optString("text")),
                        new RtmChannelMember(e.optString("from"), channel.getId()));
                break;
            case "memberJoined":
            case "memberLeft":
                if (channel == null) break;
                RtmChannelMember member = new RtmChannelMember(e.optString("from"), channel.getId());
                if (kind.equals("memberJoined")) channel.listener.onMemberJoined(member);
                else channel.listener.onMemberLeft(member);
                channel.listener.onMemberCountUpdated(e.optInt("count"));
                break;
            case "remoteReceived": {
                RemoteInvitation inv = new RemoteInvitation(id, e.optString("caller"), e.optString("content"), e.optString("channelId"));
                remote.put(id, inv);
                if (calls != null) calls.onRemoteInvitationReceived(inv);
                break;
            }
            case "remoteAccepted":
            case "remoteRefused":
            case "remoteCanceled": {
                RemoteInvitation inv = remote.remove(id);
                if (inv == null || calls == null) break;
                if (kind.equals("remoteAccepted")) calls.onRemoteInvitationAccepted(inv);
                else if (kind.equals("remoteRefused")) calls.onRemoteInvitationRefused(inv);
                else calls.onRemoteInvitationCanceled(inv);
                break;
            }
            default: {
                LocalInvitation inv = invitations.get(id);
                if (inv == null || calls == null) break;
                inv.setResponse(e.optString("response"));
                if (kind.equals("localReceivedByPeer")) {
                    calls.onLocalInvitationReceivedByPeer(inv);
                    break;
                }
                invitations.remove(id);
                if (kind.equals("localAccepted")) calls.onLocalInvitationAccepted(inv, inv.getResponse());
                else if (kind.equals("localRefused")) calls.onLocalInvitationRefused(inv, inv.getResponse());
                else if (kind.equals("localCanceled")) calls.onLocalInvitationCanceled(inv);
            }
        }
    }

    /**
     * An empty rtm.server does not fall back to im.server; it goes straight to HOST_URL.
     */
    static String server() {
        String url = System.getProperty("rtm.server", System.getProperty("im.server"));
        if (url == null || url.isEmpty()) {
            try {
                url = (String) Class.forName("com.galmeto.base.env.EnvironmentConfig").getField("HOST_URL").get(null);
            } catch (Exception e) {
                url = "";
            }
        }
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * A null value skips its pair; a reply with a code other than 200 throws RtmException carrying
     * that code.
     */
    Object post(String path, Object... kv) throws Exception {
        StringBuilder form = new StringBuilder("uid=").append(URLEncoder.encode(userId, "UTF-8"));
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] == null) continue;
            form.append('&').append(kv[i]).append('=').append(URLEncoder.encode(String.valueOf(kv[i + 1]), "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setConnectTimeout(10000);
        c.setReadTimeout(40000);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream os = c.getOutputStream()) {
            os.write(form.toString().getBytes("UTF-8"));
        }
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) bo.write(buf, 0, n);
        in.close();
        JSONObject answer = new JSONObject(bo.toString("UTF-8"));
        if (answer.optInt("code") != 200) throw new RtmException(answer.optInt("code"), answer.optString("message"));
        return answer.opt("data");
    }
}
