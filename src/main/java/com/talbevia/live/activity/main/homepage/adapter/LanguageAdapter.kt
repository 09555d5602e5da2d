/*
 * Lists languages as text chips, with each item's isSelected flag choosing the chip style. A
 * selected chip gets a filled background with white text, and any other chip gets a light
 * background with grey text. Both branches set both background and colour, so a recycled row never
 * keeps the other style.
 */
package com.talbevia.live.activity.main.homepage.adapter

import androidx.core.content.ContextCompat
import com.talbevia.live.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.bean.LanguageBean
import java.util.ArrayList

class LanguageAdapter : BaseQuickAdapter<LanguageBean, BaseViewHolder>(R.layout.item_language, ArrayList()) {

    override fun convert(helper: BaseViewHolder, item: LanguageBean) {

        helper.setText(R.id.tv, item.name)
        if (item.isSelected) {
            helper.setBackgroundRes(R.id.tv, R.drawable.shape_8d6bff_5)
            helper.setTextColor(R.id.tv, ContextCompat.getColor(mContext, R.color.white))
        } else {
            helper.setBackgroundRes(R.id.tv, R.drawable.shape_f3f3f3_5)
            helper.setTextColor(R.id.tv, ContextCompat.getColor(mContext, R.color.color_9b9b9b))
        }


    }

}
