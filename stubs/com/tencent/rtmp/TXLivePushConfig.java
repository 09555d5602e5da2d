// Stand-in for Tencent LiteAV's TXLivePushConfig (not usable here): the encoder settings of a push. The
// stand-in pusher encodes nothing, so the settings are accepted and not used.
package com.tencent.rtmp;

import android.graphics.Bitmap;

public class TXLivePushConfig {

    public void setPauseImg(Bitmap bitmap) {
    }

    public void setPauseImg(int time, int fps) {
    }

    public void setPauseFlag(int flag) {
    }

    public void enableAEC(boolean enable) {
    }

    public void setHardwareAcceleration(int mode) {
    }

    public void setAudioSampleRate(int sampleRate) {
    }

    public void setVideoResolution(int resolution) {
    }

    public void setVideoFPS(int fps) {
    }

    public void setMinVideoBitrate(int bitrate) {
    }

    public void setMaxVideoBitrate(int bitrate) {
    }

    public void setAutoAdjustBitrate(boolean enable) {
    }

    public void setCustomModeType(int type) {
    }

    public void enablePureAudioPush(boolean enable) {
    }
}
