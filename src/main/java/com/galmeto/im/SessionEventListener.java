package com.galmeto.im;

import android.content.Context;

import com.galmeto.im.msg.IMMessage;

/**
 * Clicks on a message's avatar in a chat session.
 */
public interface SessionEventListener {
    void onAvatarClick(Context context, IMMessage<?> message);

    void onAvatarLongClick(Context context, IMMessage<?> message);
}
