package com.galmeto.base.bridge;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Conversation list of the chat module, looked up by rooms through the router.
 */
public interface IConversationProvider extends IProvider {
    void refreshMessage();

    Fragment requestConverListFragment(String title);

    void setMessageListener(ShowMessageInterface listener);
}
