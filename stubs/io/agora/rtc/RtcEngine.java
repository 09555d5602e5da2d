// Stand-in for Agora RTC's RtcEngine (not usable here: the SDK is native code and a client of Agora's
// servers). It accepts the calls and reports on the main thread the events the code waits for: the join
// succeeds at once, and engines in this process that join the same channel name see each other (user
// joined, first remote video decoded, video switched on/off, user offline) half a second later, as over
// a network. No audio or video is captured, sent or drawn.
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import io.agora.rtc.mediaio.IVideoSink;
import io.agora.rtc.video.VideoCanvas;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class RtcEngine {

    /** Delay of the events one engine causes in another, standing for the network. */
    private static final long PEER_DELAY_MS = 500;
    private static final int VIDEO_WIDTH = 640;
    private static final int VIDEO_HEIGHT = 360;
    private static final int REMOTE_VIDEO_STATE_STOPPED = 0;
    private static final int REMOTE_VIDEO_STATE_DECODING = 2;
    private static final int REASON_REMOTE_MUTED = 5;
    private static final int REASON_REMOTE_UNMUTED = 6;
    private static final int QUALITY_EXCELLENT = 1;
    private static final int ERR_JOIN_CHANNEL_REJECTED = 17;

    /** Who is in which channel, over all engines of this process. */
    private static final Map<String, List<RtcEngine>> channels = new HashMap<>();
    private static final Random random = new Random();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final IRtcEngineEventHandler handler;
    private String channel;
    private int uid;
    private boolean videoEnabled;
    private boolean localVideoEnabled = true;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        return new RtcEngine(handler);
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public int setLogFile(String filePath) {
        return 0;
    }

    public int enableVideo() {
        videoEnabled = true;
        return 0;
    }

    public int enableLocalAudio(boolean enabled) {
        return 0;
    }

    public int enableLocalVideo(boolean enabled) {
        synchronized (channels) {
            if (enabled == localVideoEnabled) {
                return 0;
            }
            localVideoEnabled = enabled;
            if (channel != null) {
                for (RtcEngine peer : peers()) {
                    peer.post(channel, PEER_DELAY_MS, h -> {
                        h.onUserEnableLocalVideo(uid, enabled);
                        h.onRemoteVideoStateChanged(uid,
                                enabled ? REMOTE_VIDEO_STATE_DECODING : REMOTE_VIDEO_STATE_STOPPED,
                                enabled ? REASON_REMOTE_UNMUTED : REASON_REMOTE_MUTED, 0);
                    });
                }
            }
        }
        return 0;
    }

    public int startPreview() {
        return 0;
    }

    public int switchCamera() {
        return 0;
    }

    public int setupLocalVideo(VideoCanvas local) {
        return 0;
    }

    public int setRemoteVideoRenderer(int uid, IVideoSink render) {
        return 0;
    }

    /** Joins channelName as optionalUid (a random uid for 0); fails while already in a channel. */
    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        synchronized (channels) {
            if (channel != null) {
                return -ERR_JOIN_CHANNEL_REJECTED;
            }
            channel = channelName;
            uid = optionalUid != 0 ? optionalUid : 1 + random.nextInt(Integer.MAX_VALUE - 1);
            List<RtcEngine> members = channels.get(channelName);
            if (members == null) {
                members = new ArrayList<>();
                channels.put(channelName, members);
            }
            members.add(this);
            int joinedUid = uid;
            post(channelName, 0, h -> h.onJoinChannelSuccess(channelName, joinedUid, 0));
            for (RtcEngine peer : peers()) {
                peer.announceTo(this);
                announceTo(peer);
            }
        }
        return 0;
    }

    public int leaveChannel() {
        synchronized (channels) {
            if (channel == null) {
                return 0;
            }
            for (RtcEngine peer : peers()) {
                int leftUid = uid;
                peer.post(channel, PEER_DELAY_MS, h -> h.onUserOffline(leftUid, 0));
            }
            channels.get(channel).remove(this);
            channel = null;
        }
        main.post(() -> handler.onLeaveChannel(new IRtcEngineEventHandler.RtcStats()));
        return 0;
    }

    /** The network here is this machine, so the last-mile quality is excellent. */
    public int enableLastmileTest() {
        main.post(() -> handler.onLastmileQuality(QUALITY_EXCELLENT));
        return 0;
    }

    public int disableLastmileTest() {
        return 0;
    }

    public int stopLastmileProbeTest() {
        return 0;
    }

    /** Tells target, later, that this engine is in its channel (and sends video when it does). */
    private void announceTo(RtcEngine target) {
        int announcedUid = uid;
        boolean sendsVideo = videoEnabled && localVideoEnabled;
        target.post(channel, PEER_DELAY_MS, h -> {
            h.onUserJoined(announcedUid, 0);
            if (sendsVideo) {
                h.onFirstRemoteVideoDecoded(announcedUid, VIDEO_WIDTH, VIDEO_HEIGHT, 0);
            }
        });
    }

    private List<RtcEngine> peers() {
        List<RtcEngine> peers = new ArrayList<>(channels.get(channel));
        peers.remove(this);
        return peers;
    }

    private interface Event {
        void deliver(IRtcEngineEventHandler handler);
    }

    /** Delivers the event on the main thread if this engine is still in channelName then. */
    private void post(String channelName, long delayMs, Event event) {
        main.postDelayed(() -> {
            boolean stillThere;
            synchronized (channels) {
                stillThere = channelName.equals(channel);
            }
            if (stillThere) {
                event.deliver(handler);
            }
        }, delayMs);
    }
}
