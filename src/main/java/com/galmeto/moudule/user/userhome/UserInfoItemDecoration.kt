package com.galmeto.moudule.user.userhome

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.galmeto.base.utils.TCUtils

/**
 * Gap between the thumbnails of the profile's horizontal strips (album, videos, friends): 4dp after
 * every item but the last.
 */
class UserInfoItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val last = (parent.adapter?.itemCount ?: 0) - 1
        outRect.set(0, 0, if (position in 0 until last) TCUtils.dp2pxConvertInt(view.context, 4f) else 0, 0)
    }
}
