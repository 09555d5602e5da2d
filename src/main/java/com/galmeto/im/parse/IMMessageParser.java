package com.galmeto.im.parse;

import com.galmeto.im.msg.IMMessage;
import com.tencent.imsdk.TIMMessage;

/**
 * Turns an SDK message into the app's message type, or null when it is not this parser's kind.
 */
public interface IMMessageParser {
    IMMessage parse(TIMMessage message);
}
