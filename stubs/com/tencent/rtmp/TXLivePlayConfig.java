// Stand-in for Tencent LiteAV's TXLivePlayConfig (not usable here): the player's buffering settings. The
// stand-in player decodes nothing, so the settings are accepted and not used.
package com.tencent.rtmp;

public class TXLivePlayConfig {

    public void setAutoAdjustCacheTime(boolean enable) {
    }

    public void setMinAutoAdjustCacheTime(float seconds) {
    }

    public void setMaxAutoAdjustCacheTime(float seconds) {
    }

    public void enableAEC(boolean enable) {
    }
}
