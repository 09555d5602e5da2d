/*
 * Plays the call sound in a loop through one shared MediaPlayer. The player is created on the
 * first play call and reused after that. release stops and discards it, so the next play builds a
 * fresh player.
 */
package com.quararen.peiliao.utils

import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Build
import com.quararen.peiliao.R
import com.quararen.ut.AppCache

object CallPlayerUtil {

    private var player: MediaPlayer? = null
    val instance get() = this

    fun play() {
        if (player == null) {
            player = MediaPlayer.create(AppCache.getContext(), R.raw.call_sound)
            // Audio attributes need Lollipop or later; older devices route the sound to the ring
            // stream instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                player?.setAudioAttributes(
                    AudioAttributes.Builder().setUsage(
                        AudioAttributes.USAGE_NOTIFICATION_RINGTONE
                    ).build()
                )
            } else {
                player?.setAudioStreamType(AudioManager.STREAM_RING)
            }
        }
        player?.isLooping = true
        player?.start()
    }

    fun release() {
        player?.let {
            it.stop()
            it.release()
            player = null
        }
    }
}
