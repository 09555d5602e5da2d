/*
 * Declares the room lifecycle callbacks shared by LiverActivityInterface and
 * ViewerActivityInterface, which both extend it: entering and leaving, loading and updating the
 * room model, live-time updates, PK end, closing, and access to the chat-room manager.
 */
package com.galmeto.live.room.listener;

import com.galmeto.base.bean.LiveModel;
import com.galmeto.base.bean.ServicePkEndBean;
import com.galmeto.im.TCChatRoomMgr;

public interface BaseRoomInterface {
    /**
     * 离开房间
     */
    void onLeaveRoom();

    /***
     * 进行房间初始化
     */
    void onRoomInit();

    void onRoomModelLoaded(LiveModel model);

    void closeRoom(boolean confirmed);

    /**
     * 更新直播时间的View
     */
    void onTimeUpdate(long time);

    /**
     * pk结束
     */
    void onPkEnd(ServicePkEndBean pkEndBean);

    boolean isLiving();

    public TCChatRoomMgr getChatRoomMgr();

    void onRoomClosed();

    void onResume2();

    void onRoomUpdated(LiveModel model);
}
