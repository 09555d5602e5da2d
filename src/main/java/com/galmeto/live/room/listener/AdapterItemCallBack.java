package com.galmeto.live.room.listener;

/**
 * The item picked in a list dialog (report reasons, mute durations).
 */
public interface AdapterItemCallBack {
    void onItemSelected(String item);
}
