/*
 * Binds each CircleModel post into an item_circle row: author avatar, name, text, follow and like
 * state, posting time, and either one large media view or a three-column grid of thumbnails.
 * Follow, like and delete taps go to the callback fields set by the hosting screen, while chat,
 * avatar and media taps navigate directly through PRouter with ARouter routes. A like tap on a
 * post not yet liked plays an SVGA animation, and the callback also gets a refresh function that
 * rereads the item's like fields once the caller has updated them. Posts with several resources
 * get a fresh nested MultipleCircleAdapter, whose item taps open the photo list at the tapped
 * index.
 */
package com.galmeto.moudule.user.circle

import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.quararen.imageloader.ImageLoader
import com.quararen.prouter.PRouter
import com.quararen.widget.SquareRoundImageView
import com.galmeto.base.bean.CircleModel
import com.galmeto.base.bean.ImgWatchWrap
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.utils.TCUtils
import com.galmeto.base.utils.TimeFormatUtil
import com.galmeto.moudule.user.R
import com.tencent.imsdk.TIMConversationType
import de.hdodenhof.circleimageview.CircleImageView
import java.util.Date

/**
 * 朋友圈列表
 */
class CircleAdapter(val uid: String? = ""):
    BaseQuickAdapter<CircleModel, BaseViewHolder>(R.layout.item_circle, ArrayList()) {

    /**
     * Receives the tapped post and a refresh function; the caller should update the post's like
     * flag and count first, then invoke the function so tvLike shows the new values.
     */
    var likeCallback: ((CircleModel,() -> Unit) -> Unit)? = null

    /**
     * Invoked only from tvDelete, which is visible only on the current user's own list or posts.
     */
    var deleteCallback: ((CircleModel) -> Unit)? = null

    var followCallback: ((CircleModel) -> Unit)? = null

    /**
     * Created on the first like tap that needs the animation, so mContext is already available by
     * then.
     */
    private val svgaParser by lazy { SVGAParser(mContext) }

    override fun convert(helper: BaseViewHolder, item: CircleModel) {
        // The owner branch applies when this list was opened for the current user's uid or the
        // post's author is the current user. Both branches set all three views because recycled
        // rows keep visibility from their previous post.
        if(uid==UserInfoManager.userId.toString()||item.uid==UserInfoManager.userId.toString()){
            helper.itemView.findViewById<TextView>(R.id.tvFollow).visibility = View.GONE
            helper.itemView.findViewById<TextView>(R.id.tvChat).visibility = View.GONE
            helper.itemView.findViewById<TextView>(R.id.tvDelete).visibility = View.VISIBLE
        }else{
            helper.itemView.findViewById<TextView>(R.id.tvFollow).visibility = View.VISIBLE
            helper.itemView.findViewById<TextView>(R.id.tvChat).visibility = View.VISIBLE
            helper.itemView.findViewById<TextView>(R.id.tvDelete).visibility = View.GONE
        }
        if(TextUtils.isEmpty(uid)){

        }
        // The same default drawable serves as both placeholder and error image, so a missing or
        // failed avatar looks the same.
        ImageLoader.with(mContext)
                .load(item.avatar)
                .placeholder(R.drawable.default_circle_small)
                .error(R.drawable.default_circle_small)
                .into(helper.itemView.findViewById<CircleImageView>(R.id.ivAvatar))
        helper.itemView.findViewById<TextView>(R.id.tvName).text = item.nickname
        helper.itemView.findViewById<TextView>(R.id.tvDescContent).text = item.content
        // The text is hidden entirely when empty, so an empty content field leaves no blank gap.
        if (item.content.isNullOrEmpty()) {
            helper.itemView.findViewById<TextView>(R.id.tvDescContent).visibility = View.GONE
        } else {
            helper.itemView.findViewById<TextView>(R.id.tvDescContent).visibility = View.VISIBLE
        }
        // The selected state drives the button's styling, and the label switches between the
        // followed and follow strings.
        helper.itemView.findViewById<TextView>(R.id.tvFollow).isSelected = item.isIs_follow()
        if (item.isIs_follow()) {
            helper.itemView.findViewById<TextView>(R.id.tvFollow).text = mContext.getString(R.string.str_followed)
        } else {
            helper.itemView.findViewById<TextView>(R.id.tvFollow).text = mContext.getString(R.string.str_follow)
        }
        helper.itemView.findViewById<TextView>(R.id.tvLike).isSelected = item.isIs_pull()
        helper.itemView.findViewById<TextView>(R.id.tvLike).text = item.pull_nums.toString()
        // init_time is in seconds; multiplying by 1000 gives the milliseconds that Date expects.
        helper.itemView.findViewById<TextView>(R.id.tvTime).text = TimeFormatUtil.circleDateformatTime(Date(item.init_time.toLong() * 1000))
        helper.itemView.findViewById<TextView>(R.id.tvDelete).setOnClickListener {
            deleteCallback?.invoke(item)
        }
        // A new listener is set on every bind, so it always captures the current item and holder.
        helper.itemView.findViewById<TextView>(R.id.tvLike).setOnClickListener {
            // The animation plays only when the post is not yet liked; the callback below runs
            // either way.
            if(!item.isIs_pull()){
                if(!(UserInfoManager.userId.toString()==item.uid)) {
                    if(item.uid == UserInfoManager.userId.toString()) {
                        return@setOnClickListener
                    }
                    // 喜欢
                    svgaParser.decodeFromAssets("liao.svga", object :
                        SVGAParser.ParseCompletion {
                        override fun onError() {
                        }

                        // Decoding finishes asynchronously, and the animation plays on the SVGA
                        // view of the holder captured by this bind.
                        override fun onComplete(videoItem: SVGAVideoEntity) {
                            val drawable = SVGADrawable(videoItem)
                            helper.itemView.findViewById<SVGAImageView>(R.id.liaoSvgView).setImageDrawable(drawable)
                            helper.itemView.findViewById<SVGAImageView>(R.id.liaoSvgView).startAnimation() //播放动画

                        }

                    })
                }
            }
            // The lambda reads the item's fields again when invoked, so it reflects whatever the
            // callback changed on the model.
            likeCallback?.invoke(item){
                helper.itemView.findViewById<TextView>(R.id.tvLike)?.apply {
                    isSelected = item.isIs_pull()
                }
                helper.itemView.findViewById<TextView>(R.id.tvLike)?.apply {
                    text = item.pull_nums
                }
            }
        }
        // Opens a one-to-one C2C conversation with the post author's uid as the peer.
        helper.itemView.findViewById<TextView>(R.id.tvChat).setOnClickListener {
            PRouter.navigate(mContext,
                    ARouter
                            .getInstance()
                            .build("/message/private_chat")
                            .withSerializable("conv_type", TIMConversationType.C2C)
                            .withString("conv_peer", item.uid))

        }
        // flSingle is shown only when the post has exactly one resource, so index 0 exists on
        // these taps.
        helper.itemView.findViewById<FrameLayout>(R.id.flSingle).setOnClickListener {
            // Non-video posts open the photo list with a single image; cover_path is preferred,
            // and path is used when the cover is empty.
            if (item.type != TYPE_VIDEO) {
                var imgUrl = ""
                if (TextUtils.isEmpty(item.res_contents.get(0).cover_path)) {
                    imgUrl = item.res_contents.get(0).path
                } else {
                    imgUrl = item.res_contents.get(0).cover_path
                }
                if(TextUtils.isEmpty(imgUrl)){
                    return@setOnClickListener
                }
                var mSelectedPics = ArrayList<ImgWatchWrap>()
                var mBean = ImgWatchWrap()
                mBean.setThumbnail(imgUrl)
                mSelectedPics.add(mBean)
                PRouter.navigate(mContext,
                        ARouter
                                .getInstance()
                                .build("/ImgList/photoList")
                                .withParcelableArrayList("img_lists", mSelectedPics))
            } else {
                // Video posts pass every resource to the video list screen.
                PRouter.navigate(mContext,
                        ARouter
                                .getInstance()
                                .build("/VideoWatch/VideoList")
                                .withParcelableArrayList("video_lists", ArrayList(item.res_contents)))
            }
        }
        helper.itemView.findViewById<CircleImageView>(R.id.ivAvatar).setOnClickListener {
            PRouter.navigate(mContext,
                    ARouter.getInstance().build("/userCenter/UserInfoActivity").withString("targetUid", item.uid)
            )
        }
        helper.itemView.findViewById<TextView>(R.id.tvFollow).setOnClickListener {
            followCallback?.invoke(item)
        }
        if (item.type !=TYPE_VIDEO) {
            helper.itemView.findViewById<ImageView>(R.id.ivPlay).visibility = View.GONE
        } else {
            helper.itemView.findViewById<ImageView>(R.id.ivPlay).visibility = View.VISIBLE
        }
        // Exactly one resource uses the large single view. Any other count, including zero, uses
        // the grid with that list as data.
        if (item.res_contents.size == VALUE_ONE) {
            helper.itemView.findViewById<FrameLayout>(R.id.flSingle).visibility = View.VISIBLE
            helper.itemView.findViewById<RecyclerView>(R.id.rcvImgs).visibility = View.GONE
            // width_height is read as a width-to-height ratio. For example, "1.5" exceeds 1, so
            // the image is 240dp wide and 240dp / 1.5 = 160dp tall; "0.75" gives 180dp wide and
            // 240dp tall.
            val wh = item.res_contents.get(0).width_height
            var isVertical = true
            if (!TextUtils.isEmpty(wh)) {
                // If the value cannot be parsed, the exception is caught and the image stays
                // treated as vertical.
                try {
                    if (wh.toDouble() > 1) {
                        isVertical = false

                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            // The existing layout params are edited in place. When width_height is empty or
            // unparseable, the height stays at whatever the params already hold.
            var params = helper.itemView.findViewById<ImageView>(R.id.ivSingle).layoutParams
            if (isVertical) {
                params.width = TCUtils.dp2pxConvertInt(mContext, 180f)
            } else {
                params.width = TCUtils.dp2pxConvertInt(mContext, 240f)
            }
            if (!TextUtils.isEmpty(wh)) {
                try {
                    params.height = (params.width / wh.toDouble()).toInt()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            helper.itemView.findViewById<ImageView>(R.id.ivSingle).layoutParams = params
            // The image URL is chosen the same way as in the flSingle tap handler: cover_path
            // first, then path.
            var imgUrl = ""
            if (TextUtils.isEmpty(item.res_contents.get(0).cover_path)) {
                imgUrl = item.res_contents.get(0).path
            } else {
                imgUrl = item.res_contents.get(0).cover_path
            }
            if (!TextUtils.isEmpty(imgUrl)) {
                helper.itemView.findViewById<ImageView>(R.id.ivSingle).visibility = View.VISIBLE
                ImageLoader.with(mContext)
                        .load(imgUrl)
                        .placeholder(R.drawable.default_square_middle)
                        .error(R.drawable.default_square_middle)
                        .into(helper.itemView.findViewById<ImageView>(R.id.ivSingle))
            } else {
                // If both cover_path and path are empty, the image view is hidden, while flSingle
                // stays visible.
                helper.itemView.findViewById<ImageView>(R.id.ivSingle).visibility = View.GONE
            }

        } else {
            helper.itemView.findViewById<FrameLayout>(R.id.flSingle).visibility = View.GONE
            helper.itemView.findViewById<RecyclerView>(R.id.rcvImgs).visibility = View.VISIBLE
            // A new layout manager and nested adapter are created on each bind, so a recycled row
            // never shows the previous post's grid.
            helper.itemView.findViewById<RecyclerView>(R.id.rcvImgs).layoutManager = GridLayoutManager(mContext,3)
            var mAdapter = MultipleCircleAdapter()
            helper.itemView.findViewById<RecyclerView>(R.id.rcvImgs).adapter = mAdapter
            mAdapter.setNewData(item.res_contents)
        }
    }

    // 内部类
    inner class MultipleCircleAdapter: BaseQuickAdapter<CircleModel.ResContentsBean, BaseViewHolder>(R.layout.item_multiple_circle, ArrayList()) {

        /**
         * Loads only cover_path, with no placeholder or error drawable.
         */
        override fun convert(helper: BaseViewHolder, item: CircleModel.ResContentsBean) {

            ImageLoader.with(mContext)
                .load(item.cover_path)
                .into(helper.itemView.findViewById<SquareRoundImageView>(R.id.mSquareRoundImageView))
            // Every thumbnail in this post is passed to the viewer, along with the tapped item's
            // index. For example, tapping the third of three images gives position 2. indexOf
            // returns the first equal element, so duplicate entries map to the earliest index.
            helper.itemView.setOnClickListener {
                var mSelectedPics = ArrayList<ImgWatchWrap>()
                data.forEach {
                    val mBean = ImgWatchWrap()
                    mBean.setThumbnail(it.cover_path)
                    mSelectedPics.add(mBean)
                }
                PRouter.navigate(mContext,
                    ARouter
                        .getInstance()
                        .build("/ImgList/photoList")
                        .withParcelableArrayList("img_lists", mSelectedPics)
                        .withInt("position",data.indexOf(item))
                        )

            }
        }

    }
}
