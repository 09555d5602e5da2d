package com.quararen.peiliao.mgr

import io.agora.rtm.RtmMessage

/**
 * Receives the RTM messages another user sends to the local user directly (not in a channel).
 */
interface PeiliaoC2CListener {
    fun onMessageReceived(message: RtmMessage?, peerId: String?)
}
