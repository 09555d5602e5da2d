/*
 * Placeholder row for messages of no known type: a fixed layout, no views to find or fill, and 0
 * returned for both background resources.
 */
package com.galmeto.module.chat.vh;

import com.galmeto.module.chat.ChatAdapter;
import com.galmeto.module.chat.R;
import com.tencent.imsdk.TIMConversationType;

public class MsgViewHolderUnknown extends MsgViewHolderBase {
    public MsgViewHolderUnknown(ChatAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.chat_message_item_unknown;
    }

    @Override
    protected void bindContent() {
        // do nothing.
    }

    @Override
    protected void findContentViews() {

    }

    @Override
    protected int getLeftBackgroundRes() {
        return 0;
    }

    @Override
    protected int getRightBackgroundRes() {
        return 0;
    }


    /**
     * The avatar is shown in every conversation type except Group.
     */
    @Override
    protected boolean shouldShowAvatar() {
        if (message.getConvType() != TIMConversationType.Group) {
            return true;
        }

        return false;
    }

}
