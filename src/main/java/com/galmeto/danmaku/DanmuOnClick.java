package com.galmeto.danmaku;

import com.galmeto.base.bean.LiveModel;

/**
 * Tap on a portal (transfer) danmaku: the room it points to.
 */
public interface DanmuOnClick {
    void onTransferRoomClick(LiveModel room);
}
