/*
 * Adds streaming-side operations to the base room callbacks: setting the living flag, starting and
 * finishing the live, showing the end-of-live screen with its chronometer, switching PK mode,
 * reacting to PK start and finish, shutdown and timer ticks.
 */
package com.galmeto.live.room.listener;

import android.widget.Chronometer;

import com.galmeto.base.bean.EndLiveModel;
import com.galmeto.base.bean.PKLiveAnchorBean;

public interface LiverActivityInterface extends BaseRoomInterface {
    void setLiving(boolean b);

    /**
     * 结束直播显示
     */
    void showEndLive(String endOther, EndLiveModel model,Chronometer chronometer_id);

    /**
     * 开始直播
     */
    void onStartLive();

    void onLiveStarted();

    /**
     * 隐藏输入栏
     */
    void hideInput();

    void setPkMode(boolean isPkMode);

    void onPkStart(PKLiveAnchorBean pKLiveAnchorBean);

    void onLiveFinished();

    void onPkFinished();

    void onShutdown();

    void onTimerTick();
}
