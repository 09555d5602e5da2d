/*
 * Full-height dialog that shows a captured bitmap and then flies it toward a view on screen before
 * closing. The caller sets bitmapProvider and viewProvider before the view is built. init puts the
 * bitmap into ivShowImg. onViewCreated waits one second, then animateToTarget shrinks, fades and
 * moves flIvContent toward the target. Dismissal happens when that animation ends, so if
 * viewProvider is unset, nothing in this class closes the dialog.
 */
package com.galmeto.live.room.dialog

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import com.quararen.idialog.BaseDialogFragment
import com.quararen.idialog.gravity.GravityEnum
import com.galmeto.live.R

class ShotRoomDialog : BaseDialogFragment() {
    /**
     * Takes the target's screen offset from flIvContent and animates flIvContent by that offset
     * over 1000 ms while it scales to 10% and fades out. For example, a target at (900, 100) and
     * content at (100, 400) give a translation of (800, -300).
     */
    private fun animateToTarget(target: View) {
        val targetLocation = IntArray(2)

        target.getLocationOnScreen(targetLocation)

        val rootLocation = IntArray(2)
        requireView().findViewById<FrameLayout>(R.id.flIvContent).getLocationOnScreen(rootLocation)
        val offsetX = targetLocation[0] - rootLocation[0]
        val offsetY = targetLocation[1] - rootLocation[1]
        val translateAnimation = TranslateAnimation(0f, offsetX.toFloat(), 0f, offsetY.toFloat())
        // With no pivot given, the scale is about the view's top-left corner, so that corner is
        // what travels to the target's top-left.
        val scaleAnimation = ScaleAnimation(1f, 0.1f, 1f, 0.1f)
        val translateAnimation1 = AlphaAnimation(1.0f, 0.0f)
        // Passing true makes all three child animations share the set's interpolator.
        val aniset = AnimationSet(true)
        translateAnimation.setDuration(1000)
        scaleAnimation.setDuration(1000)
        translateAnimation1.setDuration(1000)
        aniset.addAnimation(scaleAnimation)
        aniset.addAnimation(translateAnimation)
        aniset.addAnimation(translateAnimation1)
        aniset.setDuration(1000)
        requireView().findViewById<FrameLayout>(R.id.flIvContent).startAnimation(aniset)
        aniset.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                dismiss()
            }

            override fun onAnimationStart(animation: Animation?) {
            }
        })


    }

    init {
        applyGravityStyle(GravityEnum.HeightFullScreen)
        applyCancelable(false)
    }

    /**
     * These are plain fields and are not saved in arguments, so a recreated dialog finds them null
     * and skips both the image and the animation.
     */
    var viewProvider: ((Unit) -> View)? = null
    var bitmapProvider: ((Unit) -> Bitmap)? = null

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_shot_room
    }

    override fun init() {
        bitmapProvider?.let {
            it.invoke(Unit)?.let { bp ->
                requireView().findViewById<ImageView>(R.id.ivShowImg)
                    .setImageBitmap(bp)
            }
        }


    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewProvider?.let {
            it(Unit)?.let { v ->
                requireView().findViewById<ImageView>(R.id.ivShowImg).postDelayed(
                    {
                        animateToTarget(v)
                    },
                    1000
                )
            }
        }
    }


    override fun createViewModelAndObserveLiveData() {

    }


    override fun onDestroyView() {
        super.onDestroyView()

    }
}
