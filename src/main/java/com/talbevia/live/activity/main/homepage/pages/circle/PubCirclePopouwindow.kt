/*
 * Provides a 170dp transparent popup menu with a center button and two action buttons. When shown,
 * the video button slides up and the photo button slides left by 80dp with an overshoot. When
 * dismissed, both slide back and fade out, and the real dismiss waits 200 ms for that animation.
 * Clicking video or photo runs its optional callback and then dismisses the popup, while the
 * center button only dismisses. Callers set the callbacks before calling showAtLocation or
 * showAsDropDown, and both of those start the expand animation.
 */
package com.talbevia.live.activity.main.homepage.pages.circle

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.PopupWindow
import com.talbevia.live.R
import com.quararen.ut.ViewUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PubCirclePopouwindow(val context: Context) : PopupWindow(context) {
    val view: View =
        LayoutInflater.from(context).inflate(R.layout.popup_pub_circle, null)

    private val circleButton =
        view.findViewById<View>(com.luckylive.tv.R.id.flPubCircle)

    private val videoButton =
        view.findViewById<View>(R.id.flPubVideo)

    private val photoButton =
        view.findViewById<View>(R.id.flPubPhoto)


    /**
     * A null callback is skipped, and the click still dismisses the popup.
     */
    var photoCallback: (() -> Unit)? = null
    var videoCallback: (() -> Unit)? = null


    init {
        setContentView(view)
        width = ViewUtil.dp2px(170f)
        height = ViewUtil.dp2px(170f)
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        //点击外部消失
        isOutsideTouchable = true

        // The callback runs before dismiss, so navigation starts while the collapse animation
        // plays.
        videoButton.setOnClickListener {
            videoCallback?.invoke()
            dismiss()
        }

        photoButton.setOnClickListener {
            photoCallback?.invoke()
            dismiss()
        }

        circleButton.setOnClickListener {
            dismiss()
        }
    }

    /**
     * Keeps circleButton's selected state matched to whether the menu is expanded, then animates
     * in that direction.
     */
    private fun setMenuExpanded(isExpanded: Boolean) {
        if (isExpanded) {
            circleButton.isSelected = true
            animateButtons(true)
        } else {
            circleButton.isSelected = false
            animateButtons(false)
        }
    }

    /**
     * Negative translation moves a button up (Y) or left (X) by distance.
     */
    private fun animateButtons(expand: Boolean) {
        val distance = ViewUtil.dp2px(80f).toFloat()
        val animatorSet = AnimatorSet()

        if (expand) {
            // 展开动画
            circleButton.visibility = View.VISIBLE
            // Alpha is reset to 1 because a previous collapse leaves both buttons faded to 0.
            videoButton.alpha = 1.0f
            photoButton.alpha = 1.0f
            val videoAnim = ObjectAnimator.ofFloat(videoButton, "translationY", 0f, -distance)
            val photoAnim = ObjectAnimator.ofFloat(photoButton, "translationX", 0f, -distance)

            videoAnim.duration = 200
            photoAnim.duration = 200
            videoAnim.interpolator = OvershootInterpolator()
            photoAnim.interpolator = OvershootInterpolator()

            animatorSet.play(videoAnim).with(photoAnim)
        } else {
            // 收起动画
            val videoAnim = ObjectAnimator.ofFloat(videoButton, "translationY", -distance, 0f)
            val photoAnim = ObjectAnimator.ofFloat(photoButton, "translationX", -distance, 0f)
            val alphaPhotoAnim = ObjectAnimator.ofFloat(photoButton, "alpha", 1.0f, 0.0f)
            val alphaVideoAnim = ObjectAnimator.ofFloat(videoButton, "alpha", 1.0f, 0.0f)

            // The center button disappears at once, and the 100 ms fades end halfway through the
            // 200 ms slide back.
            circleButton.visibility = View.GONE
            alphaVideoAnim.duration = 100
            alphaPhotoAnim.duration = 100

            videoAnim.duration = 200
            photoAnim.duration = 200
            animatorSet.play(videoAnim).with(photoAnim)
                .with(alphaPhotoAnim).with(alphaVideoAnim)
        }
        animatorSet.start()
    }

    /**
     * The collapse animation runs on the main thread, and super.dismiss waits 200 ms to match the
     * slide duration, so the buttons are seen returning before the window closes.
     */
    override fun dismiss() {
        GlobalScope.launch(Dispatchers.Main) {
            setMenuExpanded(false)
            delay(200)
            super.dismiss()
        }
    }

    /**
     * super is called first so the window is showing before the buttons animate.
     */
    override fun showAsDropDown(anchor: View?, xoff: Int, yoff: Int) {
        super.showAsDropDown(anchor, xoff, yoff)
        setMenuExpanded(true)
    }

    override fun showAtLocation(parent: View?, gravity: Int, x: Int, y: Int) {
        super.showAtLocation(parent, gravity, x, y)
        setMenuExpanded(true)
    }


}
