/*
 * Owns the app's single RtcEngine and passes its events on to registered handlers. initialize must
 * run first, because rtcEngine and netCheck are lateinit and every other method touches one of
 * them. The event handler is built in init, so it exists before initialize hands it to
 * RtcEngine.create. The handler logs events, forwards selected callbacks to listeners, and sends
 * last-mile quality and probe results to NetCheck. addListener and removeListener manage the
 * listeners, and leaveChannel and enableLocalMedia empty them.
 */
package com.quararen.peiliao.mgr.argora

import android.annotation.SuppressLint
import android.os.Environment
import android.util.Log
import com.quararen.ut.AppCache
import io.agora.rtc.IRtcEngineEventHandler
import io.agora.rtc.RtcEngine
import io.agora.rtc.gl.EglBase
import io.agora.rtc.mediaio.IVideoFrameConsumer
import io.agora.rtc.mediaio.MediaIO
import io.agora.rtc.mediaio.TextureSource
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

object RtcEngineManager {
    lateinit var rtcEngine: RtcEngine
    /**
     * Returns the object itself, for callers that expect an instance accessor.
     */
    val instance get() = this
    private lateinit var netCheck: NetCheck
    @SuppressLint("LogNotTimber")
    private var rtcEventHandler: IRtcEngineEventHandler
    var logTag = "RtcEngineManager"
        private set
    /**
     * Copy-on-write list of extra handlers. Only the callbacks that loop over it reach them;
     * onLeaveChannel, onRejoinChannelSuccess and onRtcStats are not forwarded.
     */
    private val listeners = CopyOnWriteArrayList<IRtcEngineEventHandler>()
    var textureSource: MyTextureSource? = null
        private set

    /**
     * Stops the last-mile test, leaves the channel, then drops all listeners, so handlers must be
     * registered again afterwards.
     */
    fun leaveChannel() {
        netCheck.stopLastmileTest()
        rtcEngine.leaveChannel()
        listeners.clear()
    }

    init {
        rtcEventHandler = object : IRtcEngineEventHandler() {
            private val tag = "IRtcEngineEventHandler"
            override fun onWarning(warn: Int) {
                Log.w(tag, "onWarning $warn")
            }

            override fun onError(err: Int) {
                super.onError(err)
                Log.e(tag, "onError $err")
            }

            override fun onFirstLocalVideoFrame(width: Int, height: Int, elapsed: Int) {
                Log.d(tag, "onFirstLocalVideoFrame $width $height $elapsed")
            }

            override fun onFirstRemoteAudioFrame(uid: Int, elapsed: Int) {
                Log.d(tag, "onFirstRemoteAudioFrame $uid")
                // A listener may call addListener or removeListener from inside a callback.
                // The loop walks a snapshot of the list, so the change applies to later callbacks.
                for (l in listeners) {
                    l.onFirstRemoteAudioFrame(uid, elapsed)
                }
            }

            override fun onFirstRemoteVideoDecoded(
                uid: Int,
                width: Int,
                height: Int,
                elapsed: Int
            ) {
                Log.d(tag, "onFirstRemoteVideoDecoded $uid$width $height $elapsed")
                for (l in listeners) {
                    l.onFirstRemoteVideoDecoded(uid, width, height, elapsed)
                }
            }

            override fun onFirstRemoteVideoFrame(uid: Int, width: Int, height: Int, elapsed: Int) {
                Log.d(tag, "onFirstRemoteVideoFrame $uid$width $height $elapsed")
                for (l in listeners) {
                    l.onFirstRemoteVideoFrame(uid, width, height, elapsed)
                }
            }

            override fun onJoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {
                Log.d(tag, "onJoinChannelSuccess $channel $uid ")
                for (l in listeners) {
                    l.onJoinChannelSuccess(channel, uid, elapsed)
                }
            }

            // Goes to NetCheck rather than to listeners. NetCheck counts only nonzero values and
            // keeps at most three.
            override fun onLastmileQuality(quality: Int) {
                netCheck.recordQuality(quality)
            }

            // Any probe result ends the probe test; the result itself is not read.
            override fun onLastmileProbeResult(result: IRtcEngineEventHandler.LastmileProbeResult) {
                netCheck.handleProbeResult(result)
            }

            override fun onLeaveChannel(stats: IRtcEngineEventHandler.RtcStats?) {
            }

            override fun onNetworkQuality(uid: Int, txQuality: Int, rxQuality: Int) {
                for (l in listeners) {
                    l.onNetworkQuality(uid, txQuality, rxQuality)
                }
            }

            override fun onRejoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {
                Log.d(tag, "onRejoinChannelSuccess $channel $uid $elapsed")
            }

            override fun onRemoteVideoStateChanged(
                uid: Int,
                state: Int,
                reason: Int,
                elapsed: Int
            ) {
                for (l in listeners) {
                    l.onRemoteVideoStateChanged(uid, state, reason, elapsed)
                }
            }

            // Logs the calling thread's name and the last-mile delay; null stats print as null.
            override fun onRtcStats(stats: IRtcEngineEventHandler.RtcStats?) {
                val currentThread = Thread.currentThread()
                Log.d("hhq", currentThread.name)
                Log.d("hhq", "延迟：${stats?.lastmileDelay}ms")
            }

            override fun onUserEnableLocalVideo(uid: Int, enabled: Boolean) {
                Log.d(tag, "onUserEnableLocalVideo $enabled")
                for (l in listeners) {
                    l.onUserEnableLocalVideo(uid, enabled)
                }
            }

            override fun onUserJoined(uid: Int, elapsed: Int) {
                Log.d(tag, "onUserJoined $uid")
                for (l in listeners) {
                    l.onUserJoined(uid, elapsed)
                }
            }

            override fun onUserMuteVideo(uid: Int, muted: Boolean) {
            }

            override fun onUserOffline(uid: Int, reason: Int) {
                Log.d(tag, "onUserOffline $reason  ${listeners.size}")
                for (l in listeners) {
                    l.onUserOffline(uid, reason)
                }
            }

        }
    }

