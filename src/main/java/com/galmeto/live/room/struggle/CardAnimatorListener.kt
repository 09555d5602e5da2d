/*
 * When one animation ends, swaps which card is visible and plays a short reveal on the main
 * thread. The shown card turns from edge-on to face-on, then after a pause both cards settle from
 * enlarged and lowered into place. The launched job and the final AnimatorSet are both stored on
 * the fragment.
 */
package com.galmeto.live.room.struggle

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class CardAnimatorListener(
    private val shownView: View,
    private val hiddenView: View,
    private val fragment: StruggleFragment
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        shownView.visibility = View.VISIBLE
        hiddenView.visibility = View.GONE
        // The launched job is kept in pendingJob. It runs on Dispatchers.Main because these
        // animators are started from inside the coroutine.
        fragment.pendingJob = GlobalScope.launch(Dispatchers.Main) {
            val rotationAni01: ObjectAnimator =
                ObjectAnimator.ofFloat(shownView, "rotationY", -90f, 0f)
            rotationAni01.duration = 300
            rotationAni01.start()
            // The rotation lasts 300 ms, so this 500 ms delay leaves a 200 ms pause before the
            // settle effects begin.
            delay(500L)
            val animScaleX2: ObjectAnimator = ObjectAnimator.ofFloat(hiddenView, "scaleX", 1.5f, 1f)
            val animScaleY2: ObjectAnimator = ObjectAnimator.ofFloat(hiddenView, "scaleY", 1.5f, 1f)
            animScaleX2.duration = 300
            animScaleY2.duration = 300

            val animScaleX1: ObjectAnimator = ObjectAnimator.ofFloat(shownView, "scaleX", 1.5f, 1f)
            val animScaleY1: ObjectAnimator = ObjectAnimator.ofFloat(shownView, "scaleY", 1.5f, 1f)
            animScaleX1.duration = 300
            animScaleY1.duration = 300

            val mover2: ObjectAnimator = ObjectAnimator.ofFloat(hiddenView, "translationY", 20f, 0f)
            val mover1: ObjectAnimator = ObjectAnimator.ofFloat(shownView, "translationY", 20f, 0f)
            mover2.duration = 300
            mover1.duration = 300

            // All six animators share a 300 ms duration, so the scale from 1.5 to 1 and the 20 px
            // drop to 0 finish together.
            fragment.resultAnimator = AnimatorSet()
            fragment.resultAnimator?.playTogether(
                animScaleX2, animScaleY2,
                animScaleX1, animScaleY1, mover2, mover1
            )
            fragment.resultAnimator?.start()

        }
    }
}
