/*
 * Binds one selected-feed entry into a grid cell: it loads the first cover as a bitmap, resizes
 * the cover and the llBg overlay to the image's aspect ratio, then fills in avatar, nickname and
 * text. For users whose level is below EnvironmentConfig.level, cells at layout positions 0 to 3
 * stay open and later cells show the llBg overlay with a formatted level message; the fragment
 * applies the same position rule to clicks.
 */
package com.talbevia.live.activity.main.homepage.pages.topselect

import android.graphics.Bitmap
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.talbevia.live.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.quararen.imageloader.ImageLoadListener
import com.quararen.imageloader.ImageLoader
import com.quararen.ut.AppCache
import com.galmeto.base.bean.TopSelectBean
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.helper.UserInfoManager

import de.hdodenhof.circleimageview.CircleImageView

/**
 * 精选Adapter
 */
class TopSelectAdapter: BaseQuickAdapter<TopSelectBean, BaseViewHolder>(R.layout.item_top_selector,ArrayList()) {
    override fun convert(helper: BaseViewHolder, item: TopSelectBean) {
        // Only the first entry of res_contents is used, so the list must hold at least one entry;
        // a bitmap callback is used because the cell height depends on the image size.
        ImageLoader.with(mContext).load(item.res_contents[0].cover_path)
                .loadBitmap(object : ImageLoadListener {
                    override fun onLoadFailed(e: Throwable?) {
                        // A failed load shows the default placeholder without changing the cover's
                        // size.
                        helper.itemView.findViewById<RoundedImageView>(R.id.iv_cover).setImageResource(R.drawable.default_square_small)
                    }

                    override fun onLoadSucceed(bitmap: Bitmap) {
                        val width = helper.itemView.measuredWidth
                        val bitmapWidth = bitmap.width
                        val bitmapHeight = bitmap.height
                        if (bitmapWidth > 0 && bitmapHeight > 0) {
                            val layoutParams = helper.itemView.findViewById<RoundedImageView>(R.id.iv_cover).layoutParams
                            layoutParams.width = width
                            // Height keeps the image's aspect ratio at the cell width: a 540 px
                            // wide cell with a 1080x1920 bitmap gives a ratio of 0.5625 and a
                            // height of 960.
                            layoutParams.height = (width / (bitmapWidth.toFloat() / bitmapHeight.toFloat())).toInt()
                            helper.itemView.findViewById<RoundedImageView>(R.id.iv_cover).layoutParams = layoutParams
                            helper.itemView.findViewById<RoundedImageView>(R.id.iv_cover).setImageBitmap(bitmap)
                            // The overlay gets the same layout params, so it covers exactly the
                            // resized cover.
                            helper.itemView.findViewById<LinearLayout>(R.id.llBg).layoutParams = layoutParams
                        } else {
                            helper.itemView.findViewById<RoundedImageView>(R.id.iv_cover).setImageResource(R.drawable.default_square_small)
                        }
                    }
                })

        ImageLoader.with(mContext).load(item.avatar).into(helper.itemView.findViewById<CircleImageView>(R.id.ivAvatar))
        helper.itemView.findViewById<TextView>(R.id.tvUserName).text = item.nickname
        helper.itemView.findViewById<TextView>(R.id.tvDesc).text = item.content

        // With no user info, the overlay's visibility is left as the item view last had it.
        UserInfoManager.getUserInfo()?.let {
            if (it.level < EnvironmentConfig.level){
                // Positions 0 to 3 are free, so the fifth cell onward shows the lock.
                if (helper.layoutPosition <=3){
                    helper.itemView.findViewById<LinearLayout>(R.id.llBg)
                            .visibility = View.GONE
                }else{
                    helper.itemView.findViewById<TextView>(R.id.tvLock).text = String.format(
                            AppCache.getApp().resources.getString(R.string.level_unloack),
                            EnvironmentConfig.level.toString()
                    )
                    helper.itemView.findViewById<LinearLayout>(R.id.llBg).visibility = View.VISIBLE
                }
            }else{
                helper.itemView.findViewById<LinearLayout>(R.id.llBg)
                        .visibility = View.GONE
            }
        }

    }
}
