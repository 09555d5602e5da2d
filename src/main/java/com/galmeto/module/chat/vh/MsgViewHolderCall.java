/*
 * Renders a call record in a bubble whose background and text color depend on the message side.
 * For a received message, the text fills the call_you string with a time formatted from the
 * message's time value and shows an incoming icon at the start. For a sent message, it shows a
 * fixed string with an outgoing icon at the end.
 */
package com.galmeto.module.chat.vh;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.base.msg.custom.PeiliaoCallMessage;
import com.galmeto.base.utils.Utility;
import com.galmeto.module.chat.ChatAdapter;
import com.galmeto.module.chat.R;

public class MsgViewHolderCall extends MsgViewHolderBase<PeiliaoCallMessage> {
    private LinearLayout bubbleLayout;
    private TextView bodyText;

    public MsgViewHolderCall(ChatAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void findContentViews() {
        bubbleLayout = (LinearLayout) findView(R.id.background);
        bodyText = (TextView) findView(R.id.message_item_call_body);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.chat_message_item_call;
    }

    @Override
    protected void bindContent() {
        // The base class may also set a side background on the outer content frame; here the inner
        // bubble layout gets the side drawable as well.
        if (isLeftSide()) {
            bubbleLayout.setBackgroundResource(getLeftBackgroundRes());
            bodyText.setTextColor(Color.parseColor("#25252E"));
            //接收通话
            String times = Utility.formateTime(message.peiliaoMsgBean.time);
            bodyText.setText(String.format(context.getString(R.string.call_you), times));
            Drawable drawable = context.getResources().getDrawable(R.drawable.message_receive_call_icon);
            bodyText.setCompoundDrawablesWithIntrinsicBounds(drawable, null,
                    null, null);
        } else {
            bubbleLayout.setBackgroundResource(getRightBackgroundRes());
            bodyText.setTextColor(Color.parseColor("#fffee6"));
            //取消通话
            bodyText.setText(R.string.cancled);
            Drawable drawable = context.getResources().getDrawable(R.drawable.message_send_call_icon);
            bodyText.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    drawable, null);
        }
    }

    /**
     * Overridden to do nothing, so tapping a call record has no effect.
     */
    @Override
    protected void onContentClick() {
    }
}
