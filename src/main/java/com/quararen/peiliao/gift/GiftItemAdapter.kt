/*
 * Binds each gift entry into a row that shows its icon, name and price, and keeps selection on the
 * entry's own isSelection flag. Tapping an unselected row plays a lift-and-grow animation on the
 * icon, fades in the name, marks the entry selected and then calls the listener. deselectGift is
 * called from outside with a gift. It finds the matching entries, resets their animated view
 * properties, clears the flag and rebinds them. The animation state lives on the views, so it must
 * be undone by hand before rebinding.
 */
package com.quararen.peiliao.gift

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.quararen.peiliao.R
import com.quararen.ut.ViewUtil
import com.galmeto.base.bean.GiftModel

class GiftItemAdapter: BaseQuickAdapter<GiftModel.GrabsBean, BaseViewHolder>(R.layout.peiliao_item_gift, mutableListOf()){

    var listener:((GiftModel.GrabsBean)->Unit)? = null

    /**
     * Renamed for the JVM because a setListener taking a function would clash with the setter
     * generated for the listener property.
     */
    @JvmName("listenerOf")
    fun setListener(l: (GiftModel.GrabsBean) -> Unit) {
        listener = l
    }
    /**
     * Length in milliseconds of every animator started by playSelectAnimation.
     */
    private val animDuration = 250
    //刷新item布局,一般在此设置数据
    override fun convert(helper: BaseViewHolder, item: GiftModel.GrabsBean){
        // Rows are recycled and playSelectAnimation swaps this background, so each bind restores
        // the unselected drawable first.
        helper.itemView.findViewById<RelativeLayout>(R.id.rootGiftView).setBackgroundResource(R.drawable.shape_00000000)
        helper.itemView.findViewById<RelativeLayout>(R.id.rootGiftView).isSelected = item.isSelection
        helper.itemView.findViewById<RelativeLayout>(R.id.rootGiftView).setOnClickListener {
            // An already selected entry ignores taps, so the animation and listener fire once
            // until deselectGift clears the flag.
            if (item.isSelection) return@setOnClickListener
            playSelectAnimation(helper)
            item.isSelection = true
            listener?.invoke(item)
        }

        ImageLoader.with(mContext)
                .load(item.img)
                .into(helper.itemView.findViewById(R.id.ivGiftIcon))
        helper.itemView.findViewById<TextView>(R.id.tvGiftName).text = item.grab_name
        helper.itemView.findViewById<TextView>(R.id.tvGiftPrice).text = item.grab_price

    }

    /**
     * 外部单独调用，去掉选中效果
     */
    fun deselectGift(recyclerView: RecyclerView, item: GiftModel.GrabsBean){
        data.forEachIndexed { index, any ->
            val gift = any as GiftModel.GrabsBean
            // An entry must match on both id and name, and every such entry is reset.
            if(gift.id == item.id && item.grab_name == gift.grab_name) {
                (getViewByPosition(recyclerView, index, R.id.rootGiftView) as ViewGroup?)?.let {viewGroup->
                    resetItemView(viewGroup)
                    // If getViewByPosition returns null, the let block is skipped and the flag
                    // stays set.
                    gift.isSelection = false
                    // Rebinds the row so convert reapplies the background and isSelected from the
                    // cleared flag.
                    notifyItemChanged(index)
                }
            }
        }
    }

    fun playSelectAnimation(helper:BaseViewHolder){
        helper.itemView.findViewById<RelativeLayout>(R.id.rootGiftView).setBackgroundResource(R.drawable.room_img_kuang_n)
        val ivGiftIcon = helper.itemView.findViewById<ImageView>(R.id.ivGiftIcon)

        val translationY=  ObjectAnimator.ofFloat(ivGiftIcon,"translationY",0f,-ViewUtil.dpToPx(9f).toFloat())
        val scaleX = ObjectAnimator.ofFloat(ivGiftIcon,"scaleX",1f,1.4f)
        val scaleY = ObjectAnimator.ofFloat(ivGiftIcon,"scaleY",1f,1.4f)
        // A view that has not been laid out reports a measured height of 0. Measuring with an
        // AT_MOST bound gives real sizes for the pivot.
        if (ivGiftIcon.measuredHeight==0) {
            ivGiftIcon.measure(View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.AT_MOST))
        }
        ivGiftIcon.apply {
            // Pivot at the bottom centre, so the 1.4x scale grows upward from the base while
            // translationY lifts the icon 9dp.
            pivotY = measuredHeight.toFloat()
            pivotX = measuredWidth / 2f
        }

        val textAnimation = ObjectAnimator.ofFloat(helper.itemView.findViewById<TextView>(R.id.tvGiftName),"alpha",0f,1f).apply {
            duration = animDuration.toLong()
        }

        val animatorSet = AnimatorSet()
        // All four animators start together, and the set's duration overrides each one to 250 ms.
        animatorSet.play(scaleY).with(scaleX).with(translationY).with(textAnimation)
        animatorSet.duration=animDuration.toLong()

        animatorSet.start()
    }

    private fun resetItemView(viewGroup: ViewGroup){
        val rootGiftView = viewGroup.findViewById<View>(R.id.rootGiftView)
        val ivGiftIcon = viewGroup.findViewById<View>(R.id.ivGiftIcon)
        val tvGiftName = viewGroup.findViewById<View>(R.id.tvGiftName)
        rootGiftView.setBackgroundResource(R.drawable.shape_00000000)
        ivGiftIcon.apply {
            pivotX = measuredWidth / 2f
            pivotY = height.toFloat()
            scaleY =1f
            scaleX =1f
            translationY = 0f
        }
        // Hides the name again, matching the start value of the fade-in.
        tvGiftName.alpha=0f
    }
}
