/*
 * Shows a finished call as a bubble whose text gives the call duration, with colours, background
 * and a call icon chosen by which side the message is on.
 */
package com.galmeto.module.chat.vh;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.base.msg.custom.PeiliaoHangupMessage;
import com.galmeto.base.utils.Utility;
import com.galmeto.module.chat.ChatAdapter;
import com.galmeto.module.chat.R;

public class MsgViewHolderHangup extends MsgViewHolderBase<PeiliaoHangupMessage> {

    private LinearLayout backgroundLayout;
    private TextView callBodyText;

    public MsgViewHolderHangup(ChatAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void findContentViews() {
        backgroundLayout = findView(R.id.background);
        callBodyText = findView(R.id.message_item_call_body);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.chat_message_item_call;
    }

    /**
     * Empty on purpose, so tapping the call bubble does nothing.
     */
    @Override
    protected void onContentClick() {

    }


    @Override
    protected void bindContent() {
        // Received bubbles get dark text with the icon before the text; sent bubbles get light
        // text with the icon after it.
        if (isLeftSide()) {
            backgroundLayout.setBackgroundResource(getLeftBackgroundRes());
            callBodyText.setTextColor(Color.parseColor("#25252E"));
            Drawable drawable = context.getResources().getDrawable(R.drawable.message_receive_call_icon);
            callBodyText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        } else {
            backgroundLayout.setBackgroundResource(getRightBackgroundRes());
            callBodyText.setTextColor(Color.parseColor("#fffee6"));
            Drawable drawable = context.getResources().getDrawable(R.drawable.message_send_call_icon);
            callBodyText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        }
        // The stored time is cast to int, formatted by Utility.formatTime, and then placed into
        // the videochat_time string resource.
        callBodyText.setText(String.format(context.getString(R.string.videochat_time), Utility.formatTime((int) message.peiliaoMsgBean.time)));
    }
}
