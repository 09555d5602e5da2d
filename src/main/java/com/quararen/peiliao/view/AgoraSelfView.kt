/*
 * Shows the local camera preview. startPreview creates an engine renderer SurfaceView, adds it as
 * a child and binds it to the shared RtcEngineManager engine through setupLocalVideo.
 * switchCamera2 forwards a camera switch to the same engine.
 */
package com.quararen.peiliao.view

import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceView
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.quararen.peiliao.mgr.argora.RtcEngineManager
import com.quararen.ut.AppCache
import io.agora.rtc.RtcEngine
import io.agora.rtc.video.VideoCanvas

class AgoraSelfView : FrameLayout, LifecycleObserver {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    /**
     * Null until startPreview or setSurfaceView assigns it, and it holds the most recently created
     * preview surface.
     */
    private var surfaceView: SurfaceView? = null

    fun setSurfaceView(surfaceView: SurfaceView?) {
        this.surfaceView = surfaceView
    }

    fun getSurfaceView(): SurfaceView? {
        return this.surfaceView
    }

    fun initView() {
    }

    /**
     * 开启视频预览
     * */
    fun startPreview(){
        // Each call builds a fresh surface from the application context held by AppCache, not from
        // this view's context.
        surfaceView =  RtcEngine.CreateRendererView(AppCache.getContext())
        this.addView(surfaceView)
        // Wraps the new surface in a canvas that setupLocalVideo attaches to the local video
        // stream.
        val rec = VideoCanvas(surfaceView, 2, 0)
        RtcEngineManager.rtcEngine.setupLocalVideo(rec)
    }

    /**
     * 切换摄像头
     * */
    fun switchCamera2() {
        RtcEngineManager.rtcEngine.switchCamera()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {

    }

}
