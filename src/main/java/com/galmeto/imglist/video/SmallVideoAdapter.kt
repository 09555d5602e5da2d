/*
 * Binds each short video's author, description, follow state and like state onto its row, on top
 * of the common video adapter. Taps on the avatar and chat icons navigate through the router with
 * the item's uid. Follow and like taps are passed out through the three callback properties that
 * the owning screen sets.
 */
package com.galmeto.imglist.video

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.quararen.prouter.PRouter
import com.galmeto.base.bean.TopSelectBean
import com.galmeto.imglist.R
import com.galmeto.imglist.video.common.CommonVideoAdapter
import com.tencent.imsdk.TIMConversationType
import de.hdodenhof.circleimageview.CircleImageView

class SmallVideoAdapter(private val lifecycleOwner: LifecycleOwner) : CommonVideoAdapter<TopSelectBean>(lifecycleOwner) {
    /**
     * Receives the item and a block to run once the like has been handled; the block rereads
     * isIs_like and like_nums from the captured item to refresh the icon and count.
     */
    var onLikeAction: ((TopSelectBean, (TopSelectBean) -> Unit) -> Unit)? = null
    /**
     * Invoked only when the item is not yet liked, before onLikeAction, so the animation plays on
     * like but not on unlike.
     */
    var onLikeRequest: (() -> Unit)? = null
    /**
     * Called from the follow button, after the button's visibility has been flipped.
     */
    var onItemClick: ((TopSelectBean) -> Unit)? = null

    override fun createCoverView(container: ViewGroup?): View? {
        return LayoutInflater.from(mContext).inflate(
            R.layout.item_small_cover, container, false
        )
    }

    override fun convert(helper: BaseViewHolder, item: TopSelectBean) {
        super.convert(helper, item)
        item.apply {
            // indexOf gives -1 when the item is not in data.
            Log.d("VideoPlayer", "convert ${data.indexOf(item)}")
            helper.itemView.apply {
                findViewById<CircleImageView>(R.id.ivOwerAvatar).setOnClickListener {
                    PRouter.navigate(mContext, ARouter.getInstance().build("/userCenter/UserInfoActivity").withString("targetUid", item.uid))
                }
                ImageLoader.with(mContext)
                    .load(item.avatar)
                    .placeholder(R.drawable.default_circle_small)
                    .error(R.drawable.default_circle_small)
                    .into(findViewById<CircleImageView>(R.id.ivOwerAvatar))
                findViewById<TextView>(R.id.tvOwnerName).text = item.nickname
                findViewById<TextView>(R.id.tvDesc).text = item.content
                // The follow button is hidden for authors already followed.
                findViewById<ImageView>(R.id.ivFollow).visibility = if (isIs_follow) View.GONE else View.VISIBLE
                findViewById<ImageView>(R.id.ivLike).isSelected = isIs_like
                findViewById<TextView>(R.id.tvLike).text = like_nums.toString()

                // Opens a one-to-one (C2C) chat with the item's uid as the peer.
                findViewById<ImageView>(R.id.ivChat).setOnClickListener {
                    PRouter.navigate(mContext,
                        ARouter.getInstance().build("/message/private_chat").withSerializable(
                            "conv_type",
                            TIMConversationType.C2C
                        ).withString("conv_peer", item.uid))
                }
                findViewById<ImageView>(R.id.ivFollow).setOnClickListener {
                    // Flips the visibility from the pre-tap follow state before onItemClick runs,
                    // so the change shows without waiting for a rebind.
                    helper.itemView.findViewById<ImageView>(R.id.ivFollow).visibility = if (!isIs_follow) View.GONE else View.VISIBLE
                    onItemClick?.invoke(item)
                }
                // A double tap on the player also reaches this listener through performClick, so
                // both gestures share one path.
                findViewById<ImageView>(R.id.ivLike).setOnClickListener {
                    // isIs_like is read before the action, so whether the animation plays depends
                    // on the state before the tap.
                    if (!isIs_like) {
                        onLikeRequest?.invoke()
                    }
                    // The block's argument is ignored; the refresh reads the captured item, so it
                    // shows new values only if the action updated that same object.
                    onLikeAction?.invoke(item) { _ ->
                        helper.itemView.findViewById<ImageView>(R.id.ivLike)?.isSelected = isIs_like
                        helper.itemView.findViewById<TextView>(R.id.tvLike)?.text = like_nums.toString()
                    }
                }
                //双击点击事件
                helper.itemView.findViewById<SmallVideoView>(R.id.mVideoPlayer).doubleTapCallback = {
                    helper.itemView.findViewById<ImageView>(R.id.ivLike).performClick()
                    true
                }
            }
        }
    }
}
