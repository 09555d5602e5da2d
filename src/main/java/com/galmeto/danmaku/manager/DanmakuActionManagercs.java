/*
 * Uses the same queue-and-dispatch scheme as DanmakuActionManager, for AlltransferModel items
 * shown by Danmakuchuansong channels. The DanmuOnClick given to the constructor is passed to every
 * show call, so a tap on any item reaches it. Channels call dispatchPending back only if their
 * setListener was given this manager, since addChannel does not set it.
 */
package com.galmeto.danmaku.manager;

import com.galmeto.danmaku.DanmakuActionInter;
import com.galmeto.danmaku.DanmuOnClick;
import com.galmeto.danmaku.model.AlltransferModel;
import com.galmeto.danmaku.view.Danmakuchuansong;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * 礼物传送弹幕管理类
 */
public class DanmakuActionManagercs implements DanmakuActionInter<AlltransferModel> {
    public List<Danmakuchuansong> channels = new LinkedList<>();
    public Queue<AlltransferModel> pending = new LinkedList<>();

    private DanmuOnClick clickListener;

    public DanmakuActionManagercs(DanmuOnClick clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Walks channels in list order, and each idle one takes the oldest queued model. show sets
     * busy before the next check, so a channel cannot take two models in one pass.
     */
    private void dispatch() {
        for (int i = 0; i < channels.size(); i++) {
            if (!channels.get(i).busy && pending.size() > 0) {
                AlltransferModel entity = pending.poll();
                channels.get(i).show(entity, clickListener);
            }
        }
    }

    @Override
    public void dispatchPending() {
        dispatch();
    }

    public void addChannel(Danmakuchuansong channel) {
        channels.add(channel);
    }

    @Override
    public void enqueue(AlltransferModel model) {
        pending.add(model);
        dispatch();
    }

    /**
     * 关闭时，把都关闭
     */
    public void stopAll() {
        // Emptied first: a cancelled animation still ends and asks for the next pending item.
        pending.clear();
        for (int i = 0; i < channels.size(); i++) {
            channels.get(i).reset();
        }
    }
}
