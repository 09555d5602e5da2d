/*
 * Drives one live room's audio and video through the Tencent live SDK: a main player, a main
 * pusher, a link-mic pusher and player, and a PK player. It also handles the link-mic request and
 * response protocol as the TCLinkMicMgr listener. The init methods create each SDK object and bind
 * it to a view. Most play and push methods do nothing while their object is still null;
 * playMainStream, acceptLinkRequest, onVideoQualityChanged and stopMainPushing do not check for
 * null. The flags linking and handlingRequest gate requests, pause and resume, and teardown. The
 * exit and release methods stop streams, leave the socket room and release the chat group.
 */
package com.galmeto.live.room.presenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.quararen.frame.mvvm.architecture.ReposityManager;
import com.quararen.logger.LogUtil;
import com.quararen.toast.ToastUtil;
import com.quararen.ut.AppCache;
import com.quararen.ut.MainThreadHelper;
import com.quararen.ut.SpUtil;
import com.galmeto.base.BaseActivity;
import com.galmeto.base.bean.UserInfo;
import com.galmeto.base.constants.SPConstant;
import com.galmeto.base.env.EnvironmentConfig;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.msg.MessageSender;
import com.galmeto.base.service.room.RoomReposity;
import com.galmeto.base.utils.NetworkUtils;
import com.galmeto.base.utils.TCUtils;
import com.galmeto.base.utils.UploadPointManager;
import com.galmeto.base.widget.SocketIOUtils;
import com.galmeto.im.TCChatRoomMgr;
import com.galmeto.im.TCLinkMicMgr;
import com.galmeto.live.R;
import com.galmeto.live.room.LiverActivity.LiverLiveRoomActivity;
import com.galmeto.live.room.dialog.CommDialog;
import com.galmeto.live.room.listener.NewChatRoomView;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.ITXLivePushListener;
import com.tencent.rtmp.TXLiveBase;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;

import org.json.JSONObject;

public class RoomActivityPresenter implements TCLinkMicMgr.TCLinkMicListener {

    /**
     * Receives every UI outcome of SDK events and link-mic messages; the callback names do not
     * always match what they are used for here, so check each call site.
     */
    private NewChatRoomView        chatRoomView;
    MainPlayListener               mainPlayListener;
    PKPlayListener                 pkPlayListener;
    LinkMicPlayListener            linkMicPlayListener;
    public static final int PLAY_TYPE_MAIN      = 0;
    public static final int PLAY_TYPE_LINK_MIC  = 1;
    /**
     * Created only by initPkPlayer; until then playPkStream and stopPkPlayer skip it.
     */
    TXLivePlayer pkPlayer;
    /**
     * Saved by playPkStream even when the player is null, so PKPlayListener can restart the same
     * stream after a disconnect.
     */
    String pkPlayUrl;

    private TXLivePlayer mainPlayer;           //主画面的播放器（主播摄像头的视频流默认)
    private TCLinkMicMgr linkMicMgr;
    private TXLivePusher mainPusher;
    TXLivePushConfig mainPushConfig;
    TXLivePushConfig linkMicPushConfig;
    /**
     * Recorded by playMainStream; stopLinkMic(false) replays it when the audience side leaves a
     * link.
     */
    private String mainPlayUrl;
    BaseActivity activity;
    /**
     * Starts equal to linkRoomId, and setLinkRoomId keeps the two equal; it is used for mix
     * requests, socket leave and the chat group calls.
     */
    String roomId;
    /**
     * Target of sendLinkMicRequest and quitLinkMic, and the filter for onLinkMicResponse, so
     * responses for other rooms are dropped.
     */
    String linkRoomId;
    /**
     * Set by acceptLinkRequest or an accepted response, and cleared by stopLinkMic and the reject
     * methods; it gates the link-mic player and pusher in pause, resume and play, and makes
     * stopLinkMic a no-op when false.
     */
    private boolean                linking                  = false;

    /**
     * Sent along with notifyLinkMicJoin once the link-mic pusher reports that pushing has begun.
     */
    private String linkMicStreamId;

    /**
     * Set by acceptLinkRequest; stopLinkMic(true) sends it with the mix cancel request.
     */
    String linkMicUserId;                              // 记录当前连麦的用户id
    /**
     * Filled only by rejectLinkRequest and never cleared in this class, so a rejected user is
     * refused automatically for the presenter's lifetime.
     */
    private ArrayList<String> rejectedIds = new ArrayList<>();
    /**
     * The id of the request now being handled; stopLinkMic(true) passes it to cancelLinkMic.
     */
    private String            currentRequestId = "";
    protected boolean         showPushErrorDialog     = false;     //收到服务器断流时是否弹出退出提示
    private TXLivePusher      linkMicPusher;
    /**
     * 0 marks the main room (see isMainRoom); this decides which exit path runs and which side
     * stopLinkMic acts as.
     */
    private int               roomType                = 0;
    private TXLivePlayer      linkMicPlayer;
    private boolean           handlingRequest         = false;//正在处理用户的连麦请求
    private TCChatRoomMgr chatRoomMgr;
    /**
     * Scratch result of the rejected-id scan in onReceiveLinkMicRequest, reset on each new
     * request.
     */
    boolean rejectedRequest;
    /**
     * 最后一次的推流地址
     */
    public static String lastPushUrl;
    /**
     * Read once at construction; later changes in UserInfoManager are not seen, although some
     * calls read the user id from UserInfoManager directly.
     */
    public UserInfo userInfo;
    /**
     * 主推流是否已开始
     */
    boolean pushStarted;

