// Stand-in for Tencent LiteAV's TXLivePusher (not usable here: camera capture and the RTMP push are
// native code). It accepts the calls, and a started push reports PUSH_EVT_PUSH_BEGIN on the main thread;
// nothing is captured or sent.
package com.tencent.rtmp;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePusher {

    public interface ITXSnapshotListener {
        void onSnapshot(Bitmap bitmap);
    }

    public interface VideoCustomProcessListener {
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private ITXLivePushListener pushListener;
    private TXLivePushConfig config = new TXLivePushConfig();
    private TXCloudVideoView previewView;
    private boolean pushing;

    public TXLivePusher(Context context) {
    }

    public void setPushListener(ITXLivePushListener listener) {
        pushListener = listener;
    }

    public void setConfig(TXLivePushConfig config) {
        this.config = config;
    }

    public TXLivePushConfig getConfig() {
        return config;
    }

    public void startCameraPreview(TXCloudVideoView view) {
        previewView = view;
    }

    /** 0 when the push starts, -1 for an empty address. */
    public int startPusher(String url) {
        if (url == null || url.isEmpty()) {
            return -1;
        }
        pushing = true;
        main.post(() -> {
            ITXLivePushListener listener = pushListener;
            if (pushing && listener != null) {
                Bundle param = new Bundle();
                param.putString(TXLiveConstants.EVT_MSG, "push begin");
                listener.onPushEvent(TXLiveConstants.PUSH_EVT_PUSH_BEGIN, param);
            }
        });
        return 0;
    }

    public void stopPusher() {
        pushing = false;
    }

    public boolean isPushing() {
        return pushing;
    }

    public void pausePusher() {
    }

    public void resumePusher() {
    }

    public void stopScreenCapture() {
    }

    public void setMute(boolean mute) {
    }

    public boolean setMirror(boolean mirror) {
        return true;
    }

    public void setVideoQuality(int quality, boolean adjustBitrate, boolean adjustResolution) {
    }

    public boolean setBeautyFilter(int style, int beautyLevel, int whiteningLevel, int ruddyLevel) {
        return true;
    }

    public boolean setMicVolume(float volume) {
        return true;
    }

    public void setVideoProcessListener(VideoCustomProcessListener listener) {
    }

    /** No camera frame exists here; the snapshot is a blank picture of the preview's size. */
    public void snapshot(ITXSnapshotListener listener) {
        int width = previewView != null && previewView.getWidth() > 0 ? previewView.getWidth() : 1;
        int height = previewView != null && previewView.getHeight() > 0 ? previewView.getHeight() : 1;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        main.post(() -> listener.onSnapshot(bitmap));
    }
}
