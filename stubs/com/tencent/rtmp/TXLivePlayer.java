// Stand-in for Tencent LiteAV's TXLivePlayer (not usable here: stream decoding and rendering are native
// code). It accepts the calls, and a started play reports PLAY_EVT_PLAY_BEGIN on the main thread;
// nothing is fetched or drawn.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePlayer {

    private final Handler main = new Handler(Looper.getMainLooper());
    private ITXLivePlayListener playListener;
    private boolean playing;

    public TXLivePlayer(Context context) {
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        playListener = listener;
    }

    public void setConfig(TXLivePlayConfig config) {
    }

    public void setPlayerView(TXCloudVideoView view) {
    }

    public void setRenderRotation(int rotation) {
    }

    public void setRenderMode(int mode) {
    }

    public boolean enableHardwareDecode(boolean enable) {
        return true;
    }

    /** 0 when the play starts, -1 for an empty address. */
    public int startPlay(String playUrl, int playType) {
        if (playUrl == null || playUrl.isEmpty()) {
            return -1;
        }
        playing = true;
        main.post(() -> {
            ITXLivePlayListener listener = playListener;
            if (playing && listener != null) {
                Bundle param = new Bundle();
                param.putString(TXLiveConstants.EVT_MSG, "play begin");
                listener.onPlayEvent(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, param);
            }
        });
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        playing = false;
        return 0;
    }

    public void pause() {
    }

    public void resume() {
    }
}