    /**
     * Registers this presenter as the listener of the shared TCLinkMicMgr, so link-mic callbacks
     * reach this instance until releaseAll clears it. The three play listeners are created once so
     * the same instances can be reattached after a stop clears them.
     */
    public RoomActivityPresenter(BaseActivity activity, NewChatRoomView chatRoomView, TCChatRoomMgr chatRoomMgr, String roomId, int roomType) {
        this.chatRoomView = chatRoomView;
        this.activity = activity;
        this.roomId = roomId;
        this.linkRoomId = roomId;
        this.roomType = roomType;
        userInfo = UserInfoManager.INSTANCE.getUserInfo();
        linkMicMgr = TCLinkMicMgr.getInstance();
        linkMicMgr.setLinkMicListener(this);
        this.chatRoomMgr = chatRoomMgr;
        mainPlayListener = new MainPlayListener();
        pkPlayListener = new PKPlayListener();
        linkMicPlayListener = new LinkMicPlayListener();
    }

    /**
     * 暂停推流和播流
     */
    public void pauseAll() {
        // The link-mic player and pusher are paused only while linking, because outside a link
        // they may be idle or uninitialised.
        if (mainPlayer != null) {
            mainPlayer.pause();
        }
        if (linkMicPlayer != null && linking) {
            linkMicPlayer.pause();
        }

        if (mainPusher != null) {
            mainPusher.pausePusher();
        }
        if (linkMicPusher != null && linking) {
            linkMicPusher.pausePusher();
        }
    }


    public void resumeAll() {
        // Unlike pauseAll, the main player is resumed only when not linking, so during a link it
        // stays paused and only the link-mic player and pusher resume.
        if (mainPlayer != null && !linking) {
            mainPlayer.resume();
        }
        if (linkMicPlayer != null && linking) {
            linkMicPlayer.resume();
        }
        if (mainPusher != null) {
            mainPusher.resumePusher();
        }
        if (linkMicPusher != null && linking) {
            linkMicPusher.resumePusher();
        }
    }



