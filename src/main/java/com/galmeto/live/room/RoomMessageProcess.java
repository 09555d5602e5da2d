/*
 * Turns the two message streams of a live room's group chat into calls on a RoomGroupMsgListener.
 * receiveGroupSystemMsg takes system text in one of two forms. An "openlogin|way|value" line
 * becomes a chat line with a user-action code. Any other line that passes the Base64 check is
 * decoded as UTF-8 JSON, and its "type" picks a branch that parses "msgBody" and calls the
 * listener. receiveRoomGroupMsg takes custom messages keyed by an integer status, with the content
 * parsed once as a ChatLineModel before the switch. System messages are dropped until
 * setEnabled(true) is called, while room messages are never gated.
 */
package com.galmeto.live.room;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;

import com.tortenex.cos.TortenexCosManager;
import com.quararen.json.JsonUtil;
import com.quararen.logger.LogUtil;
import com.quararen.toast.ToastUtil;
import com.quararen.ut.AppCache;
import com.quararen.ut.SpUtil;
import com.galmeto.base.bean.ChatLineModel;
import com.galmeto.base.bean.GiftAnimationModel;
import com.galmeto.base.bean.GuardWeek;
import com.galmeto.base.bean.GuardWeekIm;
import com.galmeto.base.bean.LhdGameResultModel;
import com.galmeto.base.bean.LhdUserBetModel;
import com.galmeto.base.bean.PKStartBean;
import com.galmeto.base.bean.PkProcessBean;
import com.galmeto.base.bean.ServicePkEndBean;
import com.galmeto.base.bean.UpLevelModel;
import com.galmeto.base.constants.SPConstant;
import com.galmeto.base.encrypt.Base64Utils;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.msg.MessageSender;
import com.galmeto.danmaku.model.AllDanmuModel;
import com.galmeto.danmaku.model.AllWorldModel;
import com.galmeto.danmaku.model.AlltransferModel;
import com.galmeto.danmaku.model.DanmakuEntity;
import com.galmeto.danmaku.model.TopNotifyBean;
import com.galmeto.im.TCChatRoomMgr;
import com.galmeto.live.R;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  直播间群聊消息处理
 */
public class RoomMessageProcess {

    /**
     * Used for the string resources of the kick, no-speak and close-live texts in
     * receiveRoomGroupMsg; the system-message branches read resources through
     * AppCache.getContext() instead.
     */
    private Context context;
    /**
     * May be null; every dispatch checks it before calling, so a null listener makes both receive
     * methods parse and then drop each message.
     */
    private RoomGroupMsgListener listener;
    /**
     * Room owner id; compared with the sender of guard changes, the uid of live warnings and the
     * userId of status 269 messages, so only events for this room act.
     */
    private String anchorId;
    /**
     * Created once in the constructor and reused to forward whispers as status 279 group messages.
     */
    private MessageSender messageSender;
    /**
     * Wraps a highlighted value in yellow and is always paired with closeTag, e.g. nickname "Ann"
     * becomes "<font color='#FFEE00'> Ann </font>", with a space inside each tag.
     */
    final String openTag = "<font color='#FFEE00'> ";
    final String closeTag = " </font>";
    /**
     * Gate read only by receiveGroupSystemMsg; false from construction, so system messages are
     * ignored until setEnabled(true).
     */
    boolean enabled = false;

    /**
     *  初始化RoomMessageProcess，处理房间群聊消息
     *  @param context 上下文
     *  @param listener 消息接收处理者
     *  @param anchorId 房间主播Id
     */
    public RoomMessageProcess(Context context, RoomGroupMsgListener listener, String anchorId) {
        // Only stores its arguments; no message is handled until a receive method is called.
        this.listener = listener;
        this.context = context;
        this.anchorId = anchorId;
        messageSender = new MessageSender();
    }

