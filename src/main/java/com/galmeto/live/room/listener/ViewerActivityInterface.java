/*
 * Extends the base room callbacks with a room-entry animation and showing and hiding the gift
 * panel.
 */
package com.galmeto.live.room.listener;

public interface ViewerActivityInterface extends BaseRoomInterface {
    void onEnterRoomAnimation();

    void onGiftPanelShow();
    void onGiftPanelHide();
}
