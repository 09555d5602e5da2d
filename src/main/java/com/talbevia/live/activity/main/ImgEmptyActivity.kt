/*
 * Shows one cover image for a LiveModel passed in the intent under "liveModel" and ties it into a
 * YcShareElement shared-element transition. onCreate registers the enter transition and sets a
 * click on the image that finishes the screen. onStart loads the cover, names the image's
 * transition after the cover value and posts the transition start. finishAfterTransition hands the
 * same element info back to YcShareElement. Views are looked up once and then served from a cache
 * keyed by id.
 */
package com.talbevia.live.activity.main

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import com.talbevia.live.R
import com.alibaba.android.arouter.facade.annotation.Route
import com.hw.ycshareelement.YcShareElement
import com.hw.ycshareelement.transition.IShareElements
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.ShareContentInfo

@Route(path = "/main/Test")
class ImgEmptyActivity : AppCompatActivity() {

    private fun finishOnClick(view: View){
        finish()
    }

    private val viewCache = mutableMapOf<Int, View>()
    var liveModel : LiveModel? = null
    fun clearViewCache() {
        viewCache.clear()
    }

    fun getCachedView(viewId: Int): View? {
        // On a miss the view is found and stored; a null lookup is not cached, so later calls try
        // findViewById again.
        return viewCache[viewId] ?: findViewById<View>(viewId)?.also { viewCache[viewId] = it }
    }


    override fun finishAfterTransition() {
        YcShareElement.finishAfterTransition(this, MyShareElementInfo())
        super.finishAfterTransition()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        // The element info only resolves the image when getShareElements is called, so creating it
        // before setContentView finds no views yet.
        YcShareElement.setEnterTransitions(this, MyShareElementInfo())
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_img_empty)

        (getCachedView(R.id.imageView11) as ImageView).setOnClickListener {
            finishOnClick(it)
        }
    }
    override fun onStart() {
        super.onStart()
        // Read on every start, not only on create; the extra must be present, because the cover
        // load below dereferences it with !!.
        liveModel = intent.getParcelableExtra<LiveModel>("liveModel")
        ImageLoader.with(this)
            .load(liveModel!!.cover)
            .placeholder(R.drawable.default_square_middle)
            .into(getCachedView(R.id.imageView11) as ImageView?)
        // The transition name is the cover string itself, so two models with the same cover get
        // the same name.
        ViewCompat.setTransitionName(getCachedView(R.id.imageView11)!! as ImageView, liveModel?.cover)
        YcShareElement.postStartTransition(this)
    }

    /**
     * Pairs the one cached image with the current liveModel; both entering and finishing use it.
     */
    inner class MyShareElementInfo : IShareElements {
        override fun getShareElements(): Array<ShareContentInfo> {
            return arrayOf(
                ShareContentInfo(
                    getCachedView(R.id.imageView11)!! as ImageView,
                    liveModel
                )
            )
        }
    }


}
