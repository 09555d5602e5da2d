/*
 * Queues TopNotifyBean items and hands them, oldest first, to idle TopNotifyAnimDanmu channels in
 * list order, using the same scheme as DanmakuActionManager. Items that find every channel busy
 * stay queued until dispatchPending runs again.
 */
package com.galmeto.danmaku.manager;

import com.galmeto.danmaku.DanmakuActionInter;
import com.galmeto.danmaku.model.TopNotifyBean;
import com.galmeto.danmaku.view.TopNotifyAnimDanmu;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class TopNotifyDanmakuManager implements DanmakuActionInter<TopNotifyBean> {
    public List<TopNotifyAnimDanmu> channels = new LinkedList<>();
    public Queue<TopNotifyBean> pending = new LinkedList<>();

    @Override
    public void dispatchPending() {
        dispatch();
    }

    public void addChannel(TopNotifyAnimDanmu channel) {
        channels.add(channel);
    }

    @Override
    public void enqueue(TopNotifyBean entity) {
        pending.add(entity);
        dispatch();
    }

    /**
     * One pass gives each idle channel at most one item. With one channel and three items queued,
     * two remain after the pass.
     */
    public void dispatch() {
        for (int i = 0; i < channels.size(); i++) {
            if (!channels.get(i).busy && pending.size() > 0) {
                TopNotifyBean entity = pending.poll();
                channels.get(i).show(entity);
            }
        }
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
