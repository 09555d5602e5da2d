/*
 * Binds each ProblemBean in the feedback grid to a picture tile. Only the last item can appear as
 * the add tile: when its img_url is empty it shows the upload icon and hides the delete button.
 * Every other item shows the delete button and loads domain plus img_url with Glide.
 */
package com.galmeto.moudule.user.feedback

import android.text.TextUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.widget.SquareRoundImageView
import com.galmeto.base.bean.ProblemBean
import com.galmeto.moudule.user.R

class FeedbackAdapter : BaseQuickAdapter<ProblemBean, BaseViewHolder>(R.layout.item_photo, ArrayList<ProblemBean>()) {
    override fun convert(helper: BaseViewHolder, item: ProblemBean) {
        // The check uses the data size at bind time, so the add tile follows whichever list the
        // activity last passed in.
        if (helper.layoutPosition == data.size - 1) {
            if (TextUtils.isEmpty(item.img_url)) {
                helper.setImageResource(R.id.iv, R.drawable.icon_feedback_upload_pic)
                helper.setVisible(R.id.ivDelete, false)
            } else {
                helper.setVisible(R.id.ivDelete, true)
                //圆角
                val squareRoundImageView: SquareRoundImageView = helper.itemView.findViewById(R.id.iv)
                Glide.with(helper.itemView.context).load(item.domain + item.img_url).into(squareRoundImageView)
            }
        } else {
            helper.setVisible(R.id.ivDelete, true)
            val squareRoundImageView: SquareRoundImageView = helper.itemView.findViewById(R.id.iv)
            Glide.with(helper.itemView.context).load(item.domain + item.img_url).into(squareRoundImageView)
        }
        // Registers the delete button as a child click, so the activity's child-click listener
        // receives it along with the item position.
        helper.addOnClickListener(R.id.ivDelete)
    }
}
