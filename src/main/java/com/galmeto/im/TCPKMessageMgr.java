/*
 * Carries anchor-to-anchor PK commands as custom one-to-one IM messages and turns the ones
 * received into calls on a single registered TCPKListener. The send methods wrap a command code
 * and a small JSON payload together with the current user's id, nickname and avatar, and hand them
 * to MessageBuilder. Incoming messages reach onPKMessage only after setListener has registered
 * this instance with MessageReceiver. Received messages are marked read and then dispatched by
 * their "userAction" code. The listener field is the state that setListener and onPKMessage share.
 */
package com.galmeto.im;

import com.quararen.logger.LogUtil;
import com.quararen.ut.AppCache;
import com.galmeto.im.msg.BaseCustomMessage;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class TCPKMessageMgr implements MessageReceiver.C2CPKListener {

    /**
     * Callbacks for decoded PK commands; the userId passed to each is the IM sender of the
     * message, not the "userId" field inside the payload.
     */
    public interface TCPKListener {
        void onPkStart(String userId, String nickName, String headPic,
                       String playUrl);//自定义消息PK开始

        void onPkRefused(String userId, String reason);//PK被拒绝

        void onPlayUrlChanged(String userId, String newPlayUrl);//播放地址更新

        void onPkEnded(String userId);//PK结束
    }

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static TCPKMessageMgr instance = new TCPKMessageMgr();
    private TCPKListener listener;

    private TCPKMessageMgr() {
    }

    public static TCPKMessageMgr getInstance() {
        return instance;
    }

    /**
     * One custom element carries the command code, the sender's identity from
     * IMManager.userinfoProvider and the payload string under "param", which is the key
     * onPKMessage and isPkMessage read back.
     */
    private void sendC2CCustomElem(final String toUserId, final int cmdType, final String params, TIMValueCallBack<TIMMessage> cb) {
        new MessageBuilder(TIMConversationType.C2C, toUserId).addOption(
                new ElemOption(TIMElemType.Custom)
                        .addOption("userAction", cmdType)
                        .addOption("userId", IMManager.userinfoProvider.getUid())
                        .addOption("nickName", IMManager.userinfoProvider.getNickName())
                        .addOption("headPic", IMManager.userinfoProvider.getHeadPic())
                        .addOption("param", params)
        )
                .send(cb);
    }

    /**
     * Fire-and-forget: the outcome is only logged, and callers get no success or failure signal.
     */
    private void sendC2CAction(final String toUserId, final int cmdType, final String params) {
        LogUtil.debug("发送pk消息---》" + cmdType);

        sendC2CCustomElem(toUserId, cmdType, params, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                LogUtil.error("sendC2CMessage failed, cmd = " + cmdType + " toUserId = " + toUserId);
            }

            @Override
            public void onSuccess(TIMMessage msg) {
                LogUtil.debug("sendC2CMessage success, cmd = " + cmdType + " toUserId = " + toUserId);
            }
        });
    }

    /**
     * Group counterpart of sendC2CAction, logging the result of sendGroupCustomElem the same way.
     */
    private void sendGroupAction(final String groupId, final int cmdType, final String params) {
        LogUtil.debug("发送pk消息---》" + cmdType);
        sendGroupCustomElem(groupId, cmdType, params, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                LogUtil.error("sendRoomMessage failed, cmd = " + cmdType + " toUserId = " + groupId);
            }

            @Override
            public void onSuccess(TIMMessage msg) {
                LogUtil.debug("sendRoomMessage success, cmd = " + cmdType + " toUserId = " + groupId);
            }
        });
    }

    /**
     * Same fields as sendC2CCustomElem, except that the payload goes under "actionParam" instead
     * of "param".
     */
    private void sendGroupCustomElem(final String groupId, final int cmdType, final String actionParam, TIMValueCallBack<TIMMessage> cb) {
        new MessageBuilder(TIMConversationType.Group, groupId).addOption(
                new ElemOption(TIMElemType.Custom)
                        .addOption("userAction", cmdType)
                        .addOption("userId", IMManager.userinfoProvider.getUid())
                        .addOption("nickName", IMManager.userinfoProvider.getNickName())
                        .addOption("headPic", IMManager.userinfoProvider.getHeadPic())
                        .addOption("actionParam", actionParam)
        ).send(cb);
    }

    /**
     * Both read-receipt callbacks are empty, so a failure to mark the message read is silently
     * ignored.
     */
    private void markMessageRead(TIMConversation timConversation, TIMMessage timMessage) {
        TIMConversationExt ext = new TIMConversationExt(timConversation);
        ext.setReadMessage(timMessage, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess() {
            }
        });
    }

    @Override
    public void onPKMessage(BaseCustomMessage liveIMMessage) {
        // Drops echoes of this user's own messages by comparing the IM sender with the current
        // uid.
        if (liveIMMessage.getSender().equals(IMManager.userinfoProvider.getUid()))
            return;
        String dataJson = liveIMMessage.getDataJson();
        try {
            // A payload that is not a JSON object fails the cast with ClassCastException, which
            // the catch below swallows.
            JSONObject dataBean = (JSONObject) new JSONTokener(dataJson).nextValue();
            int cmdType = dataBean.optInt("userAction");
            String userId = liveIMMessage.getSender();
            final String nickName = dataBean.optString("nickName");
            final String headPic = dataBean.optString("headPic");
            String param = dataBean.optString("param");

            // The message is marked read before dispatch, so messages with unknown codes are
            // marked read too.
            markMessageRead(liveIMMessage.getTimMessage().getConversation(), liveIMMessage.getTimMessage());
            // ---------------主播 PK 小助手-------------
            if (10007 == cmdType) { // PK 开始
                final String videoParam = param;
                // The param is itself JSON text; for example param {"playUrl":"u1"} leads to
                // onPkStart(sender, nickName, headPic, "u1"). An empty param makes nextValue
                // throw, so no callback is made.
                JSONObject videoDataBean = (JSONObject) new JSONTokener(videoParam).nextValue();
                String multiPlayUrl = videoDataBean.optString("playUrl");

                listener.onPkStart(userId, nickName, headPic, multiPlayUrl);
            } else if (10008 == cmdType) { // 播放地址更新
                final String videoParam = param;
                JSONObject videoDataBean = (JSONObject) new JSONTokener(videoParam).nextValue();
                String playerUrl = videoDataBean.optString("playUrl");
                listener.onPlayUrlChanged(userId, playerUrl);
            } else if (10009 == cmdType) { // PK 被拒绝
                final String videoParam = param;
                JSONObject videoDataBean = (JSONObject) new JSONTokener(videoParam).nextValue();
                String reason = videoDataBean.optString("reason");
                // A missing or empty reason is replaced by the localized pk_refuse string
                // resource.
                if (reason.isEmpty()) {
                    reason = AppCache.getApp().getResources().getString(R.string.pk_refuse);
                }
                listener.onPkRefused(userId, reason);
            } else if (100010 == cmdType) { // PK 结束
                listener.onPkEnded(userId);
            }
        } catch (Exception e) {
            // Any parse or cast failure ends handling with only a stack trace, and the listener is
            // not called.
            e.printStackTrace();
        }

    }

    // 检查信息是否是 pk 消息
    public boolean isPkMessage(BaseCustomMessage liveIMMessage) {
        try {
            String dataJson = liveIMMessage.getDataJson();
            JSONObject dataBean = (JSONObject) new JSONTokener(dataJson).nextValue();
            int cmdType = dataBean.optInt("userAction");
            String userId = dataBean.optString("userId");
            String nickName = dataBean.optString("nickName");
            String headPic = dataBean.optString("headPic");
            String param = dataBean.optString("param");
            if (10007 == cmdType || 10008 == cmdType ||
                    10009 == cmdType || 100010 == cmdType) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * otherRoom is used as the one-to-one recipient id, and the payload is {"playUrl":
     * multiPlayUrl}.
     */
    public void sendPlayUrlUpdate(String otherRoom, String multiPlayUrl) {
        final JSONObject param = new JSONObject();
        // If put fails, the empty object is still sent as "{}", which gives the receiver an empty
        // playUrl.
        try {
            param.put("playUrl", multiPlayUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendC2CAction(otherRoom, 10008, param.toString());
    }

    public void sendPkEnd(String otherRoom) {
        // An empty payload is enough because the receiver does not parse param for the end code.
        sendC2CAction(otherRoom, 100010, "");
    }

    public void sendPkRefuse(String otherRoom, String reason) {
        final JSONObject param = new JSONObject();
        try {
            // With a null reason, org.json's put removes the key, so the receiver sees an empty
            // reason and shows its default text.
            param.put("reason", reason);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendC2CAction(otherRoom, 10009, param.toString());
    }

    public void sendPkStart(String otherRoom, String multiPlayUrl) {
        final JSONObject param = new JSONObject();
        try {
            param.put("playUrl", multiPlayUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendC2CAction(otherRoom, 10007, param.toString());
    }

    public void setListener(TCPKListener _listener) {
        // Null unregisters this instance from MessageReceiver, and a non-null listener registers
        // it; onPKMessage receives nothing until a listener has been set.
        if (_listener == null) {
            listener = null;
            MessageReceiver.getInstance().removeC2CPKListener(this);
        } else {
            listener = _listener;
            MessageReceiver.getInstance().addC2CPKListener(this);
        }
    }
}
