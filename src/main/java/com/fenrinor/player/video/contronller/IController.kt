/*
 * Controller contract: supplies a view, supports init and reset, receives player status events,
 * and may be handed the player, which by default does nothing.
 */
package com.fenrinor.player.video.contronller

import android.view.View
import com.fenrinor.player.PlayerStatusListener
import com.fenrinor.player.video.IVideoPlayer

/**
 * 控制器接口
 *
 **/
interface IController : PlayerStatusListener {
    fun init();
    fun setPlayer(player: IVideoPlayer) {

    }
    fun getView(): View
    fun reset();



}
