package com.fenrinor.player

/**
 * 播放状态监听
 */
interface PlayerStatusListener {


    /**
     * 在播放状态更改时候回调
     * @param status 状态值
     */
    fun onStatusChanged(status: Int)

    /**
     * The engine's statusListener passes this on to every registered listener.
     */
    fun onModelChanged(model: Int)

}
