package com.galmeto.live.room.listener;

/**
 * A tap on a user of the room's hot-rank list.
 */
public interface HotRankCallback {
    void onUidClick(String uid);
}
