/*
 * Contract for a playback engine: configuration, setting the source, lifecycle control (prepare,
 * start, pause, seek, stop, release), state queries, position, duration and volume access, and
 * status listener registration.
 */
package com.fenrinor.player

import android.net.Uri

interface IPlayer {


    /**
     * 设置配置信息
     */
    fun setConfig(playerConfig: PlayerConfig)

    /**
     * 获取配置信息
     */
    fun getConfig(): PlayerConfig
    fun isIdle(): Boolean;

    /**
     * Callers through this interface may omit headers (null) and preLoading (false).
     * AbsPlayerEngine makes its implementation final.
     */
    fun setUp(
        uir: Uri ,
        headers: Map<String , String>? = null ,
        preLoading: Boolean = false

    )

    fun isPreparing(): Boolean;

    fun isSeeking(): Boolean


    fun start()
    fun prepare()
    fun isCompleted(): Boolean;
    /**
     * isAdd true registers the listener and false unregisters it.
     */
    fun updateListener(lister: PlayerStatusListener , isAdd: Boolean)
    fun isBuffering(): Boolean;
    fun getBufferPercentage(): Int
    fun getCurrentPosition(): Long
    fun getDuration(): Long
    fun getMaxVolume(): Int
    fun isError(): Boolean
    fun isPlaying(): Boolean;
    fun isPaused(): Boolean
    fun isInitialized(): Boolean;
    fun isStarted(): Boolean;
    fun release()
    fun getState(): Int
    fun getVolume(): Int;
    fun isPrepared(): Boolean //是否准备完成
    fun setVolume(volume: Int)
    fun getUri(): Uri?


    fun pause()
    fun seekTo(pos: Int)
    fun stop()
}
