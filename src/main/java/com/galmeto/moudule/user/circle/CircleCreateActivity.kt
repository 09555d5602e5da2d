/*
 * Lets the user compose a circle post from either up to nine pictures or a single video, with the
 * mode set by the routed mediaPubType value, then hands the media and the text to the view model.
 * Picked media sit in the adapter's list in front of a trailing placeholder item, and tapping the
 * placeholder opens the picker. New picks are inserted at index 0, and deleting an item brings the
 * placeholder back. Publishing sends the adapter list to CircleVm, and when its LiveData emits,
 * the screen posts PubCircleEvent on EventBus and closes.
 */
package com.galmeto.moudule.user.circle

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Rect
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenrinor.mediapicker.PickCallback
import com.quararen.matisse.KdMatisse
import com.quararen.matisse.MimeType
import com.quararen.permission.tbruyelle.rxpermissions2.RxPermissions
import com.quararen.prouter.PRouter
import com.quararen.ut.BitmapUtils
import com.quararen.ut.FileUtil
import com.quararen.ut.constans.FileConstants
import com.galmeto.base.BaseActivity
import com.galmeto.base.bean.ImgWatchWrap
import com.galmeto.base.event.PubCircleEvent
import com.galmeto.base.utils.TCUtils
import com.galmeto.moudule.user.R
import java.io.File
import java.util.EnumSet
import kotlinx.android.synthetic.main.activity_circle_create.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

@Route(path = "/userCenter/CircleCreateActivity")
class CircleCreateActivity : BaseActivity<CircleVm>() {

    companion object {
        const val REQUEST_CODE = 111
        const val DEFAULT_PUB_TYPE = 0
    }

    /**
     * The emitted value is ignored, so any emission counts as a finished publish.
     */
    override fun observeLiveData() {
        viewModel.pubFriendTimeLineLiveData.observe(this, ::onPublished)
    }

    override fun requestLayoutId(): Int = R.layout.activity_circle_create

    /**
     * inject must run before the adapter first binds, because the placeholder click and the picker
     * limits both read mediaPubType.
     */
    override fun setViewData(savedInstanceState: Bundle?) {
        ARouter.getInstance().inject(this)
        val flexBoxLayoutManager = GridLayoutManager(this, 3)
        mediaRecycler.layoutManager = flexBoxLayoutManager
        mediaRecycler.adapter = createAdapter
        mediaRecycler.addItemDecoration(GridThreeItemDecoration())
        ivCircleCreate.setOnClickListener(::onPublishClick)
    }

    /**
     * A value of 1 (defaultMediaType) selects picture mode and any other value selects video mode.
     * ARouter injection fills it from the "media_pub_type" intent extra and keeps 1 when the extra
     * is absent.
     */
    @Autowired(required = true)
    @JvmField
    var mediaPubType: Int = 1

    val rxPermissions: RxPermissions by lazy { RxPermissions(this) }
    /**
     * Holds only the placeholder at first, so an untouched grid shows a single add tile.
     */
    private val createAdapter by lazy { CreateAdapter(arrayListOf( CircleMedia(0,""))) }
    private fun onPublished(@Suppress("UNUSED_PARAMETER")nothing: Any?) {
        EventBus.getDefault().post(PubCircleEvent())
        finish()
    }

    /**
     * Caps the adapter list size in picture mode, with the placeholder counted. Once nine pictures
     * are present, the placeholder has been pushed out.
     */
    private val maxImgCount = 9

    private val defaultMediaType = 1
    private val tempItemType = 11
    private fun onPublishClick(it: View) {
        var datas = ArrayList<CircleMedia>(createAdapter.data)
        // the placeholder item (kind 0) is always last, so finding it first means nothing was picked
        if (datas.isNullOrEmpty() || datas[0].itemKind == 0) {
            val tip =
                if (mediaPubType == defaultMediaType) R.string.tip_empty_circle_im else R.string.tip_empty_circle_video
            Toast.makeText(this, tip, Toast.LENGTH_SHORT).show()
            return
        }

        etPrice.text.toString()
        // Passes the adapter's live list, with the trailing placeholder included when one is
        // present.
        viewModel.publishCircle(this, mediaPubType, etContent.text.toString(),createAdapter.data)
    }

