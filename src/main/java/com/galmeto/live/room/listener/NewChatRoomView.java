/*
 * Declares the callbacks a chat room screen receives: loading, refreshing and paging the list,
 * messages sent and received, keyboard and scrolling, connection changes, user counts, notices,
 * the title, errors, the empty state and retry.
 */
package com.galmeto.live.room.listener;

import com.galmeto.base.bean.LiveModel;

import java.util.List;

public interface NewChatRoomView {
    void onLoadStart();

    void onSendMessage(String message);

    void onClearMessages();

    void onScrollToBottom();

    void onShowKeyboard();

    void onHideKeyboard();

    void onRefresh();

    void onLoadMore();

    void onUserCountChanged(int onlineCount, int totalCount);

    void onNoticeShow(String notice);

    void onError(String errorMsg);

    void onEmpty();

    void onRetry();

    void onConnected();

    void onRoomTitle(String title);

    void onDisconnected();

    void onMessageReceived(String message);

    /**
     * Hands over a loaded list together with a total count and a last item; NewChatRoomViewImpl
     * ignores all three.
     */
    void onListLoaded(List<LiveModel> messages, int totalCount, LiveModel lastMessage);
}
