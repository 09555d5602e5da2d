package com.galmeto.base.bean.event;

import com.galmeto.base.bean.LiveModel;

/**
 * Asks the open live room to switch to the given room.
 */
public class EventWatchLive {
    public LiveModel liveModel;

    public EventWatchLive(LiveModel liveModel) {
        this.liveModel = liveModel;
    }
}
