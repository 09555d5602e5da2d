/*
 * Binds a letter-sectioned country list, with letters on header rows and name plus code on item
 * rows.
 */
package com.galmeto.biz.login.area

import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyrolia.module_areacode.R

class AreaCodeAdapter(layoutResId: Int, sectionHeadResId: Int, data: MutableList<SectionCountry>) :
    BaseSectionQuickAdapter<SectionCountry, BaseViewHolder>(layoutResId, sectionHeadResId, data) {
    /**
     * A null holder skips binding; a null item or country gives a null name, and the code reads
     * "#null" through string templating.
     */
    override fun convert(holder: BaseViewHolder?, item: SectionCountry?) {
        holder?.run {
            setText(R.id.tv_item_name, item?.t?.name)
            setText(R.id.tv_item_code, ("#${item?.t?.code}"))
        }
    }

    override fun convertHead(holder: BaseViewHolder?, item: SectionCountry?) {
        holder?.setText(R.id.tv_letter, item?.header)
    }
}
