/*
 * Plays SVGA gift animations one after another in a single image view. Gifts wait in a
 * first-in-first-out list whose head is the animation on screen. enqueueGift starts playback only
 * when nothing is playing. Both the view's finish callback and a decode error drop the head and
 * move on to the next entry. The playing flag stays true until the list empties, and the
 * ON_DESTROY event stops a running animation.
 */
package com.quararen.peiliao.utils

import android.content.Context
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.quararen.peiliao.mode.GiftRtmModel
import java.net.URL

class SceneAnimationHelper(val context: Context,
                           val mImageView: SVGAImageView) : LifecycleObserver{


    //是否播放中
    private var playing = false

    private val gifts = mutableListOf<GiftRtmModel>()

    private var parser = SVGAParser(context)


    init {
        //内部监听
        mImageView.setCallback(object : SVGACallback {
            override fun onFinished() {
                finishCurrent()
            }

            override fun onPause() {
            }

            override fun onRepeat() {
                mImageView.stopAnimation(true)
                mImageView.clearAnimation()
                mImageView.visibility = View.GONE
            }

            override fun onStep(num: Int, percentage: Double) {
            }
        })

    }

    /**
     * 关闭当前播放动画
     */
    private fun finishCurrent() {
        // Example: with three gifts queued, a finish removes the first and plays the second; with
        // one gift queued, the list empties and playing turns false.
        if(gifts.isNotEmpty()) {
            gifts.removeAt(0)
            if(gifts.isNotEmpty()) {
                playNextGift()
            } else {
                playing = false
            }
            return
        }
        playing = false
    }

    /**
     * 播放队列动画
     */
    private fun playNextGift() {
        // Set before the empty check, so later enqueueGift calls only append while this decode is
        // pending.
        playing = true
        if(gifts.isEmpty()) {
            return
        }
        //当前动画留在队首，结束时由finishCurrent移除
        val gift = gifts[0]

        parser.decodeFromURL(URL(gift.src), object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                val drawable = SVGADrawable(videoItem)
                mImageView.visibility = View.VISIBLE
                mImageView.setImageDrawable(drawable)
                mImageView.startAnimation()
            }

            // A failed decode is handled like a finished animation, so one bad source does not
            // stall the gifts queued behind it.
            override fun onError() {
                finishCurrent()
            }

        })
    }

    /**
     * @param item 入列动画文件
     */
    fun enqueueGift(item: GiftRtmModel) {

        // Entries without a source never reach the list, because playNextGift builds a URL from
        // src.
        if(TextUtils.isEmpty(item.src)) {
            return
        }

        gifts.add(item)
        if(!playing) {
            playNextGift()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        if(playing) {
            mImageView.stopAnimation(true)
            mImageView.clearAnimation()
        }
    }
}
