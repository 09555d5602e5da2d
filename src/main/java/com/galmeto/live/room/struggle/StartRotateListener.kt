/*
 * Once a view animation ends, hides the animated image and the winner banner, then prepares the
 * fragment for the next round.
 */
package com.galmeto.live.room.struggle

import android.view.View
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.LinearLayout

import com.facebook.imagepipeline.core.ImagePipelineFactory
import com.galmeto.live.R

internal class StartRotateListener(
    private val imageView: ImageView,
    private val fragment: StruggleFragment
) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {

    }

    override fun onAnimationEnd(animation: Animation?) {
        imageView.visibility = View.INVISIBLE
        fragment.view?.findViewById<LinearLayout>(R.id.lhd_ll_whichwin)?.visibility =
            View.GONE
        // Clears Fresco's in-memory image caches before the chip views are cleared and the table
        // is reset. The banner lookup above is skipped when the fragment has no view.
        ImagePipelineFactory.getInstance().getImagePipeline().clearMemoryCaches()
        fragment.clearChipViews()
        fragment.resetTable()
    }

    override fun onAnimationRepeat(animation: Animation?) {

    }
}
