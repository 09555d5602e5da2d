/*
 * Queue contract the managers implement and finished channel views call back into.
 */
package com.galmeto.danmaku;

public interface DanmakuActionInter<T>{
    void dispatchPending();
    void enqueue(T t);

}