    /**
     * View types 1, 0 and 2 map to the picture, placeholder and video layouts, and convert
     * switches on the same numbers.
     */
    inner class CreateAdapter(list:MutableList<CircleMedia>) :BaseMultiItemQuickAdapter<CircleMedia, BaseViewHolder>(list){
        init {
            addItemType(1,R.layout.item_circle_create_img)
            addItemType(0, R.layout.item_circle_create_temp)
            addItemType(2, R.layout.item_circle_create_video)
        }

            private fun addImg(){

                // In picture mode the picker allows 10 minus the current list size. For example,
                // three pictures plus the placeholder (size 4) allow six more, which can fill
                // exactly nine.
                KdMatisse(this@CircleCreateActivity).createSelectionCreator(EnumSet.of(MimeType.JPEG, MimeType.PNG,
                        MimeType.GIF,MimeType.BMP))
                        .theme(R.style.Matisse_Dracula)
                        .maxSelectable(if (mediaPubType == 1) 10 - data.size else 1).countable(true).thumbnailScale(0.85F)
                        .forResult(object : PickCallback {
                            override fun onSuccess(pathList: List<String>) {
                                // Each pick goes to the front, and when the list already holds
                                // nine entries the last one is dropped first. Continuing the
                                // example, the first five picks grow the list to nine and the
                                // sixth evicts the placeholder, leaving nine pictures and no add
                                // tile.
                                for(pathItem in pathList) {
                                    if (createAdapter.data.size >= maxImgCount) {
                                        createAdapter.data.removeAt(createAdapter.data.size - 1)
                                    }
                                    createAdapter.data.add(0,CircleMedia(mediaPubType, pathItem))
                                }
                                createAdapter.notifyDataSetChanged()
                            }
                        })
            }
        private fun addVideo(){

            KdMatisse(this@CircleCreateActivity).createSelectionCreator(EnumSet.of(MimeType.MP4))
                    .theme(R.style.Matisse_Dracula)
                    .thumbnailScale(0.85F).maxSelectable(1).countable(true)
                    .forResult(object : PickCallback {
                        override fun onSuccess(pathList: List<String>) {
                            if (pathList.size != 1)
                                return
                            // The item is built inside async within the coroutine started on the
                            // main dispatcher. It is inserted once awaited, and then the grid is
                            // refreshed.
                            GlobalScope.launch(Dispatchers.Main) {
                            createAdapter.data.add(0,async {

                                val pathItem = pathList[0]

                                // Dropping the last entry removes the placeholder, so after one
                                // video the grid shows only that video.
                                if (createAdapter.data.size >= 1) {
                                    createAdapter.data.removeAt(createAdapter.data.size - 1)
                                }
                                var create = File(pathItem)
                                var playPath = ""
                                var sortIndex = 0
                                try{
                                    val mmr = MediaMetadataRetriever();
                                    mmr.setDataSource(pathItem);
                                    // Grabs a frame at 3 microseconds (the time argument is in
                                    // microseconds) and saves it as a timestamped JPEG in the
                                    // cache directory. That path becomes the item's playPath, used
                                    // as its cover.
                                    val fb = mmr.getFrameAtTime(3)
                                    playPath = FileConstants.cachePath + System.currentTimeMillis() + ".jpeg"
                                    BitmapUtils.saveBitmap(fb,playPath)

                                    mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong()
                                    FileUtil.checkFile(create)
                                    var mType = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE)
                                    var fileName = create.getName()
                                    // files without an extension get a copy named after their mime subtype
                                    if(!fileName.contains(".")){
                                        // The mime subtype becomes the extension, so "video/mp4"
                                        // gives "mp4". The copy is written to the cache directory
                                        // as the original name plus "." plus the subtype.
                                        fileName = mType!!.substring(mType!!.indexOf("/")+(1))
                                        FileUtil.createFile(FileConstants.cachePath+create.name+"."+fileName)?.let{
                                            create.copyTo(it,
                                                    true
                                            )
                                        }
                                    }
                                    // Stores the retriever's duration in milliseconds as
                                    // sortIndex.
                                    sortIndex = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION).toInt()
                                }catch (e:Exception){
                                    e.printStackTrace()
                                }

                                 CircleMedia(mediaPubType, pathItem,playPath).apply { this.sortIndex = sortIndex }
                            }.await())
                            createAdapter.notifyDataSetChanged()
                            }
                        }
                    })
        }



        @SuppressLint("CheckResult")
        override fun convert(helper: BaseViewHolder, item: CircleMedia) {
            // Picture tile: loads playPath as a bitmap, shows it, and records width over height as
            // the caption. For example, 1080 by 1920 gives "0.5625".
            if(helper.itemViewType == 1) {
                Glide.with(mContext).asBitmap().load(item.playPath).into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        Log.d("RequestListener", "h ${resource.width}     ${resource.height}")
                        item.caption = "${resource.width/resource.height.toDouble()}"
                        helper.itemView.findViewById<ImageView>(R.id.ivImg).setImageBitmap(resource)
                    }
                })
                // Deleting removes the item and appends a placeholder unless the list already ends
                // with one. This brings the add tile back after the list had filled to nine
                // pictures or held a video.
                helper.itemView.findViewById<ImageView>(R.id.icDelete).setOnClickListener { view ->

                    var indexToDelete = data.indexOf(item)
                    data.remove(item)
                    // keep a trailing placeholder item for adding media
                    if (data.isNullOrEmpty() || data[data.size - 1].itemKind != 0) {
                        data.add( CircleMedia(0,""))
                    }
                   notifyDataSetChanged()
                }
                // Opens the photo viewer with a one-entry list that holds this picture's playPath
                // as its thumbnail.
                helper.itemView.findViewById<ImageView>(R.id.ivImg).setOnClickListener { view ->
                    var watchImgs:ArrayList<ImgWatchWrap> = ArrayList<ImgWatchWrap>(1).apply {
                        ImgWatchWrap().apply {

                            thumbnail = item.playPath
                        }.also( ::add)
                    }
                    PRouter.navigation(mContext,ARouter.getInstance().build("/ImgList/photoList").withParcelableArrayList("img_lists", watchImgs))
                }
            }
            // Placeholder tile: opens the picture picker in picture mode and the video picker
            // otherwise.
            if(helper.itemViewType == 0){
                helper.itemView.setOnClickListener { view ->

                    if(mediaPubType == defaultMediaType){
                        addImg()
                    }else{
                        addVideo()
                    }

                }
            }
            // Video tile: uses the same cover loading, caption ratio and delete handling as
            // picture tiles, with the video layout's views.
            if(helper.itemViewType == 2){
                Glide.with(mContext).asBitmap().load(item.playPath).into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        Log.d("RequestListener", "h ${resource.width}     ${resource.height}")
                        item.caption = "${resource.width/resource.height.toDouble()}"
                        helper.itemView.findViewById<ImageView>(R.id.ivCover).setImageBitmap(resource)
                    }
                })
                helper.itemView.findViewById<ImageView>(R.id.icDeleteV).setOnClickListener { view ->

                    var indexToDelete = data.indexOf(item)
                    data.remove(item)
                    if (data.isNullOrEmpty() || data[data.size - 1].itemKind != 0) {
                        data.add( CircleMedia(0,""))
                    }
                    notifyDataSetChanged()
                }
                // Opens the video viewer with a list that holds only this item.
                helper.itemView.findViewById<ImageView>(R.id.ivPlay).setOnClickListener { view ->
                    var watchVideos:ArrayList<CircleMedia> = ArrayList<CircleMedia>().apply {
                       add(item)
                    }
                    PRouter.navigation(mContext,ARouter.getInstance().build("/VideoWatch/VideoList").withParcelableArrayList("video_lists", watchVideos))
                }
            }
        }
    }

    override fun isToolBarEnable(): Boolean = false

    /**
     * Splits horizontal spacing across the three columns so that both inner gaps are 8dp. Column 0
     * gets 5dp on the right, column 1 gets 3dp on each side, and column 2 gets 5dp on the left. No
     * vertical offset is set.
     */
    inner class GridThreeItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val lp = view.layoutParams as RecyclerView.LayoutParams
            val position = lp.viewLayoutPosition
            // A negative layout position, meaning no position has been assigned, adds no offset.
            if (position < 0) {
                return
            }

            val total = 3
            var left = 0
            var right = 0

            // Position modulo 3 gives the column, so position 7 lands in column 1.
            when (position % total) {
                0 -> {
                    right = TCUtils.dp2pxConvertInt(view.context, 5f)
                }
                1 -> {
                    left = TCUtils.dp2pxConvertInt(view.context, 3f)
                    right = TCUtils.dp2pxConvertInt(view.context, 3f)
                }
                2 -> {
                    left = TCUtils.dp2pxConvertInt(view.context, 5f)
                }
            }
            outRect.set(left, 0, right, 0)
        }
    }

}
