package com.galmeto.base.bridge;

/**
 * Told whether there are unread messages.
 */
public interface ShowMessageInterface {
    void isShow(boolean show);
}
