/*
 * Binds photo or video items into cover tiles, showing status badges and tracking which items the
 * user has selected. Each convert call sets the cover image, the video overlays, a verify tick, an
 * upload progress ring and a resend button from the item's process and uploadStatus. It then
 * installs click handlers that capture that item. Selection lives in selectedIds, keyed by item
 * id, so it survives rebinding. The select and resend callbacks are set from outside and invoked
 * only from those handlers.
 */
package com.galmeto.moudule.user.aibum

import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.quararen.widget.SquareRoundImageView
import com.galmeto.base.bean.PhotoOrVideoBeen
import com.galmeto.base.bean.UploadStatus
import com.galmeto.moudule.user.R
import java.util.HashMap

class MorePhotoOrVideoAdapter(
    private val mediaType: String,
    private val actionType: String
) : BaseQuickAdapter<PhotoOrVideoBeen, BaseViewHolder>(
    R.layout.item_more_photo_video,
    ArrayList<PhotoOrVideoBeen>()
) {


    private var selectCallback: ((v: View, PhotoOrVideoBeen) -> Unit)? = null
    private var resendCallback: ((PhotoOrVideoBeen) -> Unit)? = null

    /**
     * Affects only rows bound after it changes. setCheckable does not rebind, so call refreshItems
     * to update rows already on screen.
     */
    private var checkable = false

    //存放选中的相片id
    private val selectedIds = HashMap<String, Boolean>()


    fun getActionType() = actionType

    fun isCheckable() = checkable

    fun getMediaType() = mediaType

    fun getSelectCallback() = selectCallback

    fun getResendCallback() = resendCallback

    /**
     * Returns the map itself, so callers see later selection changes.
     */
    fun getSelectedIds() = selectedIds


    /**
     * Appends to the adapter's list and rebinds every row, not only the new one.
     */
    fun addItem(bean: PhotoOrVideoBeen) {
        mData.add(bean)
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, item: PhotoOrVideoBeen) {
        //视频处理
        if (mediaType == "video") {
            if (actionType == "TYPE_DEFAUT") {
                helper.itemView.findViewById<View>(R.id.viewCover).visibility = View.VISIBLE
            }


            helper.itemView.findViewById<ImageView>(R.id.ivPlay).visibility = View.VISIBLE
        }

        // A pending-review, idle item shows the progress ring and hides the tick. The later ring
        // block leaves the ring visible in this case, without setting its value.
        if (item.process == "-1" && item.uploadStatus == UploadStatus.Idle) { //未审核不是失败要进度
            helper.itemView.findViewById<CircleProgress>(R.id.uoloadProgress).visibility = View.VISIBLE
            helper.itemView.findViewById<ImageView>(R.id.ivVerify).visibility = View.GONE
        } else if (item.process == "1") { //审核成功小勾
            helper.itemView.findViewById<ImageView>(R.id.ivVerify).visibility = View.VISIBLE
        } else {
            helper.itemView.findViewById<ImageView>(R.id.ivVerify).visibility = View.GONE
        }

        // Resend appears only for failed uploads. The click handler is installed on every bind and
        // passes the item bound this time.
        if (item.uploadStatus == UploadStatus.Fail) {
            helper.itemView.findViewById<ImageButton>(R.id.resendBtn).visibility = View.VISIBLE
        } else {
            helper.itemView.findViewById<ImageButton>(R.id.resendBtn).visibility = View.GONE
        }
        helper.itemView.findViewById<ImageButton>(R.id.resendBtn).setOnClickListener {
            if (resendCallback != null) {
                resendCallback?.invoke(item)
            }
        }


        if (mediaType == "video") {
            ImageLoader.with(mContext).load(item.cover_path).placeholder(R.drawable.default_square_middle)
                .error(R.drawable.default_square_middle).into(helper.itemView.findViewById<SquareRoundImageView>(R.id.ivCover))
        } else {
            ImageLoader.with(mContext).load(item.path).placeholder(R.drawable.default_square_middle)
                .error(R.drawable.default_square_middle).into(helper.itemView.findViewById<SquareRoundImageView>(R.id.ivCover))
        }
        // Only uploading videos get upLoadProcess on the ring. Other items hide it, except in the
        // pending-review case above.
        if (mediaType == "video" && item.uploadStatus == UploadStatus.Uploading) {
            helper.itemView.findViewById<CircleProgress>(R.id.uoloadProgress).visibility = View.VISIBLE
            helper.itemView.findViewById<CircleProgress>(R.id.uoloadProgress).setProgress(item.upLoadProcess)
        } else if (!(item.process == "-1" && item.uploadStatus == UploadStatus.Idle)) {
            helper.itemView.findViewById<CircleProgress>(R.id.uoloadProgress).visibility = View.GONE
        }

        // Selection is restored from selectedIds because row views are reused for other items.
        helper.itemView.isSelected = selectedIds[item.id] ?: false
        helper.itemView.setOnClickListener {


            // Tapping toggles the row. Deselecting removes the id without calling selectCallback.
            // Selecting calls the callback first and then records the id, so a callback reading
            // getSelectedIds does not yet see this item. Items with a null id get the callback but
            // are never recorded, so they show as unselected after a rebind.
            val id = item.id
            val selected = selectedIds[item.id] ?: false
            helper.itemView.isSelected = !selected
            if (!helper.itemView.isSelected) {
                selectedIds.remove(item.id)
            }else{
                if (id == null) {
                    selectCallback?.invoke(helper.itemView, item)
                    return@setOnClickListener
                }
                selectCallback?.invoke(helper.itemView, item)
                selectedIds[id] = true

            }
        }


        // The check icon shows only in manager mode while checkable is on.
        if (actionType == "ACTION_TYPE_MANAGER" && checkable) {
            helper.itemView.findViewById<ImageView>(R.id.ivCheck).visibility = View.VISIBLE
        } else {
            helper.itemView.findViewById<ImageView>(R.id.ivCheck).visibility = View.GONE
        }
    }


    fun refreshItems() {
        notifyDataSetChanged()
    }


    fun setCheckable(c: Boolean) {
        checkable = c
    }

    fun setSelectCallback(f: ((v: View, PhotoOrVideoBeen) -> Unit)?) {
        selectCallback = f
    }

    fun setResendCallback(e: ((PhotoOrVideoBeen) -> Unit)?) {
        resendCallback = e
    }

}