    /**
     * Only status 2 (rejection) carries a reason. Example: status 1 gives "{}"; status 2 with
     * "busy" gives {"reason":"busy"}. onLinkMicResponse on the requesting side passes this string
     * to the view.
     */
    private String buildReasonJson(int status, String reason) {
        JSONObject result = new JSONObject();
        if (status == 2) {
            try {
                result.put("reason", reason);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result.toString();
    }


    /**
     * Permanent rejection: clears handlingRequest so the next request can be processed, and stores
     * the id so onReceiveLinkMicRequest refuses that user again without asking the host.
     */
    public void rejectLinkRequest(String data) {
        linking = false;
        handlingRequest = false;
        rejectedIds.add(data);                     //记录拒绝用户的id（防止下次该用户再次申请连麦，直接回复拒绝）
        linkMicMgr.sendLinkMicResponse(data, 2, buildReasonJson(2,"主播拒绝了您的連麥请求!"));
    }

    /**
     * Same reply and state reset as rejectLinkRequest, but the id is not stored, so the user may
     * ask again.
     */
    public void rejectLinkRequestOnce(String data) {
        linking = false;
        handlingRequest = false;
        linkMicMgr.sendLinkMicResponse(data, 2, buildReasonJson(2,"主播拒绝了您的連麥请求!"));
    }

    /**
     * 设置自己是否需要说话，即对观众说话
     *
     * @param isMute 是否静音
     */
    public void setPusherMute(boolean isMute) {
        // Has no effect before initPusher has created the main pusher.
        if (mainPusher != null) {
            mainPusher.setMute(isMute);
        }
    }

    public void setShowPushErrorDialog(boolean showPushErrorDialog) {
        this.showPushErrorDialog = showPushErrorDialog;
    }

    public void setLinkMicStreamId(String linkMicStreamId) {
        this.linkMicStreamId = linkMicStreamId;
    }

    /**
     * Updates both ids so link-mic messages, mix requests and group calls all follow the new room.
     */
    public void setLinkRoomId(String roomId) {
        this.linkRoomId = roomId;
        this.roomId = linkRoomId;
    }


    /**
     * A second request while a link is active is refused locally; the answer arrives
     * asynchronously in onLinkMicResponse.
     */
    public void requestLinkMic() {
        if(linking){
            LogUtil.error("当前正在連麥中");
            ToastUtil.show(activity,"當前正在連麥中");
            return;
        }
        linkMicMgr.sendLinkMicRequest(linkRoomId);
    }


    /**
     * Needs initLinkMic first, or nothing happens. It turns off pure-audio push and applies the
     * config before startPusher; LinkMicPushListener then announces the join when
     * PUSH_EVT_PUSH_BEGIN arrives.
     */
    public void startLinkMicPush(TXCloudVideoView mCaptureView, String url) {
        if (linkMicPusher != null) {
            mCaptureView.setVisibility(View.VISIBLE);
            linkMicPusher.setMirror(true);
            linkMicPushConfig.enablePureAudioPush(false);
            linkMicPusher.setVideoQuality(5, false, false);
            linkMicPusher.startCameraPreview(mCaptureView);
            linkMicPusher.setConfig(linkMicPushConfig);
            linkMicPusher.startPusher(url);
            chatRoomView.onLoadStart();
        }
    }

    /**
     * 拉取连麦流
     *
     * @param linkMicurl
     */
    public void playLinkMicStream(String linkMicurl, TXCloudVideoView videoView) {
        //连麦流播放观看
        if (linkMicPlayer != null && linking) {
            // Skipped unless linking is true, so a URL that arrives after the link has ended is
            // ignored.
            linkMicPlayer.setPlayerView(videoView);
            linkMicPlayer.setPlayListener(linkMicPlayListener);
            linkMicPlayer.startPlay(linkMicurl, 5);
        }
    }


    public void playPkStream(TXCloudVideoView view, String url) {
        pkPlayUrl = url;
        // The player is stopped before restarting, so switching URLs replaces the current stream
        // instead of failing on a player that is still busy.
        if (pkPlayer != null) {
            pkPlayer.stopPlay(true);
            pkPlayer.setPlayerView(view);
            pkPlayer.startPlay(url, 5);
        }
    }

    public void playMainStream(String url) {
        // An empty URL returns here, which keeps stopLinkMic from restarting with an unset
        // mainPlayUrl; a non-empty URL requires initMainPlayer to have run.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        mainPlayer.stopPlay(true);
        mainPlayUrl = url;
        // The listener is set again because stopMainPlayer clears it.
        mainPlayer.setPlayListener(mainPlayListener);
        mainPlayer.startPlay(url, 1);
    }

    public void startPush(String mPushUrl) {
        // Stored in the static field even when no pusher exists, so it outlives this presenter.
        lastPushUrl = mPushUrl;
        if (mainPusher != null) {
            //推流
            pushStarted = true;
            int ret = mainPusher.startPusher(mPushUrl);
            // A return of -5 shows the expired-certificate toast and reapplies the licence from
            // EnvironmentConfig; startPusher is not retried here.
            if(ret == -5){
                ToastUtil.show(AppCache.getContext(),"騰訊云證書過期！");
                TXLiveBase.getInstance().setLicence(AppCache.getContext(), EnvironmentConfig.TX_LICENCE, EnvironmentConfig.TX_KEY);
            }
            LogUtil.error("startPusher--->" + ret);
        }

    }

    /**
     * 播放组合画中画的小画面
     */
    public void playSmallWindow(String url, TXCloudVideoView smallVideoView) {
        //连麦流播放观看
        if (linkMicPlayer != null && linking) {
            // The URL is trimmed before playing, and the player is stopped first so a new
            // small-window URL replaces the old one.
            LogUtil.debug("主播播放观众的小画面url--->" + url);
            linkMicPlayer.stopPlay(true);     //先stop再重启
            linkMicPlayer.setPlayListener(linkMicPlayListener);
            linkMicPlayer.startPlay(url.trim(), 5);
        }
    }

    public void stopLinkMic(boolean fromLiver) {
        // Returning when not linking makes repeated calls harmless, which matters because several
        // push and play listener events call this method.
        if (!linking) {
            return;
        }
        if (fromLiver) {
            // fromLiver is true for the host, so the mix cancel names the linked audience member;
            // otherwise it names the local user. The request is subscribed with no result or error
            // handling.
            ReposityManager.getInstance().getReposity(RoomReposity.class).mixlmstream("cancel", roomId, linkMicUserId).subscribe();
        } else {
            ReposityManager.getInstance().getReposity(RoomReposity.class).mixlmstream("cancel", roomId, userInfo.getUid()).subscribe();
        }
        handlingRequest = false;
        // Cleared before the player is stopped so any later call returns at the guard above.
        linking = false;
        chatRoomView.onConnected();
        stopLinkPlayer();

        if (fromLiver) {
            linkMicMgr.cancelLinkMic(currentRequestId);
            // Restores the host's normal quality from the saved preference (0 maps to quality 1,
            // anything else to 2), the same mapping used by initPusher and onVideoQualityChanged,
            // undoing the change made in acceptLinkRequest.
            int videoProfile = SpUtil.get(SPConstant.AppConfig.INSTANCE.getSpName()).getInt(SPConstant.AppConfig.INSTANCE.getVIDEO_QUALITY(),0);
            if(videoProfile == 0){
                mainPusher.setVideoQuality(1, false, false);
            }else{
                mainPusher.setVideoQuality(2, false, false);
            }

        } else {
            // Audience side: tells the room it is leaving, stops its own camera push and switches
            // back to watching the host's main stream.
            linkMicMgr.quitLinkMic(linkRoomId, "" + userInfo.getUid());
            stopLinkMicPusher();
            playMainStream(mainPlayUrl);
        }
    }

    /**
     * 停止连麦播放
     */
    public void stopLinkPlayer() {
        if (linkMicPlayer != null) {
            // The stop runs later on the UI thread, so the player may still be playing when this
            // method returns.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    linkMicPlayer.stopPlay(true);
                    linkMicPlayer.setPlayListener(null);
                    chatRoomView.onShowKeyboard();
                }
            });
        }
    }


    /**
     * 停止连麦推流
     */
    public void stopLinkMicPusher() {
        if (linkMicPusher != null) {
            linkMicPusher.stopPusher();
            chatRoomView.onHideKeyboard();
        }
    }

    /**
     * Listeners are detached before stopping so no further push events reach this presenter. The
     * pusher object is kept, so initPusher can reuse it.
     */
    public void releaseMainPusher() {
        if (mainPusher != null) {
            pushStarted = false;
            mainPusher.setVideoProcessListener(null);
            mainPusher.stopScreenCapture();
            mainPusher.setPushListener(null);
            mainPusher.stopPusher();
        }
    }

    public void stopPkPlayer() {
        if (pkPlayer != null) {
            pkPlayer.stopPlay(true);
        }
    }

    /**
     * @param clearCache {@link TXLivePlayer#stopPlay(boolean)}
     */
    public void stopMainPlayer(boolean clearCache) {
        if (mainPlayer != null) {
            // Runs asynchronously on the UI thread; the listener is removed, which is why
            // playMainStream sets it again.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mainPlayer.setPlayListener(null);
                    mainPlayer.stopPlay(clearCache);
                }
            });
        }
    }

    public void stopMainPushing() {
        // Requires initPusher to have created the main pusher.
        mainPusher.stopPusher();
    }

    public void leaveRoom2(boolean shouldFinishParent) {

        // The "left" message is sent while the user is still in the group, because quitGroup and
        // releaseGroup run after it. onBackPressed runs before releaseGroup when the parent should
        // finish.
        SocketIOUtils.getInstance().leaveRoom(roomId, "" + UserInfoManager.INSTANCE.getUserId(), linkRoomId);
        chatRoomView.onScrollToBottom();
        new MessageSender().sendMessage(chatRoomMgr.getConversation(), 262, userInfo, "離開了", null);
        stopMainPlayer(true);
        chatRoomMgr.quitGroup(roomId);
        if (shouldFinishParent) {
            activity.onBackPressed();
        }
        chatRoomMgr.releaseGroup(roomId);
    }

    /**
     * 收到连麦请求的回复（拒绝时带有拒绝理由）
     * {@link RoomActivityPresenter#requestLinkMic()}
     */
    @Override
    public void onLinkMicResponse(String liveRoomId, int status, String data) {
        LogUtil.debug("---------收到連麥响应-->" + status);
        // Responses for any room other than linkRoomId are ignored.
        if (!liveRoomId.equals(linkRoomId)) {
            return;
        }
        switch (status) {
            // Accepted: the host's reply data (its user id, from acceptLinkRequest) must be
            // present before the link is marked active.
            case 1: {
                //同意请求
                if (TextUtils.isEmpty(data)) {
                    return;
                }
                linking = true;
                chatRoomView.onLoadMore();
            }
            break;
            case 2:
                // Rejected: data is the reason JSON built by buildReasonJson on the host side.
                chatRoomView.onSendMessage(data);
                break;
            default:

                break;
        }
    }

    /**
     * Cancellation from the other end is handled as the host side, so the mix cancel names
     * linkMicUserId and the host's quality is restored.
     */
    @Override
    public void onLinkMicCanceled(final String data) {
        stopLinkMic(true);
    }

    /**
     * 收到观众的连麦请求
     */
    @Override
    public void onReceiveLinkMicRequest(String data, String liveRoomId) {
        // Checks run in order. Example: A requests and is held as the current request; B then gets
        // the "please wait" reply; after the host accepts A, C gets the "limit exceeded" reply.
        // Until the host calls an accept or reject method, handlingRequest stays true and every
        // other request is refused.
        LogUtil.error("收到連麥消息"+data+liveRoomId);
        if (linking) {
            linkMicMgr.sendLinkMicResponse(data, 2, buildReasonJson(2, "主播端連麥人数超过最大限制"));
            return;
        }
        if (handlingRequest) {
            linkMicMgr.sendLinkMicResponse(data, 2, buildReasonJson(2, "请稍后，主播正在处理其它人的連麥请求"));
            return;
        }
        handlingRequest = true;
        currentRequestId = data;
        rejectedRequest = false;
        // A user stored by rejectLinkRequest is refused here without reaching the view.
        for (String id : rejectedIds) {
            if (id.equals(currentRequestId)) {
                rejectedRequest = true;
                linkMicMgr.sendLinkMicResponse(data, 2, buildReasonJson(2, "主播拒绝了您的連麥请求"));
            }
        }
        if (rejectedRequest) {
            //如果已经拒绝了直接回复拒绝 不再处理
            handlingRequest = false;
            return;
        }
        // Only a request that passes every check reaches the view, which must end with
        // acceptLinkRequest, rejectLinkRequest or rejectLinkRequestOnce.
        chatRoomView.onRoomTitle(currentRequestId);
    }

    @Override
    public void onReceiveStreamUrl(String formatUrl, String subRoomId) {
        // An empty stream URL is dropped before reaching the view.
        if(TextUtils.isEmpty(formatUrl)){
            return;
        }
        chatRoomView.onNoticeShow(formatUrl);
    }

    /**
     * The other end ending the link is handled as the audience side: it quits the link, stops its
     * pusher and replays the main stream.
     */
    @Override
    public void onLinkMicEnded() {
        //对端请求取消连麦
        stopLinkMic(false);
    }

    /**
     * Stores the requester for the later mix cancel, frees the request slot and marks the link
     * active. The reply data is the host's own user id, which the requesting side's
     * onLinkMicResponse requires to be non-empty. It then changes the main pusher's quality for
     * the link, and mainPusher must exist.
     */
    public void acceptLinkRequest(final String data) {
        linkMicUserId = data;
        //同意用户申请的连麦请求
        handlingRequest = false;
        linking = true;
        linkMicMgr.sendLinkMicResponse(data, 1, "" + UserInfoManager.INSTANCE.getUserId());
        mainPusher.setVideoQuality(4, true, true);
    }

    public void onVideoQualityChanged(Integer mVideoQualityIndex) {
        // The same index mapping as the saved preference: 0 gives quality 1, anything else gives
        // 2.
        if(mVideoQualityIndex.intValue() == 0){
            mainPusher.setVideoQuality(1, false, false);
        }else{
            mainPusher.setVideoQuality(2, false, false);
        }

    }

    public void exitLive() {
        // The main room tears down via exitRoom; any other room leaves via leaveRoom2 and finishes
        // the parent. Then the link ends as host in the main room and as audience elsewhere;
        // stopLinkMic returns at once if no link is active.
        if (isMainRoom()) {
            exitRoom();
        } else {
            leaveRoom2(true);
        }
        stopLinkMic(isMainRoom());
    }


    public void handleLinkMicJoin(String subRoomId, String streamId) {
        // Without a user id the join cannot go ahead, so the whole live session is exited instead.
        if(userInfo == null || userInfo.getUid() == null){
            exitLive();
            return;
        }
        UploadPointManager.INSTANCE.addEventInfo(true, NetworkUtils.getAPNType(AppCache.getContext()), 3, System.currentTimeMillis(), 0L, "", "");
        chatRoomMgr.joinGroup(subRoomId, streamId);
    }


    public boolean isLinkingMic() {
        return linking;
    }

    public void takeSnapshot(TXLivePusher.ITXSnapshotListener iTXSnapshotListener) {
        if (mainPusher != null) {
            mainPusher.snapshot(iTXSnapshotListener);
        }
    }

    public TCLinkMicMgr getLinkMicMgr() {
        return linkMicMgr;
    }

    /**
     * Creates a new pusher and player on each call, replacing any previous ones. The pusher is
     * configured with a pause image, echo cancellation, a bitrate of 100 to 300 that adjusts
     * automatically, a beauty filter and a raised mic volume. The player has a cache time fixed at
     * 1 (minimum equals maximum), echo cancellation and software decoding.
     */
    public void initLinkMic(TXCloudVideoView mLinkMicView) {
        //连麦推流端
        linkMicPusher = new TXLivePusher(activity);
        //初始化配置
        linkMicPushConfig = new TXLivePushConfig();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.star_go_out, options);
        linkMicPushConfig.setPauseImg(bitmap);
        linkMicPushConfig.setPauseImg(30, 5);
        linkMicPushConfig.setPauseFlag(3);
        linkMicPushConfig.enableAEC(true);
        linkMicPushConfig.setHardwareAcceleration(1);
        linkMicPushConfig.setAudioSampleRate(48000);
        linkMicPushConfig.setVideoResolution(6);
        linkMicPushConfig.setMinVideoBitrate(100);
        linkMicPushConfig.setMaxVideoBitrate(300);
        linkMicPushConfig.setAutoAdjustBitrate(true);

        linkMicPusher.setBeautyFilter(0, TCUtils.filtNumber(9, 100, 50), TCUtils.filtNumber(3, 100, 0), 0);
        linkMicPusher.setPushListener(new LinkMicPushListener());
        linkMicPusher.setConfig(linkMicPushConfig);
        linkMicPusher.setMicVolume(2f);

        //连麦拉流端
        linkMicPlayer = new TXLivePlayer(activity);
        TXLivePlayConfig linkMicPlayConfig = new TXLivePlayConfig();
        linkMicPlayConfig.setAutoAdjustCacheTime(true);
        linkMicPlayConfig.setMinAutoAdjustCacheTime(1);
        linkMicPlayConfig.setMaxAutoAdjustCacheTime(1);
        linkMicPlayConfig.enableAEC(true);
        linkMicPlayer.setConfig(linkMicPlayConfig);
        linkMicPlayer.setPlayListener(linkMicPlayListener);
        linkMicPlayer.enableHardwareDecode(false);
        linkMicPlayer.setPlayerView(mLinkMicView);
        LogUtil.debug("----initLinkMic--success->" + linkMicPlayer);
    }


    /**
     * Creates the main player bound to the root view, with an auto-adjusting cache of 1 to 5 and
     * the shared mainPlayListener.
     */
    public void initMainPlayer(TXCloudVideoView rootView) {
        mainPlayer = new TXLivePlayer(activity);
        mainPlayer.setPlayerView(rootView);
        mainPlayer.setRenderRotation(0);
        mainPlayer.setRenderMode(0);
        mainPlayer.setPlayListener(mainPlayListener);
        TXLivePlayConfig config = new TXLivePlayConfig();
        config.setAutoAdjustCacheTime(true);
        config.setMinAutoAdjustCacheTime(1);
        config.setMaxAutoAdjustCacheTime(5);
        mainPlayer.setConfig(config);
    }

    /**
     * Attached to the main pusher by initPusher; network status bundles are forwarded only when
     * the activity is a LiverLiveRoomActivity.
     */
    class LivePushListener implements ITXLivePushListener {
        @Override
        public void onNetStatus(Bundle bundle) {
            BaseActivity baseActivity = activity;
            if (baseActivity instanceof LiverLiveRoomActivity) {
                ((LiverLiveRoomActivity) baseActivity).onRestoreState(bundle);
            }
        }

        @Override
        public void onPushEvent(int event, Bundle param) {
            if (event == TXLiveConstants.PUSH_EVT_PUSH_BEGIN) {
                LogUtil.debug("--------->TXLiveConstants.PUSH_EVT_PUSH_BEGIN");
            } else if (event == TXLiveConstants.PUSH_ERR_NET_DISCONNECT) {
                // A network disconnect records an event point, uploads the crash log and notifies
                // the view.
                UploadPointManager.INSTANCE.addEventInfo(true, NetworkUtils.getAPNType(AppCache.getContext()), 1, System.currentTimeMillis(), System.currentTimeMillis(), "500", "event=" + event);
                UploadPointManager.INSTANCE.upLoadCrashLog(false);
                chatRoomView.onDisconnected();
            } else if (event == TXLiveConstants.PUSH_ERR_OPEN_CAMERA_FAIL) {//打开摄像头失败
                chatRoomView.onError("开播打开摄像头失败，请检查是否有相应权限！");
            } else if (event == TXLiveConstants.PUSH_ERR_OPEN_MIC_FAIL) {//打开麦克风失败
                chatRoomView.onError("开播打开麦克风失败，请检查是否有相应权限！");
            } else if (event == TXLiveConstants.PUSH_WARNING_HW_ACCELERATION_FAIL) {//硬编码启动失败-采用软件编码
                LogUtil.error("--------->TXLiveConstants.PUSH_WARNING_HW_ACCELERATION_FAIL 当前机型不支持视频硬编码");
            } else if (event == TXLiveConstants.PUSH_WARNING_SERVER_DISCONNECT) {
                LogUtil.error("--------->TXLiveConstants.PUSH_WARNING_SERVER_DISCONNECT 被服务器踢掉推流");
                // A server disconnect shows the dialog only if showPushErrorDialog is set; both
                // buttons call exitLive, so either choice ends the session.
                if (showPushErrorDialog) {
                    CommDialog broadcastDialog = new CommDialog();
                    broadcastDialog.showFull(activity, activity.getString(R.string.dialog_title_tips), "推流失败", true, R.color.color_ff4444, activity.getString(R.string.dialog_btn_confirm), activity.getString(R.string.dialog_btn_cancel), new CommDialog.Callback() {
                        @Override
                        public void onCancel() {
                            exitLive();
                        }

                        @Override
                        public void onOK() {
                            exitLive();
                        }
                    });
                }
            } else if (event == TXLiveConstants.PUSH_WARNING_NET_BUSY) {
                ToastUtil.show(AppCache.getContext(), "Net is busy");
            }

        }
    }

    /**
     * 初始化推流
     */
    public void initPusher(boolean isZooming) {
        // The pusher is reused across calls. With isZooming false it gets a fresh listener and the
        // full config, with quality taken from the saved preference (0 gives 1, otherwise 2). With
        // isZooming true only the resolution is reapplied, and only while pushing.
        if (mainPusher == null) {
            mainPusher = new TXLivePusher(activity);
        }
        if (!isZooming) {
            //推流端
            mainPusher.setPushListener(new LivePushListener());
            if (mainPushConfig == null) {
                mainPushConfig = new TXLivePushConfig();
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.star_go_out, options);
            mainPushConfig.setPauseImg(bitmap);
            mainPushConfig.setVideoFPS(15);
            mainPushConfig.enableAEC(false);//是否开启回音消除
            mainPushConfig.setAutoAdjustBitrate(true);
            mainPushConfig.setMinVideoBitrate(400);
            mainPushConfig.setMaxVideoBitrate(800);
            mainPushConfig.setVideoResolution(13);
            mainPushConfig.setPauseFlag(3);
            int videoProfile = SpUtil.get(SPConstant.AppConfig.INSTANCE.getSpName()).getInt(SPConstant.AppConfig.INSTANCE.getVIDEO_QUALITY(),0);
            if(videoProfile == 0){
                mainPusher.setVideoQuality(1, false, false);
            }else{
                mainPusher.setVideoQuality(2, false, false);
            }

            mainPushConfig.setCustomModeType(2);
            mainPusher.setConfig(mainPushConfig);
        } else {
            //推流中时重置分辨率
            if (mainPusher.isPushing()) {
                // Works on the pusher's current config rather than mainPushConfig, so other
                // settings made while pushing are kept.
                TXLivePushConfig config = mainPusher.getConfig();
                config.setVideoResolution(13);
                mainPushConfig.enableAEC(true);
                mainPusher.setConfig(config);
            }
        }
    }

    public boolean isMainRoom() {
        // roomType 0 is the main room; any other value takes the non-main exit path.
        return roomType == 0;
    }

    public void initPkPlayer(TXCloudVideoView view) {
        // Creates a new PK player each call, with pkPlayListener attached so disconnects trigger
        // the reconnect logic.
        pkPlayer = new TXLivePlayer(activity);
        pkPlayer.setPlayListener(pkPlayListener);
        TXLivePlayConfig linkMicPlayConfig = new TXLivePlayConfig();
        linkMicPlayConfig.setAutoAdjustCacheTime(true);
        linkMicPlayConfig.setMinAutoAdjustCacheTime(1);
        linkMicPlayConfig.setMaxAutoAdjustCacheTime(5);
        linkMicPlayConfig.enableAEC(true);
        pkPlayer.setConfig(linkMicPlayConfig);
        pkPlayer.setPlayerView(view);
    }

    public void updateChatRoom(String newRoomId) {
        // Only the chat group is switched; the roomId and linkRoomId fields are left unchanged.
        chatRoomMgr.switchGroup(newRoomId);

    }

    public void exitRoom() {
        // The socket leave runs only for the main room. The main pusher is released and the PK
        // player stopped before the chat group is destroyed and released.
        if (isMainRoom()) {
            SocketIOUtils.getInstance().leaveRoom(roomId, "" + UserInfoManager.INSTANCE.getUserId(), linkRoomId);
        }
        releaseMainPusher();
        stopPkPlayer();
        chatRoomMgr.destroyGroup(roomId);
        chatRoomMgr.releaseGroup(roomId);
    }

    /**
     * The players and pushers are set to null, so later null-checked calls do nothing and the init
     * methods must run again before reuse. The PK player is only stopped and kept. The link-mic
     * listener is removed from the shared manager.
     */
    public void releaseAll() {
        if (mainPlayer != null) {
            mainPlayer.stopPlay(true);
            mainPlayer.setPlayListener(null);
            this.mainPlayer = null;
        }
        if (linkMicPlayer != null) {
            linkMicPlayer.setPlayListener(null);
            linkMicPlayer.stopPlay(true);
            linkMicPlayer = null;
        }
        if (linkMicPusher != null) {
            linkMicPusher.stopPusher();
            linkMicPusher.setPushListener(null);
            linkMicPusher = null;
        }
        if (mainPusher != null) {
            mainPusher.stopPusher();
            mainPusher.setPushListener(null);
            mainPusher = null;
        }
        if (linkMicMgr != null) {
            linkMicMgr.setLinkMicListener(null);
        }
        stopPkPlayer();
    }


    /**
     * Maps main-stream events to view callbacks. A disconnect, a play end and the first frame each
     * notify the view, and a reconnect warning shows a toast.
     */
    public class MainPlayListener implements ITXLivePlayListener {
        @Override
        public void onPlayEvent(int event, Bundle param) {
            if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT) {
                LogUtil.debug("--播放视频状态->TXLiveConstants.PLAY_ERR_NET_DISCONNECT");
                chatRoomView.onEmpty();
            } else if (event == TXLiveConstants.PLAY_WARNING_RECONNECT) {
                LogUtil.debug("--播放视频状态->TXLiveConstants.PLAY_WARNING_RECONNECT");
                ToastUtil.showRes(activity, R.string.video_error);
            } else if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {
                chatRoomView.onRetry();
                LogUtil.debug("--播放视频状态->TXLiveConstants.PLAY_EVT_PLAY_END");
            } else if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
                LogUtil.debug("--播放视频状态->TXLiveConstants.PLAY_EVT_PLAY_BEGIN");
                chatRoomView.onRefresh();
            } else if (event == TXLiveConstants.PLAY_EVT_PLAY_LOADING) {
                LogUtil.debug("--播放视频状态  MainPlayListener->TXLiveConstants.PLAY_EVT_PLAY_LOADING"+Thread.currentThread().getId());
            } else if (event == TXLiveConstants.PLAY_EVT_CHANGE_RESOLUTION) {
                // The SDK reports the new video size in EVT_PARAM1 (width) and EVT_PARAM2
                // (height).
                int width = param.getInt(TXLiveConstants.EVT_PARAM1);
                int height = param.getInt(TXLiveConstants.EVT_PARAM2);
                LogUtil.debug("分辨率变化 width " + width + "---height " + height);
                chatRoomView.onUserCountChanged(width, height);
            }
        }

        @Override
        public void onNetStatus(Bundle status) {

        }
    }

    /**
     * Attached by initLinkMic. Once pushing begins it announces the join with linkMicStreamId,
     * then asks the server to start the stream mix one second later. A network, camera or mic
     * failure reports the error and ends the link.
     */
    class LinkMicPushListener implements ITXLivePushListener {
        @Override
        public void onPushEvent(int event, Bundle param) {
            if (event == TXLiveConstants.PUSH_EVT_PUSH_BEGIN) {
                LogUtil.debug("--------->TXLiveConstants.PUSH_EVT_PUSH_BEGIN");
                linkMicMgr.notifyLinkMicJoin(linkRoomId, "" + UserInfoManager.INSTANCE.getUserId(), linkMicStreamId);
                MainThreadHelper.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //推流成功1秒后通知服务器拼云端画面
                        ReposityManager.getInstance().getReposity(RoomReposity.class).mixlmstream("start", roomId, userInfo.getUid()).subscribe();
                    }
                }, 1000L);
            } else if (event == TXLiveConstants.PUSH_ERR_NET_DISCONNECT) {
                LogUtil.debug("--------->TXLiveConstants.PUSH_ERR_NET_DISCONNECT");
                chatRoomView.onError(activity.getString(R.string.toast_linkend_stream_stop));
                // The side is chosen from the room type: host in the main room, audience
                // elsewhere.
                stopLinkMic(isMainRoom());
            } else if (event == TXLiveConstants.PUSH_ERR_OPEN_CAMERA_FAIL) {//打开摄像头失败
                chatRoomView.onError(activity.getString(R.string.toast_permission_camera));
                stopLinkMic(isMainRoom());
            } else if (event == TXLiveConstants.PUSH_ERR_OPEN_MIC_FAIL) {//打开麦克风失败
                chatRoomView.onError(activity.getString(R.string.toast_permission_mac));
                stopLinkMic(isMainRoom());
            } else if (event == TXLiveConstants.PUSH_WARNING_HW_ACCELERATION_FAIL) {//硬编码启动失败-采用软件编码
                LogUtil.debug("当前机型不支持视频硬编码");
            }


        }

        @Override
        public void onNetStatus(Bundle status) {

        }
    }

    /**
     * On a disconnect or a reconnect warning, restarts play from the saved pkPlayUrl with the same
     * play type as playPkStream, as long as both the URL and the player exist.
     */
    public class PKPlayListener implements ITXLivePlayListener {

        @Override
        public void onPlayEvent(int event, Bundle bundle) {
            LogUtil.debug("pk播放器状态码"+event+bundle.getString(TXLiveConstants.EVT_MSG));
            if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT ||
                    event == TXLiveConstants.PLAY_WARNING_RECONNECT) {
                if (!TextUtils.isEmpty(pkPlayUrl) && pkPlayer != null) {
                    pkPlayer.stopPlay(true);
                    pkPlayer.startPlay(pkPlayUrl, 5);
                }
            }
        }

        @Override
        public void onNetStatus(Bundle status) {

        }
    }

    /**
     * When the linked stream ends or its network drops, the view is cleared and the link is
     * stopped, with the side chosen by the room type.
     */
    public class LinkMicPlayListener implements ITXLivePlayListener {

        @Override
        public void onPlayEvent(int event, Bundle param) {
            if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {
                //断流则停止连麦
                chatRoomView.onClearMessages();
                stopLinkMic(isMainRoom());
            } else if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT) {//网络连接中断
                chatRoomView.onClearMessages();
                stopLinkMic(isMainRoom());
            }
        }

        @Override
        public void onNetStatus(Bundle status) {

        }
    }

}
