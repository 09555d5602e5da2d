/*
 * A shared Socket.IO client for the "/buyGrab" namespace on EnvironmentConfig.HOST_SOCKET.
 * onCreateSocket creates and connects the socket and adds an Authorization header, built by
 * authContent from the user id and token, to each transport request. Listeners keep isAuthed and
 * connectCount current: only the "authenticated" event sets isAuthed, and disconnects, connect
 * errors, reconnect attempts and closeSocket clear it. joinRoom, createRoom and leaveRoom do
 * nothing until getAuthed is true. roomListMap records rooms already entered so their "refresh"
 * flag can change. sendGift emits "roomMsg" whenever a socket exists and passes the server's ack
 * text to a GiftListener.
 */
package com.galmeto.base.widget;

import android.text.TextUtils;
import android.util.Log;

import com.quararen.logger.LogUtil;
import com.quararen.ut.AppCache;
import com.quararen.ut.AppUtil;
import com.galmeto.base.BaseApplication;
import com.galmeto.base.encrypt.Encryption;
import com.galmeto.base.encrypt.Md5;
import com.galmeto.base.env.EnvironmentConfig;
import com.galmeto.base.helper.UserInfoManager;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;
import io.socket.engineio.client.Transport;

import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

public class SocketIOUtils {

    /**
     * Digit table for _10_to_62: a digit value d is written as charSet[d], with d from 0 to 61.
     */
    private static char[] charSet = "0123456789abcdefghigklmnopqrstuvwxyzABCDEFGHIGKLMNOPQRSTUVWXYZ".toCharArray();
    /**
     * Static switch; when it is false, the next reconnect attempt closes the socket.
     */
    public static boolean isUseSocket = true; //是否开启 socket

    /**
     * Converts a number to base 62 by taking remainders. For 125: 125 - 2*62 = 1 is pushed, rest
     * becomes 2, then 2 is pushed, and popping gives charSet[2] followed by charSet[1]. An input
     * of 0 gives an empty string, and only non-negative input keeps the indexes in range.
     */
    public static String _10_to_62(long number) {
        Long rest = number;
        Stack<Character> stack = new Stack<Character>();
        StringBuilder result = new StringBuilder(0);
        while (rest != 0) {
            // rest - (rest / 62 * 62) is rest modulo 62, which is the lowest base-62 digit.
            stack.add(charSet[new Long((rest - (rest / 62 * 62))).intValue()]);
            rest = rest / 62;
        }
        // Digits are produced lowest first, so popping the stack puts the highest digit first.
        for (; !stack.isEmpty(); ) {
            result.append(stack.pop());
        }
        return result.toString();

    }

    /**
     * Builds the header value "<id in base 62>_<digest>". The digest comes from
     * Encryption.encrytSHA256, given the MD5 of "id%token" and the base-62 id. Any exception is
     * printed and null is returned.
     */
    final String authContent(long id, String token) {
        try {
            String md5 = Md5.md5(id + "%" + token);
            String code62 = _10_to_62(id);
            StringBuilder authStringBuilder = new StringBuilder();
            authStringBuilder.append(code62);
            authStringBuilder.append("_");
            String authm = Encryption.encrytSHA256(md5, code62 + "");
            authStringBuilder.append(authm);
            return authStringBuilder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private AuthListener authListener;

    /**
     * Set to true only by the "authenticated" listener. getAuthed also needs a live connected
     * socket.
     */
    private boolean isAuthed; //是否已经鉴权成功

    public static final String EVENT_CREATE_ROOM = "createRoom";
    public static final String EVENT_JOIN_ROOM = "join";

    /**
     * Namespace path appended to HOST_SOCKET when onCreateSocket builds the socket URI.
     */
    public final String buyGrab = "/buyGrab";

    //各房间的状态：joined
    private Map<String, String> roomListMap = new HashMap<>();


    /**
     * Replaced by each onCreateSocket call and set to null by closeSocket; getAuthed returns false
     * while it is null.
     */
    private Socket mSocket;
    /**
     * Set to 0 by onCreateSocket, on connect and by closeSocket, and raised by each reconnect
     * attempt; it is only used in logs.
     */
    private int connectCount; //重连次数
    private RefreshMemberListener refreshMemberListener;


    public SocketIOUtils() {
    }


    /**
     * Holder class so the shared instance is created the first time getInstance reads it.
     */
    private static class SocketIOUtilsHolder {
        private static SocketIOUtils instance = new SocketIOUtils();
    }

    public static SocketIOUtils getInstance() {
        return SocketIOUtilsHolder.instance;
    }

    //刷新成员列表
    public static final String EVENT_REFRESH_MEMBER_LIST = "refreshMemberList";

    //刷新成员列表
    private Emitter.Listener onRefreshMemberList = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.d("socket", "socket-刷新成员列表");

            // The first event argument, as a string, goes to the registered RefreshMemberListener;
            // events with no arguments are ignored.
            if (args.length > 0) {
                String str = args[0].toString();
                if (refreshMemberListener != null) {
                    refreshMemberListener.onRefreshMember(str);
                }
            }
        }
    };

