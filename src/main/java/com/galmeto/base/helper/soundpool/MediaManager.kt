/*
 * A process-wide singleton that owns one SoundPoolManager, loads a fixed list of raw sounds into
 * it and forwards play requests by resource id. A sound not in the list is never loaded here, so
 * playing it is silently ignored by the manager's map lookup.
 */
package com.galmeto.base.helper.soundpool

import androidx.annotation.RawRes
import com.quararen.ut.AppCache
import com.galmeto.base.R

object MediaManager {


    var soundPoolManager: SoundPoolManager = SoundPoolManager()


    val list: List<Int> by lazy {
        listOf(
            R.raw.reword_coin,
            R.raw.lhd_start_bet,
            R.raw.lhd_end_bet,
            R.raw.lhd_start_game,
            R.raw.lhd_turn_card,
            R.raw.sanguo_card_turn_music,
            R.raw.sanguo_stamp_music,
            R.raw.sanguo_bet_music
        )
    }

    /**
     * Runs on first access to the object. SoundPool loads asynchronously, so a sound played right
     * after this may stay silent.
     */
    init {
        soundPoolManager.intiResources(AppCache.getContext(), list)
    }

    /**
     * 传递resId
     */
    fun playSound(
        @RawRes soundResId: Int//资源文件
        , loop: Int = 0//循环次数
        , leftVolume: Float = 1f//左通道音量
        , rightVolume: Float = 1f//右通道音量
        , priority: Int = 1//优先级
        , rate: Float = 1f//播放速度
    ) {
        // The manager takes loop after the volumes and priority, so arguments are reordered here.
        soundPoolManager.play(
            soundResId,
            leftVolume,
            rightVolume,
            priority,
            loop,
            rate
        )
    }

    fun playSoundDefaltConfig(
        @RawRes soundResId: Int//资源文件
    ){
        soundPoolManager.play(
            soundResId
        )
    }







}
