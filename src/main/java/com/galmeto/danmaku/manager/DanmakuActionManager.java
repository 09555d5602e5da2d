/*
 * Queues danmaku entities, oldest first, and hands them to idle DanmakuChannels in list order.
 * enqueue adds an entity and dispatches at once. Leftover entities wait until dispatchPending
 * runs. A channel calls it after its animation ends, but only if its setListener was given this
 * manager, because addChannel does not set it.
 */
package com.galmeto.danmaku.manager;

import com.galmeto.danmaku.DanmakuActionInter;
import com.galmeto.danmaku.model.DanmakuEntity;
import com.galmeto.danmaku.view.DanmakuChannel;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class DanmakuActionManager implements DanmakuActionInter<DanmakuEntity> {
   public List<DanmakuChannel>channels=new LinkedList<>();
   public Queue<DanmakuEntity>pending=new LinkedList<>();

    @Override
    public void dispatchPending() {
        dispatch();
    }

    public void addChannel(DanmakuChannel channel){
        channels.add(channel);
    }

    @Override
    public void enqueue(DanmakuEntity entity){
       pending.add(entity);
       dispatch();
    }

    public void dispatch(){
        for (int i=0;i<channels.size();i++){
            // With three channels, the first busy, and two entities queued, channels two and three
            // get one each, because each idle channel takes at most one per pass.
            if (!channels.get(i).busy&&pending.size()>0){
                DanmakuEntity entity=pending.poll();
                channels.get(i).show(entity);
            }
        }
    }

    /**
     * 关闭时，把都关闭
     */
    public void stopAll(){
        // Emptied first: a cancelled animation still ends and asks for the next pending item.
        pending.clear();
        for (int i=0;i<channels.size();i++){
            channels.get(i).reset();
        }
    }
}
