/*
 * Displays one remote participant's video. initRemoteView replaces any existing child with a newly
 * inflated AgoraTextureView and sets it up for RGBA byte-array frames. It then registers that view
 * with the shared RtcEngineManager engine as the renderer for the given uid. The view is
 * initialised with the engine's EGL context first, when a TextureSource is in use.
 */
package com.quararen.peiliao.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleObserver
import com.quararen.peiliao.R
import com.quararen.peiliao.mgr.argora.RtcEngineManager
import io.agora.rtc.mediaio.AgoraTextureView
import io.agora.rtc.mediaio.MediaIO
import io.agora.rtc.mediaio.TextureSource

class AgoraRomoteRenderView : FrameLayout, LifecycleObserver {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    /**
     * Assigned only in initRemoteView, so reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mAgoraTextureView: AgoraTextureView

    /**
     * setRemoteUid only stores the uid and does not rebind the renderer, so a new value takes
     * effect on the next initRemoteView.
     */
    private var remoteUid = 0

    fun setRemoteUid(remoteUid: Int) {
        this.remoteUid = remoteUid
    }

    fun initView() {
    }

    fun initRemoteView(uid: Int) {
        remoteUid = uid
        // Drops any earlier texture view so repeated calls leave a single renderer child.
        removeAllViews()
        // With attachToRoot false the inflated root is returned, and it must be an
        // AgoraTextureView or the cast throws.
        mAgoraTextureView = LayoutInflater.from(context).inflate(
            R.layout.peiliao_agora_remote_view,
            this,
            false
        ) as AgoraTextureView

        addView(mAgoraTextureView)

        mAgoraTextureView.visibility = View.VISIBLE
        // Share the EGL context of the texture source when the engine uses one
        if (RtcEngineManager.textureSource is TextureSource) {
            val textureSource: TextureSource =
                RtcEngineManager.textureSource as TextureSource
            mAgoraTextureView.init(textureSource.eglContext)
        }
        mAgoraTextureView.setBufferType(MediaIO.BufferType.BYTE_ARRAY)
        mAgoraTextureView.setPixelFormat(MediaIO.PixelFormat.RGBA)
        val rtcEngine = RtcEngineManager.rtcEngine
        // Binds this view to the uid assigned at the top of this method.
        rtcEngine.setRemoteVideoRenderer(remoteUid, mAgoraTextureView)
    }

    fun getRemoteUid(): Int {
        return remoteUid
    }
}
