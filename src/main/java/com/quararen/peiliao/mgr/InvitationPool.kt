package com.quararen.peiliao.mgr

import io.agora.rtm.LocalInvitation
import io.agora.rtm.RemoteInvitation

/**
 * The call invitations in flight: the one received and waiting for an answer, and the one sent
 * and waiting for the peer. Cleared when the room is left.
 */
object InvitationPool {
    var remoteInvitation: RemoteInvitation? = null
    var localInvitation: LocalInvitation? = null

    fun clear() {
        remoteInvitation = null
        localInvitation = null
    }
}
