/*
 * Builds a share card view: each constructor inflates a fixed layout into this FrameLayout. After
 * that, bindAnchorInfo fills the avatar, nickname, sign, ID and two tag rows from a UserInfoModel,
 * and loadQrCode loads a QR image from a string source. Child views are looked up through
 * findCachedViewById, which remembers each lookup in viewCache so repeated binds skip the
 * hierarchy search.
 */
package com.galmeto.moudule.user.userhome.anchorinfo

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.galmeto.base.bean.UserInfoModel
import com.galmeto.base.widget.FlowLayout
import com.galmeto.base.widget.flowlayout.TagAdapter
import com.galmeto.base.widget.flowlayout.TagFlowLayout
import com.galmeto.moudule.user.R

class AnchorShareVeiew : FrameLayout {

    /**
     * Maps a view resource id to the view first found for it; filled lazily by findCachedViewById
     * and emptied only by clearViewCache.
     */
    val viewCache = mutableMapOf<Int, View>()

    constructor(context: Context) : super(context){
        inflateLayout()
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet){
        inflateLayout()
    }

    constructor(context: Context, attributeSet: AttributeSet,defInt: Int) : super(context,attributeSet,defInt){
        inflateLayout()
    }

    fun inflateLayout(){
        // attachToRoot is true, so the layout's views become children of this view and
        // findViewById on this view can reach them.
        LayoutInflater.from(context).inflate(R.layout.layout_anchor_share_bitmap,this,true)
    }

    fun bindAnchorInfo(anchorInfo : UserInfoModel){
        // disallowHardwareConfig keeps the decoded image out of hardware bitmaps, which a software
        // Canvas cannot draw; the same drawable is shown while loading and on error.
        Glide
            .with(this.findCachedViewById<ImageView>(R.id.ivSharerAvatar)!!.context)
            .load(anchorInfo.profile.cover)
            .apply(RequestOptions()
                .placeholder(R.drawable.default_square_middle)
                .error(R.drawable.default_square_middle)
                .disallowHardwareConfig())
            .into(this.findCachedViewById<ImageView>(R.id.ivSharerAvatar)!!)
        this.findCachedViewById<TextView>(R.id.shareName)!!.text = anchorInfo.profile.nickname
        this.findCachedViewById<TextView>(R.id.shareSign)!!.text = anchorInfo.profile.sign

        var tag1 = arrayListOf("射手座","23歲","女")
        var tag2 = arrayListOf("性感美女","高顏值","大長腿")

        // The label is the uid after a fixed prefix, so uid 1234 shows as "ID 1234".
        this.findCachedViewById<TextView>(R.id.anchorId)!!.text = "ID "+anchorInfo.profile.uid
        // Both tag rows are filled from the two local lists above rather than from fields of
        // anchorInfo.
        this.findCachedViewById<TagFlowLayout>(R.id.shareAnchorInfoTag)!!.adapter = AnchorTagAdapter(tag1)
        this.findCachedViewById<TagFlowLayout>(R.id.shareAnchorTag)!!.adapter = AnchorTagAdapter(tag2)
    }

    fun loadQrCode(rqCode : String){
        Glide.with(this.findCachedViewById<ImageView>(R.id.ivRqCode)!!.context)
                .load(rqCode)
                .apply(RequestOptions()
                        .placeholder(R.drawable.default_square_middle)
                        .error(R.drawable.default_square_middle)
                        .disallowHardwareConfig())
                .into(this.findCachedViewById<ImageView>(R.id.ivRqCode)!!)
    }

    /**
     * After this, each id is resolved again with findViewById on its next lookup.
     */
    fun clearViewCache(){
        viewCache.clear()
    }

    // Only views that were actually found are cached
    fun <T : View> findCachedViewById(id: Int): T? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        // The cast to T is unchecked, so asking for the wrong view type fails where the caller
        // uses it; an id not in the layout yields null, which the !! calls above turn into a
        // NullPointerException.
        return view as T?
    }


    inner class AnchorTagAdapter(tags : List<String>) : TagAdapter<String>(tags) {
        /**
         * Each tag gets its own inflated view, built against parent for its layout params but not
         * attached; the item layout's root must be a TextView or the cast throws.
         */
        override fun getView(parent: FlowLayout, position: Int, t: String): View {
            val mTextView: TextView=
                LayoutInflater.from(parent.context).inflate(R.layout.item_anchor_info_tab, parent, false) as TextView
            mTextView.text = t
            return mTextView
        }

    }
}
