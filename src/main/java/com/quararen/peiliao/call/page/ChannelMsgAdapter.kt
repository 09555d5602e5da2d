/*
 * Shows each channel text message as one line of styled HTML in a RichText view. convert picks the
 * sender label and buildMessageHtml wraps that label and the message in colored font tags,
 * escaping both first. Html.fromHtml then turns the markup into styled text. Messages whose uid
 * matches the signed-in user are labeled with the "me" string.
 */
package com.quararen.peiliao.call.page

import android.os.Build
import android.text.Html
import android.text.TextUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.peiliao.R
import com.quararen.peiliao.mode.ChannelTextMsgBeen
import com.quararen.widget.RichText
import com.galmeto.base.helper.UserInfoManager

class ChannelMsgAdapter : BaseQuickAdapter<ChannelTextMsgBeen, BaseViewHolder>(
    R.layout.peiliao_item_channel_msg, arrayListOf()
) {
    override fun convert(helper: BaseViewHolder, item: ChannelTextMsgBeen) {
        // The uid is matched against the signed-in user's id as a string. A null nickName becomes
        // a single space, which TextUtils.isEmpty treats as non-empty, so such a sender still gets
        // a colored " :" prefix.
        val nickname = if(item.uid==UserInfoManager.getUserId().toString()){
            mContext.getString(R.string.me)
        }else{
            item.nickName?:" "
        }
        // The two-argument fromHtml overload exists only from API 24 (N); older devices use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            helper.itemView.findViewById<RichText>(R.id.tv_content_msg_img).text =
                Html.fromHtml(buildMessageHtml(item.uid, nickname, item.channelMsg), Html.FROM_HTML_MODE_LEGACY)
        } else {
            helper.itemView.findViewById<RichText>(R.id.tv_content_msg_img).text =
                Html.fromHtml(buildMessageHtml(item.uid, nickname, item.channelMsg))
        }
    }

    private fun buildMessageHtml(uid: String, nickName: String, message: String): String {
        val sb = StringBuilder()
        // The signed-in user's label is yellow and other senders' labels are cyan; a sender label
        // is left out only when nickName is exactly "".
        if(uid==UserInfoManager.getUserId().toString()){
            sb.append(" <font color='#F3E325'>")
            // htmlEncode escapes characters such as < and &, so a name cannot add its own tags.
            sb.append("${TextUtils.htmlEncode(nickName)}:")
            sb.append("</font>")
        }else if (!TextUtils.isEmpty(nickName)) {
            sb.append(" <font color='#4CFBF7'>")
            sb.append("${TextUtils.htmlEncode(nickName)}:")
            sb.append("</font>")
        }
        sb.append(" <font color='#ffffff'>")
            .append(TextUtils.htmlEncode(message))
            .append("</font>")
        return sb.toString()
    }

}
