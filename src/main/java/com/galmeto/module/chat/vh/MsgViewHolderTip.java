/*
 * Shows a centred system tip line with no long-click menu, taking its text from the message when
 * the message implements TipsMessageAdapter.
 */
package com.galmeto.module.chat.vh;

import android.widget.TextView;

import com.galmeto.im.msg.IMMessage;
import com.galmeto.im.msg.TipsMessageAdapter;
import com.galmeto.module.chat.ChatAdapter;
import com.galmeto.module.chat.R;

public class MsgViewHolderTip extends MsgViewHolderBase<IMMessage> {

    protected TextView tipView;

    public MsgViewHolderTip(ChatAdapter adapter) {
        super(adapter);
    }

    /**
     * Returns null for any message that is not a TipsMessageAdapter; bindContent then leaves the
     * tip text view untouched.
     */
    private TipsMessageAdapter getTipsMessage() {
        if (message instanceof TipsMessageAdapter) {
            return (TipsMessageAdapter) message;
        }
        return null;
    }

    @Override
    protected void bindContent() {
        TipsMessageAdapter tipsMessage = getTipsMessage();
        if (tipsMessage != null) {
            tipView.setText(tipsMessage.getShowTips());
        }
    }

    @Override
    protected void findContentViews() {
        // Looked up on rootView directly rather than through findView.
        tipView = (TextView) rootView.findViewById(R.id.message_item_tips_body);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.chat_message_item_tips;
    }

    @Override
    protected boolean isCentered() {
        return true;
    }

    @Override
    protected boolean isLongClickBlocked() {
        return true;
    }

}