    fun startNetCheck() {
        netCheck.startLastmileTest()
    }

    fun initialize(appId: String) {
        try {
            // create receives the handler built in init. netCheck is created right after, so the
            // last-mile callbacks depend on this method having run.
            rtcEngine = RtcEngine.create(AppCache.getApp(), appId, rtcEventHandler)
            netCheck = NetCheck()
            // SDK log file on external storage
            val sd = Environment.getExternalStorageDirectory()
            val p = "${sd.absolutePath}" + "/com.lucky.live"
            val logName = p + "/Agosdk.log"
            val pFile = File(p)
            // The directory and file are created when absent, so setLogFile gets an existing path.
            // Any failure here is logged and swallowed by the catch.
            if (!pFile.exists())
                pFile.mkdirs()
            val logFile = File(logName)
            if (!logFile.exists())
                logFile.createNewFile()
            rtcEngine.setLogFile(logName)
        } catch (e: Exception) {
            Log.e(logTag, Log.getStackTraceString(e))
        }
        // This sits outside the try, so video is enabled even when the log-file setup above fails.
        rtcEngine.enableVideo()
    }

    fun enableLocalMedia(video: Boolean) {
        // Listeners are cleared before media is enabled, so handlers must be added after this
        // call. Audio is always enabled; only video follows the flag.
        listeners.clear()
        rtcEngine.enableLocalAudio(true)
        rtcEngine.enableLocalVideo(video)
    }

    fun joinChannel(channelName: String, uid: Int): Int {
        // Passes a null token and a fixed optional-info string, and returns the engine's result
        // code unchanged.
        return rtcEngine.joinChannel(null, channelName, "peiliao_chat", uid)
    }

    fun addListener(lister: IRtcEngineEventHandler) {
        listeners.add(lister)
    }

    fun removeListener(lister: IRtcEngineEventHandler) {
        listeners.remove(lister)
    }


    /**
     * Texture-based video source that reports byte-array buffers, keeps the consumer it is given
     * when capture opens, and tracks whether capture is running.
     */
    class MyTextureSource(
        sharedContext: EglBase.Context?,
        width: Int,
        height: Int
    ) :
        TextureSource(sharedContext, width, height) {
        var consumer: IVideoFrameConsumer? = null
            private set
        /**
         * True only between onCapturerStarted and the next onCapturerStopped or onCapturerClosed.
         */
        var isStarted = false
            private set

        override fun getBufferType(): Int {
            return MediaIO.BufferType.BYTE_ARRAY.intValue()
        }

        override fun onCapturerClosed() {
            isStarted = false

        }

        override fun onCapturerOpened(): Boolean {
            // Caches the consumer held by the base class so it can be read through consumer.
            consumer = mConsumer.get()
            return true
        }

        override fun onCapturerStarted(): Boolean {
            isStarted = true
            return true
        }

        override fun onCapturerStopped() {
            isStarted = false
        }

        /**
         * These setters write the base class's protected size and format fields; the pixel format
         * is stored as its int value.
         */
        fun setWidth(mWidth: Int) {
            this.mWidth = mWidth
        }

        fun setHeight(mHeight: Int) {
            this.mHeight = mHeight
        }

        fun setPixelFormat(pixelFormat: MediaIO.PixelFormat) {
            mPixelFormat = pixelFormat.intValue()
        }

    }
}
