/*
 * Provides a do-nothing implementation of NewChatRoomView: every callback has an empty body, so an
 * instance can be passed wherever that view is required and each event is simply dropped.
 */
package com.galmeto.live.room.impl;

import com.galmeto.base.bean.LiveModel;
import com.galmeto.live.room.listener.NewChatRoomView;

import java.util.List;

/**
 * The class is not final, so a subclass can override only the callbacks it cares about and inherit
 * empty handlers for the rest.
 */
public class NewChatRoomViewImpl implements NewChatRoomView {

    @Override
    public void onLoadStart() {

    }

    @Override
    public void onSendMessage(String message) {

    }

    @Override
    public void onClearMessages() {

    }

    @Override
    public void onScrollToBottom() {

    }

    @Override
    public void onShowKeyboard() {

    }

    @Override
    public void onHideKeyboard() {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onUserCountChanged(int onlineCount, int totalCount) {

    }

    @Override
    public void onNoticeShow(String notice) {

    }

    @Override
    public void onError(String errorMsg) {

    }

    @Override
    public void onEmpty() {

    }

    @Override
    public void onRetry() {

    }

    @Override
    public void onConnected() {

    }

    @Override
    public void onRoomTitle(String title) {

    }

    @Override
    public void onDisconnected() {

    }

    @Override
    public void onMessageReceived(String message) {

    }

    /**
     * The list, the count and the last item are all ignored and nothing is stored, so later calls
     * see no earlier data.
     */
    @Override
    public void onListLoaded(List<LiveModel> messages, int totalCount, LiveModel lastMessage) {

    }
}
