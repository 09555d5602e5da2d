/*
 * Wraps the player with a SmallVideoCtroller and a gesture detector, so a confirmed single tap
 * toggles playback and a double tap goes to doubleTapCallback. Both constructors install the
 * controller before calling setupGestures. The touch listener sends every event to gd, so gd has
 * to exist before any touch arrives.
 */
package com.galmeto.imglist.video

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import com.fenrinor.player.video.LifecycleVideoView

class SmallVideoView : LifecycleVideoView {

    constructor(context: Context) : super(context) {
        this.mSmallVideoCtroller = SmallVideoCtroller(context)
        setController(this.mSmallVideoCtroller)
        this.setupGestures()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        this.mSmallVideoCtroller = SmallVideoCtroller(context)
        setController(this.mSmallVideoCtroller)
        this.setupGestures()
    }

    /**
     * Returns true for every event, so the view's own click handling never receives touches and
     * only the detector decides what a tap means.
     */
    private fun handleTouch(videoView: SmallVideoView, view: View, event: MotionEvent): Boolean {
        videoView.gd.onTouchEvent(event)
        return true
    }

    var doubleTapCallback: (() -> Boolean)? = null;

    lateinit var mSmallVideoCtroller: SmallVideoCtroller

    lateinit var gd: GestureDetector

    fun setupGestures() {
        this.gd = GestureDetector(context, this.MyOnGestureListener())
        this.setOnTouchListener { view, event -> this@SmallVideoView.handleTouch(this@SmallVideoView, view, event) }
    }

    /**
     * Stops playback, shows the cover again and resets the controller if one is set, which leaves
     * the view ready to be started later.
     */
    fun resetVideo() {
        this.stop()
        this.getCoverView().setVisibility(View.VISIBLE)
        var controller = this.getController()
        controller?.reset()

    }


    inner class MyOnGestureListener : GestureDetector.SimpleOnGestureListener() {

        override fun onDoubleTap(e: MotionEvent?): Boolean {
            // When no callback is set, or the callback returns false, the double tap is reported
            // as unhandled.
            val invoke = doubleTapCallback?.invoke()
            return invoke ?: false
        }

        override fun onSingleTapConfirmed(e: MotionEvent?): Boolean {
            mSmallVideoCtroller.togglePlayback()
            return true
        }


    }
}