    //socket连接成功回调
    private Emitter.Listener onConnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            // A connect alone does not set isAuthed; that waits for the server's "authenticated"
            // event.
            connectCount = 0;
        }
    };

    //socket鉴权回调
    private Emitter.Listener onAuthenticated = new Emitter.Listener() {
        @Override
        public void call(Object... objects) {
            LogUtil.info("socket鉴权通过");
            isAuthed = true;
            if (objects.length > 0) {
                LogUtil.info("socket鉴权结果： " + objects[0].toString());
            }
            // The listener is told on every "authenticated" event, so also after each reconnect
            // that authenticates again.
            if (authListener != null) {
                authListener.OnAuthed();
            }

        }
    };

    //socket断开回调
    private Emitter.Listener onDisconnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            LogUtil.info("socket断开socket连接回调 ");
            isAuthed = false;
            if (authListener != null) {
                authListener.onDisconnect();
            }
        }
    };


    //socket连接错误回调
    private Emitter.Listener onConnectError = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            isAuthed = false;
            // Reads args[0], so it expects the error event to carry at least one argument.
            LogUtil.info("socket--连接 失败" + args[0]);
        }
    };


    //连接超时
    private Emitter.Listener onConnectTimeoutError = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            LogUtil.info("socket--连接 超时" + args[0]);
        }
    };


    //重连相关事件监听
    private Emitter.Listener onConnectPing = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            LogUtil.info("socket--连接 onConnectPing...");
        }
    };


    //正在重连 -第Num次reconnect_attempt
    private Emitter.Listener reconnectAttempt = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            // A reconnect attempt clears isAuthed, so room calls are ignored until the server
            // authenticates again.
            isAuthed = false;
            connectCount++;
            LogUtil.info("socket--开始重连 次数" + connectCount);
            if (!isUseSocket) {
                closeSocket();
            }
        }
    };


    /**
     * Sends "join" with the room id and a "refresh" flag. The flag is "1" the first time a room is
     * entered after the last leaveRoom and "0" after that: join "A" sends "1", a second join of
     * "A" sends "0", and after leaveRoom it sends "1" again.
     */
    public void joinRoom(final String roomId) {

        if (!getAuthed()) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("rid", roomId);
            String refresh = roomListMap.containsKey(roomId) ? "0" : "1";
            json.put("refresh", refresh);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        LogUtil.info("socket加入房间消息" + json.toString());
        if (null != mSocket) {
            mSocket.emit(EVENT_JOIN_ROOM, json);
        }
        // The room is recorded after sending, so the next join or create for the same id sends
        // refresh "0".
        roomListMap.put(roomId, "joined");
    }

    /**
     * Shares roomListMap with joinRoom, so creating a room already joined sends refresh "0".
     */
    public void createRoom(String roomId) {
        if (!getAuthed()) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("rid", roomId);
            String refresh = roomListMap.containsKey(roomId) ? "0" : "1";
            json.put("refresh", refresh);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.info("socket创建房间消息" + json.toString());
        if (null != mSocket) {
            mSocket.emit(EVENT_CREATE_ROOM, json);
        }
        roomListMap.put(roomId, "joined");
    }

    public void leaveRoom(String roomId, String uid, String auid) {


        // Clears every recorded room, not only roomId, and does so before the auth check, so the
        // refresh flags reset even when no "leave" is sent.
        roomListMap.clear(); //立即清空掉房间
        if (!getAuthed()) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("rid", roomId);
            json.put("uid", uid);//自己的 id
            json.put("auid", auid);//主播 id
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mSocket != null) {
            // The ack from the server is only logged.
            mSocket.emit("leave", json, new Ack() {
                @Override
                public void call(Object... args) {
                    LogUtil.info("socket 离开房间回调");
                    if (args.length > 0) {
                        LogUtil.info("socket 离开房间回调 消息" + args[0].toString());
                    }
                }
            });
        }
    }

    /**
     * Sends "disconnect_request" before disconnecting, then drops the socket, so getAuthed stays
     * false until onCreateSocket runs again.
     */
    public void closeSocket() {
        LogUtil.info("socket--执行断开连接");
        isAuthed = false;
        if (null != mSocket) {
            connectCount = 0;
            mSocket.emit("disconnect_request");
            mSocket.disconnect();
            mSocket = null;
        }
    }

    public Socket getmSocket() {
        return mSocket;
    }

    /**
     * 开启 socket
     *
     * @param id
     * @param token
     */
    public void onCreateSocket(final String id, final String token) {
        try {
            // With an empty socket host nothing is created, and any earlier mSocket stays as it
            // was.
            if (TextUtils.isEmpty(EnvironmentConfig.HOST_SOCKET)) {
                return;
            }
            connectCount = 0;

            mSocket = IO.socket(EnvironmentConfig.HOST_SOCKET + buyGrab);
            // The manager fires "transport" for each transport it creates, and the inner listener
            // runs before each request. So the Authorization header is worked out again for every
            // request from the id and token captured here. id must parse as a long.
            mSocket.io().on("transport", new Emitter.Listener() {
                @Override
                public void call(Object... args) {

                    Transport transport = (Transport) args[0];
                    transport.on("requestHeaders", new Emitter.Listener() {
                        @Override
                        public void call(Object... args) {

                            Map<String, List<String>> headers = (Map<String, List<String>>) args[0];
                            // 修改消息头

                            String sig = authContent(Long.valueOf(id), token);
                            LogUtil.info("socket--sig generated");
                            List<String> list = Arrays.asList(sig);
                            headers.put("Authorization", list);


                        }
                    });

                }

            });
            LogUtil.info("socket-开始连接" + EnvironmentConfig.HOST_SOCKET);
            mSocket.connect();

            mSocket.on(Socket.EVENT_CONNECT, onConnect);
            mSocket.on(Socket.EVENT_DISCONNECT, onDisconnect);
            mSocket.on(Socket.EVENT_CONNECT_ERROR, onConnectError);
            mSocket.on(Socket.EVENT_CONNECT_TIMEOUT, onConnectTimeoutError);
            // These four reconnect events share one listener that only logs.
            mSocket.on(Socket.EVENT_RECONNECT, onConnectPing);
            mSocket.on(Socket.EVENT_RECONNECT_ERROR, onConnectPing);
            mSocket.on(Socket.EVENT_RECONNECT_FAILED, onConnectPing);
            mSocket.on(Socket.EVENT_RECONNECTING, onConnectPing);
            mSocket.on(Socket.EVENT_RECONNECT_ATTEMPT, reconnectAttempt);


            mSocket.on(EVENT_REFRESH_MEMBER_LIST, onRefreshMemberList);
            // The only place isAuthed becomes true.
            mSocket.on("authenticated", onAuthenticated);
            mSocket.on("disconnect_request", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    LogUtil.info("服务端要你断开连接");
                }
            });

        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * True only with a socket, when mSocket.connected() holds, and after an "authenticated" event that
     * nothing has cleared since.
     */
    public boolean getAuthed() {
        if (mSocket == null) {
            return false;
        }
        if (!mSocket.connected()) {
            return false;
        }
        if (!isAuthed) {
            return false;
        }
        return true;
    }

    /**
     * 抢单调用
     */
    public void sendGift(String anchorId, String roomId, String grabId, String qty, final GiftListener giftListener) {

        // Unlike the room calls, this does not check getAuthed; it only needs a non-null socket.
        // qty is sent as given, and "sp" is always 0.
        JSONObject json = new JSONObject();
        try {
            json.put("action", "buyGrab");
            json.put("uid", UserInfoManager.INSTANCE.getUserId());
            json.put("auid", anchorId);
            json.put("roomNo", roomId);
            json.put("v", AppUtil.getVersionCode(AppCache.getApp()));
            json.put("app", BaseApplication.Companion.getAppId());
            JSONObject extra = new JSONObject();
            extra.put("grabid", grabId);
            extra.put("num", qty);
            extra.put("sp", 0);
            json.put("extra", extra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mSocket != null) {

            LogUtil.info("SocketIOUtils---发送消息--->" + json.toString());
            mSocket.emit("roomMsg", json, new Ack() {
                @Override
                public void call(Object... objects) {
                    // The listener gets the first ack argument as a string; an ack with no
                    // arguments calls nothing.
                    if (objects.length > 0) {
                        String info = objects[0].toString();
                        LogUtil.info("SocketIOUtils---收到消息 --->" + info);
                        if (giftListener != null) {
                            giftListener.OnGiftInfo(info);
                        }
                    }
                }
            });
        }


    }

    /**
     * Only one listener is kept; a later call replaces it, and null turns notification off.
     */
    public void setAuthListener(AuthListener authListener) {
        this.authListener = authListener;
    }

    public void setRefreshMemberListener(RefreshMemberListener refreshMemberListener) {
        this.refreshMemberListener = refreshMemberListener;
    }


    /**
     * 用户鉴权
     */
    public interface AuthListener {
        void OnAuthed();

        void onDisconnect();
    }

    /**
     * 收到礼物
     */
    public interface GiftListener {
        void OnGiftInfo(String json);
    }

    /**
     * 刷新成员信息
     */
    public interface RefreshMemberListener {
        void onRefreshMember(String json);
    }

}
