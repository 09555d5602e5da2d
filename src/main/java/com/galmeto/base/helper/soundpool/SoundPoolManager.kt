/*
 * Wraps one SoundPool and maps each raw resource id to a SoundRes holding the pool's sample id and
 * the stream id of its latest play. Resources must go through intiResources first; play, pause,
 * resume, stop and unload ignore ids missing from the map. Each play overwrites the stored stream
 * id, so pause, resume and stop act only on the newest stream of that sound, and a stream id of 0
 * means there is nothing to act on.
 */
package com.galmeto.base.helper.soundpool

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import android.os.Build
import android.util.Log
import androidx.annotation.RawRes

class SoundPoolManager {

    private val MAX_STREAMS = 5

    /**
     * 播放音频
     */
    fun play(
        @RawRes resId: Int,//资源文件
        leftVolume: Float = 1f,//左通道音量
        rightVolume: Float = 1f,//右通道音量
        priority: Int = 1,//优先级
        loop: Int = 0,//循环次数
        rate: Float = 1f//播放速度
    ) {
        val sound = soundsMap[resId] ?: return
        // SoundPool returns 0 when playback fails, which turns later pause, resume and stop calls
        // into no-ops.
        sound.streamId = soundPool.play(
            sound.soundId,
            leftVolume,
            rightVolume,
            priority,
            loop,
            rate
        )

    }

    /**
     * 暂停音频
     */
    fun pause(
        @RawRes resId: Int
    ) {
        val sound = soundsMap[resId] ?: return
        if (sound.streamId == 0) return
        soundPool.pause(sound.streamId)
    }


    /**
     * 恢复音频
     */
    fun resume(
        @RawRes resId: Int
    ) {
        val sound = soundsMap[resId] ?: return
        if (sound.streamId == 0) return
        soundPool.resume(sound.streamId)
    }


    /**
     * 停止音频
     */
    fun stop(
        @RawRes resId: Int
    ) {
        val sound = soundsMap[resId] ?: return
        if (sound.streamId == 0) return
        soundPool.stop(sound.streamId)
        // Resetting keeps later calls from targeting a stream that has already ended.
        sound.streamId = 0//主动停止置位为0
    }

    /**
     * Declared after MAX_STREAMS on purpose, since initializers run in order and an earlier
     * position would read 0. Beyond five concurrent streams, SoundPool stops a lower-priority one.
     */
    val soundPool: SoundPool =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Log.e("SoundPool", "onFalling: SDK_INT>=21")
            SoundPool.Builder().run {
                setMaxStreams(MAX_STREAMS)
                val audioAttributes = AudioAttributes.Builder().run {
                    setLegacyStreamType(AudioManager.STREAM_MUSIC)
                }
                setAudioAttributes(audioAttributes.build())
                build()
            }
        } else {
            Log.e("SoundPool", "onFalling: SDK_INT<21")
            SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0)
        }


    private val soundsMap: MutableMap<Int, SoundRes> = HashMap()

    fun intiResources(context: Context, @RawRes resId: Int) {
        // Repeat loads are skipped, so each resource keeps a single sample id.
        if (!soundsMap.containsKey(resId)) {
            val soundId =
                soundPool.load(context, resId, 1)
            soundsMap[resId] = SoundRes(soundId)
        }
    }

    fun unload(@RawRes resId: Int){
        val sound = soundsMap[resId] ?: return
        soundPool.unload(sound.soundId)
        // After removal, play on this id does nothing until it is loaded again.
        soundsMap.remove(resId)
    }

    fun intiResources(context: Context, resIds: List<Int>) {
        resIds.forEach {
            intiResources(context, it)
        }
    }

    fun unload(resIds: List<Int>) {
        resIds.forEach {
            unload(it)
        }
    }

}
