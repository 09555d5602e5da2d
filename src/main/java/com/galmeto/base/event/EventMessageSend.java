package com.galmeto.base.event;

import com.galmeto.im.msg.IMMessage;

/**
 * Posted after a message was sent to the guild group from outside the chat screen, so the open
 * chat shows it.
 */
public class EventMessageSend {
    public IMMessage imMessage;

    public EventMessageSend(IMMessage imMessage) {
        this.imMessage = imMessage;
    }
}
