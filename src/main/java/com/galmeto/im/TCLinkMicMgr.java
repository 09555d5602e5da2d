package com.galmeto.im;

import com.galmeto.im.msg.BaseCustomMessage;
import com.galmeto.im.msg.IMMessage;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElemType;

import org.json.JSONObject;

/**
 * 连麦信令: co-host requests and answers travel as one-to-one custom messages
 * {"userAction": cmd, "userId", "param"} between the viewer and the anchor (the anchor's id is
 * the room id), next to the PK commands 10007-100010.
 */
public class TCLinkMicMgr implements MessageReceiver.C2CPrivateListener {
    private static final int CMD_REQUEST = 10001;
    private static final int CMD_RESPONSE = 10002;
    private static final int CMD_CANCEL = 10003;
    private static final int CMD_QUIT = 10004;
    private static final int CMD_STREAM = 10005;

    private static final TCLinkMicMgr instance = new TCLinkMicMgr();
    private TCLinkMicListener listener;

    public interface TCLinkMicListener {
        void onLinkMicResponse(String liveRoomId, int status, String data);

        void onLinkMicCanceled(String data);

        void onReceiveLinkMicRequest(String data, String liveRoomId);

        void onReceiveStreamUrl(String streamUrl, String subRoomId);

        void onLinkMicEnded();
    }

    private TCLinkMicMgr() {
        MessageReceiver.getInstance().addC2CPrivateListener(this);
    }

    public static TCLinkMicMgr getInstance() {
        return instance;
    }

    public void setLinkMicListener(TCLinkMicListener listener) {
        this.listener = listener;
    }

    /** Viewer asks the anchor of roomId to co-host. */
    public void sendLinkMicRequest(String roomId) {
        send(roomId, CMD_REQUEST, roomId);
    }

    /** Anchor answers a request: status 1 accepted, 2 refused, with the reason or the anchor's id. */
    public void sendLinkMicResponse(String userId, int status, String data) {
        try {
            send(userId, CMD_RESPONSE, new JSONObject().put("status", status).put("data", data).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Anchor ends the co-host session of userId. */
    public void cancelLinkMic(String userId) {
        send(userId, CMD_CANCEL, "");
    }

    /** Viewer leaves the co-host session of roomId. */
    public void quitLinkMic(String roomId, String uid) {
        send(roomId, CMD_QUIT, uid);
    }

    /** Viewer tells the anchor the stream it pushes. */
    public void notifyLinkMicJoin(String roomId, String uid, String streamId) {
        send(roomId, CMD_STREAM, streamId);
    }

    private void send(String peer, int cmd, String param) {
        new MessageBuilder(TIMConversationType.C2C, peer).addOption(
                new ElemOption(TIMElemType.Custom)
                        .addOption("userAction", cmd)
                        .addOption("userId", IMManager.userinfoProvider.getUid())
                        .addOption("param", param)
        ).send(null);
    }

    @Override
    public void receivePrivateMsg(IMMessage message) {
        if (listener == null || !(message instanceof BaseCustomMessage)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(((BaseCustomMessage) message).getDataJson());
            String sender = message.getSender();
            String param = json.optString("param");
            switch (json.optInt("userAction")) {
                case CMD_REQUEST:
                    listener.onReceiveLinkMicRequest(sender, param);
                    break;
                case CMD_RESPONSE:
                    JSONObject answer = new JSONObject(param);
                    listener.onLinkMicResponse(sender, answer.optInt("status"), answer.optString("data"));
                    break;
                case CMD_CANCEL:
                    listener.onLinkMicCanceled(sender);
                    break;
                case CMD_QUIT:
                    listener.onLinkMicEnded();
                    break;
                case CMD_STREAM:
                    listener.onReceiveStreamUrl(param, sender);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