    /**
     * 处理群系统消息（openlogin 消息或 BASE64 编码的内容）
     * @param line
     */
    public void receiveGroupSystemMsg(String line, String sendUid) {
        // This outer try catches only UnsupportedEncodingException from the UTF-8 decode; JSON
        // errors are handled by the inner try, and other runtime exceptions leave the method.
        try {
            // Checked before any parsing, so while disabled even openlogin lines are dropped.
            if (!enabled){
                return;
            }
            // Uses contains rather than startsWith, so any line holding "openlogin|" anywhere
            // takes this path and never reaches the Base64 branch.
            if (line.contains("openlogin|")) {
                // The pipe is escaped because split takes a regex. Exactly three fields are
                // needed: "openlogin|qq|abc" gives ["openlogin","qq","abc"], while "openlogin|qq|"
                // gives two fields (split drops trailing empties) and is dropped, as is a value
                // holding another pipe.
                String[] infos = line.split("\\|");
                if (infos.length != 3) {
                    return;
                }
                // The login way selects the status code passed to notifyUserAction; a way other
                // than the three listed matches no case and nothing is sent.
                String way = infos[1];
                switch (way) {
                    case "weixin":
                        notifyUserAction(infos[2], 255);
                        break;
                    case "qq":
                        notifyUserAction(infos[2], 256);
                        break;
                    case "weibo":
                        notifyUserAction(infos[2], 257);
                        break;
                }
            } else {
                // Lines that fail Base64Utils.isCheck fall through and are ignored without a log
                // entry.
                if (Base64Utils.isCheck(line)) {
                    byte[] array = Base64Utils.decode(line);
                    String msg = new String(array, "UTF-8");
                    LogUtil.debug("receiveGroupSystemMsg-->" + sendUid + "---" + msg);
                    // A JSONException from any branch, including showWinNotice and getString on a
                    // missing key, ends only the current message and is printed.
                    try {

                        JSONObject jsonObject = new JSONObject(msg);
                        // optString yields "" for a missing key, so a message without "type"
                        // matches no case, and a missing "msgBody" reaches the parsers as "".
                        String type = jsonObject.optString("type");
                        String msgBody = jsonObject.optString("msgBody");
                        String nickName = "";
                        switch (type) {
                            case "normal_upLevelPush": //升级提醒
                                // A null parse result skips the callback; the same null check
                                // guards each JsonUtil branch that has one.
                                UpLevelModel upLevelModel = JsonUtil.fromJson(msgBody, UpLevelModel.class);
                                if (upLevelModel != null) {
                                    if (listener != null) {
                                        listener.onUpLevel(upLevelModel);
                                    }
                                }
                                break;
                            // Rocket purchases and big gifts fall through to one handler and
                            // produce the same type 1 marquee.
                            case "normal_buyRocket": //购买火箭
                            case "normal_bigGrab":   //大礼物
                                AllWorldModel allWorldModel = JsonUtil.fromJson(msgBody, AllWorldModel.class);
                                if (allWorldModel != null) {
                                    TopNotifyBean topNotifyBean = new TopNotifyBean();
                                    nickName = allWorldModel.getNickname();
                                    String anchorNickName = allWorldModel.getContents().getAnchor();
                                    String gift = allWorldModel.getContents().getGrab();
                                    // With nickname "A", price "100", gift "Rocket" and anchor "B"
                                    // this reads "A送出价值100的Rocket给B", each value wrapped in the
                                    // highlight tags.
                                    String sendMessage = openTag + nickName + closeTag + "送出价值" + openTag + allWorldModel.getContents().getPrice() + closeTag + "的" + openTag + gift + closeTag + "给" + openTag + anchorNickName + closeTag;
                                    topNotifyBean.setMsg(Html.fromHtml(sendMessage));
                                    topNotifyBean.setType(1);
                                    if (listener != null) {
                                        listener.onTopNotify(topNotifyBean);
                                    }
                                }
                                break;
                            case "normal_luckGrab": //幸运大奖
                                AllWorldModel luckAllWorldModel = JsonUtil.fromJson(msgBody, AllWorldModel.class);
                                if (luckAllWorldModel != null) {
                                    TopNotifyBean topNotifyBean = new TopNotifyBean();
                                    nickName = luckAllWorldModel.getNickname();
                                    // Lucky prize marquee, type 2, e.g. "A送出Rose中得50倍大奖 " with the
                                    // sender, gift and multiplier highlighted.
                                    String message = openTag + nickName + closeTag + "送出" + openTag + luckAllWorldModel.getContents().getGrab() + closeTag + "中得" + openTag + luckAllWorldModel.getContents().getMutil() + closeTag + "倍大奖 ";
                                    topNotifyBean.setMsg(Html.fromHtml(message));
                                    topNotifyBean.setType(2);
                                    if (listener != null) {
                                        listener.onTopNotify(topNotifyBean);
                                    }
                                }
                                break;
                            case "normal_smBuyGrab"://跨服购买广播
                                AllWorldModel messageModel = JsonUtil.fromJson(msgBody, AllWorldModel.class);
                                if (messageModel != null) {
                                    TopNotifyBean topNotifyBean = new TopNotifyBean();
                                    // Cross-server purchases take their text from the model's
                                    // getSMPushMessage rather than building HTML here, and share
                                    // type 1 with rocket and big-gift marquees.
                                    topNotifyBean.setMsg(messageModel.getSMPushMessage());
                                    topNotifyBean.setType(1);
                                    if (listener != null) {
                                        listener.onTopNotify(topNotifyBean);
                                    }
                                }
                                break;
                            case "normal_sendLuckyGrab"://幸运礼物
                                AllWorldModel luckyGiftModel = JsonUtil.fromJson(msgBody, AllWorldModel.class);
                                if (luckyGiftModel != null) {
                                    TopNotifyBean topNotifyBean = new TopNotifyBean();
                                    nickName = luckyGiftModel.getNickname();
                                    String gift = luckyGiftModel.getContents().getGrab();
                                    // Lucky gift marquee, type 7: the sender and anchor are
                                    // highlighted, and the count, "个" and the gift name follow the
                                    // anchor.
                                    String message = openTag + nickName + closeTag + "赠送" + openTag + luckyGiftModel.getContents().getAnchor() + closeTag + luckyGiftModel.getContents().getNum() + "个" + gift + closeTag;
                                    topNotifyBean.setMsg(Html.fromHtml(message));
                                    topNotifyBean.setType(7);
                                    if (listener != null) {
                                        listener.onTopNotify(topNotifyBean);
                                    }
                                }
                                break;
                            case "normal_transfer"://礼物转赠
                                // Gift transfers and red packets (next case) both parse into
                                // AlltransferModel and go to onTransfer, so the listener gets the
                                // same call for either.
                                AlltransferModel alltransferModel = JsonUtil.fromJson(msgBody, AlltransferModel.class);
                                if (alltransferModel != null) {
                                    if (listener != null) {
                                        listener.onTransfer(alltransferModel);
                                    }
                                }
                                break;
                            case "normal_redpacket":
                                AlltransferModel redpacket = JsonUtil.fromJson(msgBody, AlltransferModel.class);
                                if (redpacket != null) {
                                    if (listener != null) {
                                        listener.onTransfer(redpacket);
                                    }
                                }
                                break;
                            case "normal_broadcast": //弹幕广播
                                AllDanmuModel allDanmuModel = JsonUtil.fromJson(msgBody, AllDanmuModel.class);
                                // Server-wide barrage is copied into a DanmakuEntity with type 1;
                                // room barrage from status 258 is given type 0, which is how the
                                // two are told apart downstream.
                                DanmakuEntity entity = new DanmakuEntity();
                                entity.setHeadPic(allDanmuModel.getAvatar());
                                entity.setMsg(allDanmuModel.getContents());
                                entity.setUserId(allDanmuModel.getUid());
                                entity.setLevel(allDanmuModel.getLevel());
                                entity.setNickName(allDanmuModel.getNickname());
                                entity.setType(1);
                                if (listener != null) {
                                    listener.onDanmaku(entity);
                                }
                                break;
                            case "normal_waplogin":
                                JSONObject jsonLogin = new JSONObject(msgBody);
                                String uid = jsonLogin.optString("uid");
                                // Acts only when the uid in the body is the current user's, so
                                // other viewers ignore another user's wap login.
                                if (uid.equals(UserInfoManager.INSTANCE.getUserInfo().getUid())) {
                                    if (listener != null) {
                                        listener.onWapLogin();
                                    }
                                }
                                break;
                            case "normal_noSayOneDay": //24小时禁言
                                JSONObject jsonNospeak = new JSONObject(msgBody);
                                String uidNspeek = jsonNospeak.optString("uid");
                                String showMsg = jsonNospeak.optString("showMsg");
                                // Same per-user filter: only the banned user gets the one-day
                                // no-speak text from "showMsg".
                                if (uidNspeek.equals(UserInfoManager.INSTANCE.getUserInfo().getUid())) {
                                    if (listener != null) {
                                        listener.onNoSayOneDay(showMsg);
                                    }
                                }
                                break;
                            case "normal_sanGuo": //三国
                                JSONObject jsonSanguo = new JSONObject(msgBody);
                                // The result is reported only when the current time in GMT+08,
                                // formatted as HHmm, equals "hourMinute"; e.g. at 14:05 there the
                                // value must be "1405", and a message arriving in any other minute
                                // is dropped.
                                SimpleDateFormat formatter = new SimpleDateFormat("HHmm");
                                formatter.setTimeZone(TimeZone.getTimeZone("GMT+08"));
                                if (formatter.format(new Date()).equals(jsonSanguo.getString("hourMinute"))) {
                                    // getString throws JSONException when "camp" or "total" is
                                    // missing, which ends the branch in the inner catch.
                                    String camp = jsonSanguo.getString("camp");
                                    String total = jsonSanguo.getString("total");
                                    if (listener != null) {
                                        listener.onSanGuoResult(camp, total);
                                    }
                                }
                                break;
                            case "normal_sanGuoMsg":
                                // The three game-win messages share showWinNotice and differ only
                                // in the game name shown.
                                showWinNotice(msgBody, "火拼三國");
                                break;
                            case "normal_lhdMsg":
                                showWinNotice(msgBody, "龍虎鬥");
                                break;
                            case "normal_playCardMsg":
                                showWinNotice(msgBody, "美女三張");
                                break;
                            case "normal_lhdCard":
                                // Stores "canchangegame" as true when a result is opened;
                                // normal_LHDBet stores false when betting status arrives, so the
                                // flag tracks which phase came last.
                                SpUtil.getInstance(SPConstant.AppConfig.INSTANCE.getSpName())
                                        .put("canchangegame", true);
                                LhdGameResultModel lhdGameResultModel = JsonUtil.fromJson(msgBody, LhdGameResultModel.class);
                                if (listener != null) {
                                    listener.onLhdGameResult(lhdGameResultModel);
                                }
                                break;
                            case "normal_playCard":
                                // All four fields use getString, so any missing key throws and no
                                // bet callback is made.
                                JSONObject cardObjet = new JSONObject(msgBody);
                                String campInfo = cardObjet.getString("camp");
                                String total = cardObjet.getString("total");
                                String payTotal = cardObjet.getString("campTotal");
                                String otoherUid = cardObjet.getString("uid");
                                if (listener != null) {
                                    listener.onPlayCardBet(campInfo, total, otoherUid, payTotal);
                                }
                                break;
                            case "normal_grabsocket":
                                JSONObject dockerObject = new JSONObject(msgBody);
                                // optBoolean returns false when "status" is absent, so a malformed
                                // body hides rather than shows.
                                boolean status = dockerObject.optBoolean("status");
                                if (listener != null) {
                                    listener.onDockerStatus(status);
                                }
                                break;
                            case "normal_LHD":
                                LhdUserBetModel lhdUserBetModel = JsonUtil.fromJson(msgBody, LhdUserBetModel.class);
                                if (listener != null) {
                                    listener.onLhdUserBet(lhdUserBetModel);
                                }
                                break;
                            case "normal_LHDBet":
                                SpUtil.getInstance(SPConstant.AppConfig.INSTANCE.getSpName())
                                        .put("canchangegame", false);
                                JSONObject lhdObject = new JSONObject(msgBody);
                                // canBet defaults to 0 when absent, which the listener contract
                                // reads as betting closed.
                                int status2 = lhdObject.optInt("canBet", 0);
                                if (listener != null) {
                                    listener.onLhdBetStatus(status2);
                                }
                                break;
                            // Recognised type with no action, kept apart from unknown types only
                            // by matching a case.
                            case "normal_reStartLive":
                                break;
                            case "normal_liveWaraning":
                                JSONObject warnObject = new JSONObject(msgBody);
                                String title = warnObject.optString("title");
                                String contents = warnObject.optString("contents");
                                String uidres = warnObject.optString("uid");
                                // showLocation: 1 所有人, 2 仅主播本人, 3 主播以外的人
                                int showLocation = warnObject.optInt("showLocation");
                                // Resource text passed as the warning's tip heading in every
                                // showLocation case.
                                String warningTv = AppCache.getContext().getString(R.string.tip);
                                // A warning acts only when its uid is present and is this room's
                                // anchor. A showLocation outside 1 to 3, including 0 from a
                                // missing key, shows nothing.
                                if (!TextUtils.isEmpty(uidres) && anchorId.equals(uidres)) {
                                    if (null != listener) {
                                        if (showLocation == 1) {
                                            listener.onLiveWarning(warningTv, title, contents);
                                        }
                                        if (showLocation == 2 && UserInfoManager.INSTANCE.getUserInfo().getUid().equals(uidres)) {
                                            listener.onLiveWarning(warningTv, title, contents);
                                        }
                                        if (showLocation == 3 && !UserInfoManager.INSTANCE.getUserInfo().getUid().equals(uidres)) {
                                            listener.onLiveWarning(warningTv, title, contents);
                                        }
                                    }
                                }
                                break;
                            case "normal_pkprocess":
                                // The parsed bean goes to the listener even when parsing returned
                                // null.
                                PkProcessBean bean = JsonUtil.fromJson(msgBody, PkProcessBean.class);
                                if (null != listener) {
                                    listener.onPkProcess(bean);
                                }
                                break;
                            case "normal_pkfinal":
                                LogUtil.error("receive -- 结束pk");
                                ServicePkEndBean bean2 = JsonUtil.fromJson(msgBody, ServicePkEndBean.class);
                                if (null != listener) {
                                    listener.onPkEnd(bean2);
                                }
                                break;
                            case "normal_pkstart":
                                PKStartBean pkStartBean = JsonUtil.fromJson(msgBody, PKStartBean.class);
                                if (null != listener) {
                                    // Start time-out and PK type are read from the nested data
                                    // object of the start bean.
                                    listener.onPkStart(pkStartBean.getData().getTimeout(), pkStartBean.getData().getPk_type());
                                }
                                break;
                            //强制下播
                            case "normal_forceOffline":
                                JSONObject jsonOffline = new JSONObject(msgBody);
                                String offlineUid = jsonOffline.optString("uid");
                                String disableType = jsonOffline.optString("type");
                                String disableMsg = jsonOffline.optString("contents");
                                int offlineStatus = jsonOffline.optInt("showLocation");
                                // Only disable type "1" closes the live. showLocation 2 targets
                                // the user whose id matches, 1 targets everyone and 3 everyone
                                // else; the uid is not compared with anchorId here.
                                if (listener != null && disableType.equals("1")) {
                                    if (offlineStatus == 2 && String.valueOf(UserInfoManager.INSTANCE.getUserId()).equals(offlineUid)) {
                                        // The shown text is the closed-live resource string
                                        // followed by the body's "contents".
                                        listener.onLiveClosed(AppCache.getContext().getString(R.string.living_be_closed) + disableMsg);
                                    } else if (offlineStatus == 1) {
                                        listener.onLiveClosed(AppCache.getContext().getString(R.string.living_be_closed) + disableMsg);
                                    } else if (offlineStatus == 3 && !String.valueOf(UserInfoManager.INSTANCE.getUserId()).equals(offlineUid)) {
                                        listener.onLiveClosed(AppCache.getContext().getString(R.string.living_be_closed) + disableMsg);
                                    }
                                }
                                break;
                            case "normal_sendWhisper"://发送私聊消息
                                JSONObject sendWhisper = new JSONObject(msgBody);
                                String sendUser = sendWhisper.optString("uid");
                                String receriveUser = sendWhisper.optString("auid");
                                String sendMsg = sendWhisper.optString("content");
                                String sendNickName = sendWhisper.optString("nickname");
                                // Only the receiver named by "auid" forwards the whisper; for
                                // anyone else break leaves the switch.
                                if (!receriveUser.equals(String.valueOf(UserInfoManager.INSTANCE.getUserId()))) {
                                    break;
                                }
                                // Resends the content as a status 279 message to the current
                                // chat-room group, carrying the current user's info plus the
                                // original sender's uid and nickname. The callback runs after the
                                // send completes and reads listener at that time.
                                messageSender.sendMessage(TCChatRoomMgr.getInstance().getGroupId(), 279, UserInfoManager.INSTANCE.getUserInfo(), sendMsg, "1", sendUser, sendNickName, "", new TIMValueCallBack<TIMMessage>() {

                                    @Override
                                    public void onSuccess(TIMMessage data) {
                                        if (listener != null) {
                                            listener.onWhisperSent(sendMsg, sendUser, sendNickName, "");
                                        }
                                    }

                                    @Override
                                    public void onError(int code, String desc) {
                                        // On failure only the SDK's description is toasted;
                                        // onWhisperSent is not called.
                                        ToastUtil.showToast(AppCache.getContext(), desc);
                                    }
                                });
                                break;
                            case "normal_robotChat":
                                //机器人聊天
                                ChatLineModel chatLineModel = new ChatLineModel();
                                JSONObject robotObj = new JSONObject(msgBody);
                                String robotnickname = robotObj.optString("nickname");
                                JSONObject robotMsg = new JSONObject();
                                robotMsg.put("level", robotObj.optString("level"));
                                robotMsg.put("normal_Msg", robotObj.optString("content"));
                                robotMsg.put("n_SendUid", robotObj.optString("uid"));
                                robotMsg.put("uid", robotObj.optString("uid"));
                                robotMsg.put("n_Followuid", robotObj.optString("auid"));
                                chatLineModel.nickName = robotnickname + ":";
                                chatLineModel.userId = robotObj.optString("uid");
                                chatLineModel.normal_Msg = robotObj.optString("content");
                                chatLineModel.msg = robotMsg.toString();
                                if (listener != null) {
                                    listener.onChatMessage(chatLineModel);
                                }
                                break;
                            case "normal_UPLOG":
                                //指定用户上传日志
                                JSONObject logCatObj = new JSONObject(msgBody);
                                String logCatUid = logCatObj.optString("uid");
                                // Logs are uploaded only by the user whose id matches "uid"; the
                                // COS manager is initialised before each upload.
                                if (logCatUid.equals(String.valueOf(UserInfoManager.INSTANCE.getUserId()))) {
                                    TortenexCosManager.init("android-lklog-YOUR_APP_ID", "ap-hongkong");
                                    TortenexCosManager.uploadLog(AppCache.getContext(), String.valueOf(UserInfoManager.INSTANCE.getUserId()));
                                }
                                break;
                            case "normal_changeNewguardList"://守护切换接受消息
                                // Guard changes are accepted only when the system message's sender
                                // is this room's anchor, so sendUid must be non-null for this
                                // type.
                                if (sendUid.equals(anchorId)) {
                                    GuardWeekIm guard = JsonUtil.fromJson(msgBody, GuardWeekIm.class);
                                    if (listener != null) {
                                        listener.onGuardChange(guard.getContents());
                                    }
                                }
                                break;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 游戏获奖信息 提示
     * @param msgBody
     * @param gameName
     */
    private void showWinNotice(String msgBody, String gameName) throws JSONException {
        // Builds a type 4 marquee such as "A在龍虎鬥中获胜，赢得500金币 " from "nickname" and "amount", with
        // the name, game and amount highlighted. An unparsable body throws JSONException to the
        // caller's inner catch.
        TopNotifyBean topNotifyBean = new TopNotifyBean();
        JSONObject msgObject = new JSONObject(msgBody);
        String sendMessage = openTag + msgObject.optString("nickname") + closeTag + "在" + openTag + gameName + closeTag + "中获胜，赢得" + openTag + msgObject.optString("amount") + closeTag + "金币 ";
        topNotifyBean.setMsg(Html.fromHtml(sendMessage));
        topNotifyBean.setType(4);
        if (listener != null) {
            listener.onTopNotify(topNotifyBean);
        }
    }

    /**
     * 收到房间群消息
     * @param status 消息类型
     * @param content 消息内容 JSON
     * @param sendUid 发送者资料
     */
    public void receiveRoomGroupMsg(int status, String content, TIMUserProfile sendUid, String sendUidString) {

        // Every room message is logged before dispatch, whatever its status.
        LogUtil.debug("receiveRoomGroupMsg-->" + status + "---" + content);
        // Parsed once for the cases that need it; statuses 277, 268, 257, 258 and 100012 use the
        // raw content instead, and only 267 checks for a null result.
        ChatLineModel chatLineModel = JsonUtil.fromJson(content, ChatLineModel.class);
        // The current user id as a string, compared with message fields in statuses 267 and 270.
        String uid = UserInfoManager.INSTANCE.getUserId() + "";
        switch (status) {
            // Status 277 passes the raw JSON through without parsing.
            case 277:
                if (null != this.listener) {
                    listener.onRoomBroadcast(content);
                }
                break;
            // Statuses 260, 266, 275, 276 and 279 only forward the parsed line to onChatMessage;
            // 265 also calls onEnterRoom(true) first.
            case 260:
                if (null != this.listener) {
                    listener.onChatMessage(chatLineModel);
                }
                break;
            case 278:
                if (null != this.listener) {
                    listener.onBetTip(chatLineModel.msg);
                }
                break;
            case 261:
                if (null != this.listener) {
                    listener.onUserAttend(chatLineModel);
                }
                break;
            case 262:
                if (null != this.listener) {
                    listener.onUserUpdate(chatLineModel.userId);
                }
                break;
            case 266:
                if (null != this.listener) {
                    listener.onChatMessage(chatLineModel);
                }
                break;
            case 257: //礼物动画模块
                // Gift messages are parsed again from content as GiftAnimationModel and dropped if
                // that fails.
                GiftAnimationModel giftAnimationModel = JsonUtil.fromJson(content, GiftAnimationModel.class);
                LogUtil.debug("礼物消息\n" + content);
                if (null != giftAnimationModel) {
                    if (listener != null) {
                        listener.onGiftAnimation(giftAnimationModel);
                    }
                }
                break;
            case 267:
                // 消息内容为当前用户 id 时通知
                if (chatLineModel != null && chatLineModel.msg.equals(uid)) {
                    if (null != this.listener) {
                        listener.onSelfNotify();
                    }
                }
                break;
            case 268:
                if (null != this.listener) {
                    listener.onWebNotify(content);
                }
                break;
            // The toast is shown before parsing, so it appears even if the JSON then fails and
            // onChangeGame is not called.
            case 100012:
                if (null != this.listener) {
                    try {
                        ToastUtil.showToast(AppCache.getContext(), AppCache.getContext().getString(R.string.change_game));
                        JSONObject jsonObject = new JSONObject(content);
                        String param = jsonObject.optString("param");
                        // "param" is itself a JSON string; e.g. {"param":"{\"gametype\":2}"} gives
                        // onChangeGame(2), and a missing gametype gives 0.
                        JSONObject jsonObject1 = new JSONObject(param);
                        int type = jsonObject1.optInt("gametype");
                        listener.onChangeGame(type);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 258:
                DanmakuEntity danmakuEntity = JsonUtil.fromJson(content, DanmakuEntity.class);
                // Barrage with a null or empty msg is skipped; kept ones get type 0 to mark room
                // barrage.
                if (null != danmakuEntity && danmakuEntity.getMsg() != null && !danmakuEntity.getMsg().isEmpty()) {
                    if (null != listener) {
                        danmakuEntity.setType(0);
                        listener.onDanmaku(danmakuEntity);
                    }
                }
                break;
            case 270: {
                // Admin actions apply only to the user named in userId; the msg text picks kick,
                // ban or mute, and any other text is ignored.
                if (chatLineModel.userId.equals(uid)) {
                    switch (chatLineModel.msg) {
                        case "踢人":
                            if (null != listener) {
                                listener.onKicked();
                            }
                            break;
                        case "封号":
                            if (null != listener) {
                                listener.onAccountBanned();
                            }
                            break;
                        case "禁言":
                            //是否全局禁言
                            String noticeText;
                            // nickName "是全局" marks a global mute. headPic then holds either the
                            // fixed value that selects the plain tip, or a count divided by 60 for
                            // the timed text, e.g. "1800" gives 30. A non-global mute shows the
                            // contact-official text.
                            if (chatLineModel.nickName.equals("是全局")) {
                                if (chatLineModel.headPic.equals("4294967296")) {
                                    noticeText = context.getString(R.string.superManager_nospeek_tips);
                                } else {
                                    int times = Integer.parseInt(chatLineModel.headPic) / 60;
                                    noticeText = String.format(context.getString(R.string.superManager_nospeek_time), times);
                                }
                            } else {
                                noticeText = context.getString(R.string.superManager_link_official);
                            }
                            if (null != listener) {
                                listener.onNoSpeak(noticeText);
                            }
                            break;
                    }
                }
            }
            break;
            case 269:
                // Status 269 closes the live only when its userId is this room's anchor.
                if (chatLineModel.userId.equals(anchorId)) {
                    if (null != listener) {
                        listener.onLiveClosed(context.getString(R.string.superManager_closeLive));
                    }
                }
                break;
            case 263:
                if (null != this.listener) {
                    // Status 263 only signals room entry, always with true.
                    listener.onEnterRoom(true);
                }
                break;
            case 265:
                if (null != this.listener) {
                    listener.onEnterRoom(true);
                    listener.onChatMessage(chatLineModel);
                }
                break;
            case 275:
                if (null != this.listener) {
                    listener.onChatMessage(chatLineModel);
                }
                break;
            case 279: //私聊
                if (null != this.listener) {
                    listener.onChatMessage(chatLineModel);
                }
                break;
            case 276:
                if (null != this.listener) {
                    listener.onChatMessage(chatLineModel);
                }
                break;
        }

    }

    /**
     * Wraps an openlogin event as a bare chat line: userAction carries the status code and
     * nickName carries the third field of the line, so the listener receives it through
     * onChatMessage.
     */
    private void notifyUserAction(String url, int status) {
        ChatLineModel chatLineModel = new ChatLineModel();
        chatLineModel.userAction = status;
        chatLineModel.nickName = url;
        if (null != this.listener) {
            listener.onChatMessage(chatLineModel);
        }
    }

    /**
     * Affects only receiveGroupSystemMsg; room messages are dispatched whatever this flag is.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Callbacks are made directly from the receive methods, except onWhisperSent, which comes from
     * the send callback.
     */
    public interface RoomGroupMsgListener {

        /**
         * Reached from openlogin lines, robot chat and several room statuses, so the model may
         * carry a userAction code instead of text.
         */
        void onChatMessage(ChatLineModel chatLineModel);//新的聊天消息

        void onAccountBanned();//封号

        void onUpLevel(UpLevelModel upLevelModel); //升级提醒

        /**
         * Called for status 267 when the message body equals the current user id.
         */
        void onSelfNotify();

        void onTopNotify(TopNotifyBean topNotifyBean);  //顶部跑马灯显示通知

        void onNoSayOneDay(String noSay); //禁言提醒

        /**
         * Receives the raw content of status 268.
         */
        void onWebNotify(String content);

        void onNoSpeak(String msg); //禁言消息

        /**
         * Receives the parsed line of status 261.
         */
        void onUserAttend(ChatLineModel chatLineModel);

        void onLiveClosed(String s);//停播信息

        /**
         * Receives the contents of a guard change sent by the anchor.
         */
        void onGuardChange(GuardWeek guardWeek); //守护信息切换提示

        void onLhdBetStatus(int canBet); //1 可投注 0 不可投注

        void onGiftAnimation(GiftAnimationModel giftAnimationModel); //礼物动画

        /**
         * Every call in this class passes true.
         */
        void onEnterRoom(boolean typeShow);

        void onTransfer(AlltransferModel alltransferModel);  //礼物转赠、红包提示

        void onDockerStatus(boolean status);//docker显示控制

        void onPkEnd(ServicePkEndBean endAgora);//pk结束

        void onDanmaku(DanmakuEntity danmakuEntity); //弹幕

        /**
         * tip is the resource heading; title and contents come from the warning body.
         */
        void onLiveWarning(String tip, String title, String contents);   //通知

        void onPkStart(long timeout, int type);  //启动pk

        void onKicked();//踢人信息提示

        /**
         * Receives the msg field of status 278.
         */
        void onBetTip(String msg);

        /**
         * Receives the unparsed JSON of status 277.
         */
        void onRoomBroadcast(String json);
       /**
        * extra is always "" when called here.
        */
       void onWhisperSent(String content, String uid, String nickName, String extra);  //私聊消息发送成功

        /**
         * Called only when a wap login names the current user.
         */
        void onWapLogin();

        void onPkProcess(PkProcessBean bean);        //pk进度

        void onLhdGameResult(LhdGameResultModel gameTypeModel);  //开牌消息

        void onLhdUserBet(LhdUserBetModel lhdUserBetModel); //个人押注信息

        /**
         * Arguments come from the body fields camp, total, uid and campTotal.
         */
        void onPlayCardBet(String camp, String total, String uid, String campTotal);  //投注人竞猜信息

        /**
         * Receives the userId of status 262.
         */
        void onUserUpdate(String uid);

        /**
         * gameType is the gametype inside the nested param string, 0 when missing.
         */
        void onChangeGame(int gameType);// 换游戏提示

        void onSanGuoResult(String camp, String total);  // 三国定时结果


    }

}
