/*
 * Callbacks the room implements so the gift panel can report a send starting, failing or
 * completing, a red packet click and the panel closing.
 */
package com.galmeto.base;

import com.galmeto.base.bean.GiftAnimationModel;
import com.galmeto.base.bean.GiftModel;

/**
 * Gift panel events for the room that hosts it.
 */
public interface GiftModuleListener {
    void onSendGiftStart(int totalNum, GiftModel.GrabsBean grabsBean);

    void onSendGiftError(String msg);

    void onClickRedpacket();

    /**
     * Completion carries the counts, the chosen gift, its animation data, the sender, the content
     * and the otherSendto flag.
     */
    void onSendGiftCompleted(int num, int mutil, GiftModel.GrabsBean grabsBean, GiftAnimationModel.DataBean obj,
                             String senderId, String content, boolean otherSendto);

    void onCloseGiftView();
}
