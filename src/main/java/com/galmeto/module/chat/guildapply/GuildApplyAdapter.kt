/*
 * Binds ApplyMemberModel entries to chat_guildapply_list_item rows: nickname, avatar, and level.
 * The avatar uses the small circular default drawable as both placeholder and error image. The
 * adapter starts with an empty list. convert hands each row to ApplyViewHolder, which registers
 * the refuse and agree buttons as child click targets. The hosting screen handles those clicks
 * through the adapter's child-click listener.
 */
package com.galmeto.module.chat.guildapply

import android.view.View

import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.bean.ApplyMemberModel
import com.galmeto.module.chat.R

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.chat_guildapply_list_item.*

class GuildApplyAdapter :
    BaseQuickAdapter<ApplyMemberModel, GuildApplyAdapter.ApplyViewHolder>(
        R.layout.chat_guildapply_list_item, ArrayList()
    ) {

    override fun convert(helper: ApplyViewHolder?, model: ApplyMemberModel?) {
        // A null model binds nothing, so a recycled row keeps its earlier contents.
        helper?.bindData(model)
    }

    // LayoutContainer lets the synthetic ids such as nameTv be found within containerView for this
    // row.
    inner class ApplyViewHolder(override val containerView: View?) :
        BaseViewHolder(containerView), LayoutContainer {
        fun bindData(model: ApplyMemberModel?) {
            model?.let {
                nameTv.text = it.nickname
                headIv.loadUrl(
                    it.avatar,
                    RequestOptions()
                        .placeholder(R.drawable.default_circle_small)
                        .error(R.drawable.default_circle_small)
                )
                levelIv.setLevel(model.level.toString())
                addOnClickListener(R.id.refuseBtn)
                addOnClickListener(R.id.agreeBtn)
            }
        }
    }
}
