package com.fenrinor.player.video

import com.fenrinor.player.IPlayer

/**
 * 视频播放器: a player with a picture (LifecycleVideoView), as its controllers see it.
 */
interface IVideoPlayer : IPlayer
