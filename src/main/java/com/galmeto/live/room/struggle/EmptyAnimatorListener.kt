/*
 * Implements every Animator.AnimatorListener callback with an empty body, for callers that need a
 * listener but no reaction to events.
 */
package com.galmeto.live.room.struggle

import android.animation.Animator

/**
 * 空实现的动画监听
 */
internal class EmptyAnimatorListener : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {

    }

    override fun onAnimationEnd(animation: Animator) {

    }

    override fun onAnimationCancel(animation: Animator) {

    }

    override fun onAnimationRepeat(animation: Animator) {

    }
}
