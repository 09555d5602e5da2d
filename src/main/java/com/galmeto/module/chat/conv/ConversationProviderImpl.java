/*
 * Bridges the chat module into the app through an ARouter route. It hands out the conversation
 * list fragment and relays unread-message state from the UnreadMsgHelper singleton to one
 * ShowMessageInterface listener. refreshMessage only asks the helper for a count. Any boolean the
 * helper later sends to unreadCountUpdate is passed straight on to the listener.
 */
package com.galmeto.module.chat.conv;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.galmeto.base.bridge.IConversationProvider;
import com.galmeto.base.bridge.ShowMessageInterface;
import com.galmeto.base.msg.UnreadMsgHelper;

@Route(path = "/message/conversation_fragment")
public class ConversationProviderImpl implements IConversationProvider , UnreadMsgHelper.UnreadMsgListener {

    private ShowMessageInterface messageListener;

    @Override
    public void refreshMessage() {
        UnreadMsgHelper.Companion.getInstance().getUnreadMsgCount();
    }

    @Override
    public Fragment requestConverListFragment(String title) {
        return ConversationListFragment.Companion.newInstance(title);
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void setMessageListener(ShowMessageInterface listener) {

        // Registration with the helper and the stored listener change together, so passing null
        // also unregisters this object from further unread callbacks.
        if (listener != null) {
            UnreadMsgHelper.Companion.getInstance().registUnreadMsgListener(this, true);
            messageListener = listener;
        } else {
            UnreadMsgHelper.Companion.getInstance().registUnreadMsgListener(this, false);
            messageListener = null;
        }
    }

    @Override
    public void unreadCountUpdate(boolean hasUnreadMsg) {

        // Updates that arrive after the listener has been cleared are dropped.
        if (messageListener != null) {
            messageListener.isShow(hasUnreadMsg);
        }
    }
}
