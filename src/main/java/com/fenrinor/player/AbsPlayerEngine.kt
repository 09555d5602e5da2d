/*
 * Abstract player engine that tracks playback as an integer state code, answers the state queries
 * from that code and broadcasts status events to every registered listener through statusListener.
 * Subclasses supply openUri, applyConfig, the surface and the actual playback calls, and must keep
 * currentState up to date. setUp rewrites http(s) addresses through the caching proxy when caching
 * is enabled and then hands off to openUri. Audio focus is requested by requestAudioFocus2 and
 * given up in release. Progress is saved and restored under the path of the original URI.
 */
package com.fenrinor.player

import android.content.Context
import android.media.AudioManager
import android.net.Uri
import android.view.Surface
import com.fenrinor.player.cache.HttpProxyCacheManager
import com.fenrinor.player.utils.LogUtil
import com.fenrinor.player.utils.PalyerUtil

/**
 * 播放核心的抽象的类，实现了播放器状态相关的逻辑，实现了IPlayer接口
 */

abstract class AbsPlayerEngine(protected val context: Context) : IPlayer {


    //播放配置信息
    protected var playerConfig: PlayerConfig = PlayerConfig()

    //循环播放模式
    companion object {
        const val MODE_SINGLE = 1  //单次
        const val MODE_LOOP = 2  //列表循环
    }


    //播放地址
    private var uri: Uri? = null

    //当前播放状态
    protected var currentState = -1
    //是否因暂时失去音频焦点而暂停

    private var pausedByFocus = false

    abstract fun setSurface(surface: Surface)

    abstract fun setOnVideoSizeChangedListener(videoSizeChangedListener: OnVideoSizeChangedListener)

    /**
     * Resumes only when the pause came from a transient focus loss and the player is still paused,
     * then clears the flag on every gain. A permanent loss is ignored. Because isPaused also
     * counts buffering, start() can be called while buffering.
     */
    private var audioFocusListener = object : AudioManager.OnAudioFocusChangeListener {
        override fun onAudioFocusChange(focusChange: Int) {
            when (focusChange) {
                // 重新获得焦点
                AudioManager.AUDIOFOCUS_GAIN -> {
                    //此时恢复播放
                    if (pausedByFocus && isPaused()) {
                        start()
                    }
                    pausedByFocus = false
                }
                // 失去焦点
                AudioManager.AUDIOFOCUS_LOSS -> {
                    //无需处理
                }
                //暂时性失去焦点
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                    //此时需要暂停
                    if (isPlaying()) {
                        pause()
                        pausedByFocus = true
                    }
                }
            }
        }
    }


    /**
     * Lazy, so the system service is looked up only on the first volume or focus call.
     */
    private val mAudioManager by lazy {
        context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }


    //播放监听事件
    val statusListener: PlayerStatusListener = object : PlayerStatusListener {
        override fun onStatusChanged(status: Int) {
            listeners.forEach {
                it.onStatusChanged(status)
            }
        }

        override fun onModelChanged(model: Int) {
            listeners.forEach {
                it.onModelChanged(model)
            }
        }
    }

    //视频状态监听事件
    private var listeners = arrayListOf<PlayerStatusListener>()


    var logTag: String = ""

    /**
     * @param playerConfig 设置配置
     */
    override fun setConfig(playerConfig: PlayerConfig) {
        // applyConfig runs after the field is replaced, so the subclass reads the new config.
        this.playerConfig = playerConfig
        applyConfig()

    }

    /**
     * @return 获取当前播放配置
     */
    override fun getConfig(): PlayerConfig {
        return playerConfig
    }

    /**
     * State codes used by these checks: -1 idle, 0 initialized, 1 preparing, 2 prepared, 3
     * started, 6 paused, 7 seeking, 8 buffering, 9 completed, 10 error.
     */
    override fun isIdle() = currentState == -1


    final override fun setUp(
        uir: Uri ,
        headers: Map<String , String>? ,
        preLoading: Boolean
    ) {
        var playUri = uir
        var urlStr = uir.toString()
        if (urlStr.startsWith("http") && playerConfig.isCacheEnabled()) {
            urlStr = HttpProxyCacheManager.getInstance().getProxy(context.applicationContext)
                .getProxyUrl(urlStr)
            LogUtil.log("${logTag}setUp  proxyUrl  $urlStr")
            playUri = Uri.parse(urlStr)
        }
        uri = uir
        openUri(playUri , headers , preLoading)

    }

    /**
     * 初始化播放地址，由子类实现
     */
    abstract fun openUri(
        uir: Uri ,
        headers: Map<String , String>? ,
        preLoading: Boolean
    )

    abstract fun applyConfig()


    override fun isPreparing() = currentState == 1
    override fun isSeeking() = currentState == 7


    override fun setVolume(volume: Int) {
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC , volume , 0);
    }


    override fun getState() = currentState


    /**
     * Active states store the current position and a completed state stores 0, so the next play
     * starts from the beginning. Other states save nothing. The key is uri?.path, which is null
     * before setUp.
     */
    protected fun savePosition() {
        if (isPlaying() || isSeeking() || isBuffering() || isPaused()) {
            PalyerUtil.saveProgress(
                context ,
                uri?.path , getCurrentPosition().toInt()
            )
        } else {
            if (isCompleted()) {
                PalyerUtil.saveProgress(context , uri?.path , 0)
            }
        }

    }


    //获取上次播放的位置
    protected fun getSavedPosition(): Int {
        // Reads the value stored by savePosition under the same path key.
        return PalyerUtil.getSavedProgress(context , uri?.path)
    }


    override fun getVolume(): Int {
        return mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
    }


    override fun isCompleted() = currentState == 9
    override fun getMaxVolume(): Int {
        return mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
    }

    /**
     * The list allows duplicates, so a listener added twice is called twice. Removal drops only
     * one occurrence.
     */
    override fun updateListener(lister: PlayerStatusListener , add: Boolean) {

        if (add) {
            listeners.add(lister)
        } else {
            listeners.remove(lister)
        }
    }


    override fun isError() = currentState == 10

    override fun isBuffering() = currentState == 8


    protected fun requestAudioFocus2() {
        // Reset so that a flag left over from an earlier pause cannot trigger an automatic resume.
        pausedByFocus = false
        mAudioManager.requestAudioFocus(
            audioFocusListener ,
            AudioManager.STREAM_MUSIC ,
            AudioManager.AUDIOFOCUS_GAIN
        )
    }

    /**
     * Buffering counts as paused as well as state 6.
     */
    override fun isPaused() = (currentState == 6) || isBuffering()
    override fun isInitialized() = currentState == 0
    override fun isStarted() = currentState == 3
    override fun isPrepared() = currentState == 2


    final override fun getUri(): Uri? {
        return uri
    }


    /**
     * 控制器监听视频尺寸信息
     */
    interface OnVideoSizeChangedListener {

        fun onVideoSizeChanged(mp: AbsPlayerEngine , width: Int , height: Int)

        /**
         * 监听视频的旋转角度
         * @param rotation 旋转角度
         */
        fun onVideoRotationChanged(rotation: Float)
    }


    override fun release() {
        // The idle state is broadcast before the listeners are cleared, so they still receive it.
        // savePosition then runs with the state already at -1.
        currentState = -1
        mAudioManager.abandonAudioFocus(audioFocusListener)
        statusListener.onStatusChanged(currentState)
        savePosition()
        Runtime.getRuntime().gc()
        listeners.clear()
    }


}
