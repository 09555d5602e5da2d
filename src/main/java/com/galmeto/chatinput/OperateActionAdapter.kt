/*
 * Shows a list of operate actions, each as an icon and a title. It uses its own view holder, which
 * looks up both views once when it is created and fills them in on each bind.
 */
package com.galmeto.chatinput

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.chatinput.bean.OperateAction

class OperateActionAdapter(data: List<OperateAction>) :
    BaseQuickAdapter<OperateAction, OperateActionAdapter.OperateViewHolder>(R.layout.base_chat_input_operate_item,
        data) {

    override fun convert(holder: OperateViewHolder?, action: OperateAction?) {
        holder?.bind(action)
    }

    /**
     * The view lookups run in the constructor, so the layout must contain iconIv and titleTv.
     */
    class OperateViewHolder(view: View?) : BaseViewHolder(view) {
        private val iconIv = getView<ImageView>(R.id.iconIv)
        private val titleTv = getView<TextView>(R.id.titleTv)
        fun bind(action: OperateAction?) {
            // A null action leaves the views unchanged.
            action?.run {
                iconIv.setImageResource(icon)
                titleTv.setText(title)
            }
        }

    }

}
