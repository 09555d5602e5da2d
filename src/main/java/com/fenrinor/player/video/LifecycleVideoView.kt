/*
 * A FrameLayout that stacks a TextureView, a cover image and an optional controller view, and
 * passes IPlayer calls straight to a MediaPlayerEngine by delegation. The TextureView hands its
 * surface to the engine, and the engine's size and rotation callbacks resize and turn the
 * TextureView. The cover stays visible until the engine reports status 3, and each setUp shows it
 * again. As a lifecycle observer, it pauses playback when the owner pauses and, on resume,
 * restarts only playback it paused itself; on destroy it removes itself and releases the engine.
 */
package com.fenrinor.player.video

import android.content.Context
import android.graphics.SurfaceTexture
import android.net.Uri
import android.util.AttributeSet
import android.view.Gravity
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.bumptech.glide.Glide
import com.fenrinor.player.AbsPlayerEngine
import com.fenrinor.player.IPlayer
import com.fenrinor.player.MediaPlayerEngine
import com.fenrinor.player.PlayerStatusListener
import com.fenrinor.player.video.contronller.IController
import kotlin.math.min

/**
 * 视频播放控件: the picture, a cover shown until playback starts, and a controller on top. As an
 * observer of its screen's lifecycle it pauses with the screen, plays on when the screen comes
 * back, and is released with it.
 */
open class LifecycleVideoView private constructor(
    context: Context,
    attrs: AttributeSet?,
    private val engine: AbsPlayerEngine
) : FrameLayout(context, attrs), IVideoPlayer, IPlayer by engine, DefaultLifecycleObserver {

    constructor(context: Context) : this(context, null)

    /**
     * Each view built from code or XML gets its own MediaPlayerEngine; the private constructor is
     * the only way an engine is passed in.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, MediaPlayerEngine(context))

    private val textureView = TextureView(context)

    private val coverView = ImageView(context)

    private var controller: IController? = null

    //因页面暂停而暂停
    private var pausedByLifecycle = false

    private val coverListener = object : PlayerStatusListener {
        override fun onStatusChanged(status: Int) {
            // Status 3 is the one MediaPlayerEngine sets when playback starts, so the cover stays
            // over the picture through preparing and seeking before that.
            if (status == 3) {
                coverView.visibility = View.GONE
            }
        }

        override fun onModelChanged(model: Int) {
        }
    }

    init {
        addView(textureView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
        coverView.scaleType = ImageView.ScaleType.CENTER_CROP
        // Added after the texture, the cover is drawn above the picture; a controller added later
        // by setController is drawn above both.
        addView(coverView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        textureView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                // A new Surface is made each time the texture becomes available, and
                // MediaPlayerEngine keeps the latest one for any player it creates later.
                engine.setSurface(Surface(surface))
            }

            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
            }

            // Returning true lets the TextureView release the SurfaceTexture itself when it is
            // destroyed.
            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture) = true

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
            }
        }
        engine.setOnVideoSizeChangedListener(object : AbsPlayerEngine.OnVideoSizeChangedListener {
            // Fits the picture inside the view, keeping its aspect ratio.
            override fun onVideoSizeChanged(mp: AbsPlayerEngine, width: Int, height: Int) {
                // A zero video size, or a view not yet laid out, gives no scale, so the layout is
                // left as it is.
                if (width == 0 || height == 0 || this@LifecycleVideoView.width == 0) return
                // Example: a 1920x1080 video in a 1080x1920 view gives min(0.5625, 1.78) = 0.5625,
                // so the texture becomes 1080x607, centered.
                val scale = min(this@LifecycleVideoView.width / width.toFloat(), this@LifecycleVideoView.height / height.toFloat())
                textureView.layoutParams = LayoutParams((width * scale).toInt(), (height * scale).toInt(), Gravity.CENTER)
            }

            override fun onVideoRotationChanged(rotation: Float) {
                textureView.rotation = rotation
            }
        })
        // The cover listener is registered once here, independent of any controller that comes and
        // goes.
        engine.updateListener(coverListener, true)
    }

    /**
     * Sets the source and its cover; with preLoading the source is prepared before start is called.
     */
    fun setUp(uri: Uri, headers: Map<String, String>?, cover: Uri?, preLoading: Boolean) {
        // Without a cover uri, the ImageView keeps whatever image it showed before and is made
        // visible again.
        coverView.visibility = View.VISIBLE
        if (cover != null) {
            Glide.with(coverView).load(cover).into(coverView)
        }
        // The controller is reset before the engine takes the new source, so status changes of the
        // new source reach a reset controller.
        controller?.reset()
        engine.setUp(uri, headers, preLoading)
    }

    /**
     * Puts the controller on top of the picture; it hears the player's status from now on.
     */
    fun setController(controller: IController) {
        // The previous controller's view is removed and it stops hearing status changes, so only
        // one controller is attached at a time.
        this.controller?.let {
            removeView(it.getView())
            engine.updateListener(it, false)
        }
        this.controller = controller
        // init and setPlayer run before the controller is registered, so it is set up before it
        // hears any status.
        controller.init()
        controller.setPlayer(this)
        engine.updateListener(controller, true)
        addView(controller.getView(), LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun getController(): IController? = controller

    fun getCoverView(): ImageView = coverView

    /**
     * Names this player in the player's log lines.
     */
    fun setLogTag(tag: String) {
        engine.logTag = tag
    }

    override fun onResume(owner: LifecycleOwner) {
        if (pausedByLifecycle) {
            pausedByLifecycle = false
            // Only playback this observer paused is started again; a video the user paused stays
            // paused.
            start()
        }
    }

    override fun onPause(owner: LifecycleOwner) {
        // Buffering counts as playing here, so a video that was waiting for data also resumes.
        if (isPlaying() || isBuffering()) {
            pause()
            pausedByLifecycle = true
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        // The observer removes itself before the engine is released, so the destroyed lifecycle
        // keeps no reference to this view.
        owner.lifecycle.removeObserver(this)
        release()
    }
}
