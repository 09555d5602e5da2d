package com.galmeto.im.msg;

/**
 * A message shown as a one-line tip in the chat.
 */
public interface TipsMessageAdapter {
    CharSequence getShowTips();
}
