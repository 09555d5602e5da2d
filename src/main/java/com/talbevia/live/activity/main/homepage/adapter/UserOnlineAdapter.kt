/*
 * Binds each OnlineUserModel to an item_user_online row. The row shows the nickname, a status
 * label, a blurred and tinted copy of the avatar as the cover background, and the same avatar
 * again in a circular view. The chat, call and avatar views are registered for child clicks on
 * every bind, so taps on them reach the adapter's child-click listener rather than the row click.
 * All lookups run inside run on the item view, so context and findViewById resolve against that
 * row.
 */
package com.talbevia.live.activity.main.homepage.adapter

import android.widget.TextView

import com.talbevia.live.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.quararen.widget.SquareRoundImageView
import com.galmeto.base.bean.OnlineUserModel

import de.hdodenhof.circleimageview.CircleImageView

import jp.wasabeef.glide.transformations.BlurTransformation
import jp.wasabeef.glide.transformations.ColorFilterTransformation

class UserOnlineAdapter :
    BaseQuickAdapter<OnlineUserModel, BaseViewHolder>(R.layout.item_user_online, mutableListOf()) {
    override fun convert(helper: BaseViewHolder, item: OnlineUserModel) {

        helper.addOnClickListener(R.id.tv_private_chat)
        helper.addOnClickListener(R.id.tv_phone_call)
        helper.addOnClickListener(com.luckylive.tv.R.id.circleImageView)

        val view = helper.itemView
        view.run {

            findViewById<TextView>(R.id.tv_nickname).text = item.nickname
            // Status values outside 1 to 3 leave tv_status holding the text from the row's
            // previous bind.
            when (item.status) {
                1 -> {//空闲
                    findViewById<TextView>(R.id.tv_status).text = context.getString(R.string.online)
                }
                2 -> {//繁忙
                    findViewById<TextView>(R.id.tv_status).text = context.getString(R.string.buzy)
                }
                3 -> {//响铃
                    findViewById<TextView>(R.id.tv_status).text = context.getString(R.string.ring)
                }
            }

            // MultiTransformation applies its parts in order, so the blur runs first and the
            // colour filter runs after it. The blur uses radius 10 and downsamples by 4.
            var multi = MultiTransformation(BlurTransformation(10,4),ColorFilterTransformation(R.color.black))
            // The placeholder shows until Glide delivers the transformed avatar into the cover
            // view.
            Glide.with(context).load(item.avatar).apply(RequestOptions.bitmapTransform(multi).placeholder(R.drawable.default_close_chat))
                .into(findViewById<SquareRoundImageView>(R.id.ivCover))


            // The same avatar URL is loaded again, untransformed, into the circular view through
            // ImageLoader.
            ImageLoader.with(context)
                .placeholder(R.drawable.default_square_middle)
                .error(R.drawable.default_square_middle)
                .load(item.avatar)
                .into(findViewById<CircleImageView>(R.id.circleImageView))

        }
    }
}
