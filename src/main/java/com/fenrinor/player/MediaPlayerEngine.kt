/*
 * Drives one MediaPlayer per source through the integer states held in AbsPlayerEngine, announcing
 * each change to the status listener through setState. openUri replaces any previous player and
 * wires its callbacks to state changes. prepare and start then move it from 0 through 1 and 2 to
 * 3, with startWhenPrepared remembering a start asked for before preparation ends. A seek records
 * the state to return to when it completes, and pause, stop and release save the position that
 * onPrepared seeks back to.
 */
package com.fenrinor.player

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.view.Surface
import com.fenrinor.player.utils.LogUtil

/**
 * 播放核心: AbsPlayerEngine over the system's MediaPlayer. Status codes as AbsPlayerEngine has them.
 */
class MediaPlayerEngine(context: Context) : AbsPlayerEngine(context) {

    private var mediaPlayer: MediaPlayer? = null

    private var surface: Surface? = null

    private var videoSizeChangedListener: OnVideoSizeChangedListener? = null

    private var bufferPercentage = 0

    //准备中调用了start，准备完成后开始播放
    private var startWhenPrepared = false

    //seek完成后回到的状态
    private var stateBeforeSeek = -1

    /**
     * State changes go through here so the listener hears them; writing currentState directly
     * would skip the notification.
     */
    private fun setState(state: Int) {
        currentState = state
        statusListener.onStatusChanged(state)
    }

    //已有可播放的媒体
    private fun hasMedia() = isPrepared() || isStarted() || isPaused() || isCompleted() || isSeeking()

    override fun setSurface(surface: Surface) {
        this.surface = surface
        // The surface is also kept in a field, so a player created later by openUri is given it
        // too.
        mediaPlayer?.setSurface(surface)
    }

    override fun setOnVideoSizeChangedListener(videoSizeChangedListener: OnVideoSizeChangedListener) {
        this.videoSizeChangedListener = videoSizeChangedListener
    }

    override fun openUri(uir: Uri, headers: Map<String, String>?, preLoading: Boolean) {
        // Releasing first means one MediaPlayer at a time is held; the old player's listeners go
        // with it.
        mediaPlayer?.release()
        startWhenPrepared = false
        bufferPercentage = 0
        val player = MediaPlayer()
        mediaPlayer = player
        player.setAudioStreamType(AudioManager.STREAM_MUSIC)
        player.setOnPreparedListener { onPrepared() }
        player.setOnCompletionListener { setState(9) }
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener.
        player.setOnErrorListener { _, what, extra ->
            LogUtil.log("${logTag}error $what $extra")
            setState(10)
            true
        }
        player.setOnBufferingUpdateListener { _, percent -> bufferPercentage = percent }
        // Buffering is tracked only around playback: state 3 goes to 8 when buffering starts and
        // back to 3 when it ends. Returning false leaves the info unhandled.
        player.setOnInfoListener { _, what, _ ->
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START && isPlaying()) setState(8)
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END && isBuffering()) setState(3)
            false
        }
        // A completed seek restores the state saved by seekTo; for example, a seek made while in 6
        // returns to 6, not to 3.
        player.setOnSeekCompleteListener { if (isSeeking()) setState(stateBeforeSeek) }
        player.setOnVideoSizeChangedListener { _, width, height ->
            videoSizeChangedListener?.onVideoSizeChanged(this, width, height)
        }
        surface?.let { player.setSurface(it) }
        try {
            // If setDataSource fails, the player is left in state 10 instead of 0.
            player.setDataSource(context, uir, headers)
        } catch (e: Exception) {
            LogUtil.log("${logTag}setDataSource $uir failed: $e")
            setState(10)
            return
        }
        setState(0)
        // Without preLoading, the player waits in state 0 until start prepares it.
        if (preLoading) {
            prepare()
        }
    }

    override fun applyConfig() {
        // The cache setting is read by setUp; MediaPlayer takes nothing else from the config.
    }

    override fun prepare() {
        val player = mediaPlayer ?: return
        if (isInitialized()) {
            setState(1)
            // prepareAsync returns at once; onPrepared runs later through the prepared listener.
            player.prepareAsync()
        }
    }

    private fun onPrepared() {
        setState(2)
        val saved = getSavedPosition()
        // A position above 0 from getSavedPosition is sought before any start, so the source
        // resumes where it was left.
        if (saved > 0) {
            mediaPlayer?.seekTo(saved)
        }
        if (startWhenPrepared) {
            start()
        }
    }

    override fun start() {
        val player = mediaPlayer ?: return
        // A start asked for in state 0 or during preparation only sets startWhenPrepared, and
        // onPrepared calls start again once state 2 is reached. During a seek, start does nothing.
        when {
            isInitialized() -> {
                startWhenPrepared = true
                prepare()
            }
            isPreparing() -> startWhenPrepared = true
            hasMedia() && !isSeeking() -> {
                startWhenPrepared = false
                requestAudioFocus2()
                player.start()
                setState(3)
            }
        }
    }

    override fun isPlaying() = currentState == 3

    override fun pause() {
        startWhenPrepared = false
        if (isPlaying() || isBuffering()) {
            mediaPlayer?.pause()
            setState(6)
            // The position is saved so that a later prepare resumes from here.
            savePosition()
        }
    }

    /**
     * Keeps the source: a stopped player is prepared again by the next start.
     */
    override fun stop() {
        val player = mediaPlayer ?: return
        startWhenPrepared = false
        if (hasMedia()) {
            savePosition()
            // A stopped MediaPlayer must be prepared again, so setting state 0 sends the next
            // start through prepare, as for a fresh source.
            player.stop()
            setState(0)
        }
    }

    override fun seekTo(pos: Int) {
        val player = mediaPlayer ?: return
        if (hasMedia() && !isSeeking()) {
            // One seek at a time: a seek asked for during a seek is dropped, and the current state
            // is what the seek-complete listener returns to.
            stateBeforeSeek = currentState
            setState(7)
            player.seekTo(pos)
        }
    }

    override fun getBufferPercentage() = bufferPercentage

    /**
     * Position and duration read 0 until the player has media, instead of being asked of the
     * MediaPlayer.
     */
    override fun getCurrentPosition(): Long = if (hasMedia()) mediaPlayer!!.currentPosition.toLong() else 0

    override fun getDuration(): Long = if (hasMedia()) mediaPlayer!!.duration.toLong() else 0

    override fun release() {
        // savePosition runs while the player still exists, before it is released and dropped.
        savePosition()
        startWhenPrepared = false
        mediaPlayer?.release()
        mediaPlayer = null
        super.release()
    }
}
