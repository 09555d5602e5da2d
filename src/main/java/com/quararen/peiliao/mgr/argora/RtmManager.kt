/*
 * Calls that need the client return null or do nothing until initialize has created it. Invitation
 * calls go through the call manager, which is read from the client each time. One forwarding
 * listener is given to the client at creation and passes each event to whatever clientListener is
 * set at that moment. This lets the listener be set or replaced after the client exists. login and
 * logout keep loginUid so a repeated login of one user is skipped and a failed login can be tried
 * again.
 */
package com.quararen.peiliao.mgr.argora

import android.util.Log
import com.quararen.ut.AppCache
import io.agora.rtm.ErrorInfo
import io.agora.rtm.LocalInvitation
import io.agora.rtm.RemoteInvitation
import io.agora.rtm.ResultCallback
import io.agora.rtm.RtmCallEventListener
import io.agora.rtm.RtmCallManager
import io.agora.rtm.RtmChannel
import io.agora.rtm.RtmChannelListener
import io.agora.rtm.RtmClient
import io.agora.rtm.RtmClientListener
import io.agora.rtm.RtmMessage

/**
 * Holds the RTM client and its call manager. The client is created by initialize; the client
 * listener set later receives the client's events through a forwarding listener.
 */
object RtmManager {
    private const val TAG = "RtmManager"
    /**
     * Created once; a later initialize with a different appId keeps the first client.
     */
    private var rtmClient: RtmClient? = null
    /**
     * Null until setClientListener is called; the forwarder drops events that arrive before that.
     */
    private var clientListener: RtmClientListener? = null

    /** The user logged in or logging in; a second login of the same user is not sent. */
    private var loginUid: String? = null

    private val forward = object : RtmClientListener {
        override fun onConnectionStateChanged(state: Int, reason: Int) {
            clientListener?.onConnectionStateChanged(state, reason)
        }

        override fun onMessageReceived(message: RtmMessage?, peerId: String?) {
            clientListener?.onMessageReceived(message, peerId)
        }

        override fun onTokenExpired() {
            clientListener?.onTokenExpired()
        }

        override fun onPeersOnlineStatusChanged(peersStatus: MutableMap<String, Int>?) {
            clientListener?.onPeersOnlineStatusChanged(peersStatus)
        }
    }

    /**
     * Null while no client exists, so each invitation helper below does nothing.
     */
    private val callManager: RtmCallManager?
        get() = rtmClient?.rtmCallManager

    fun initialize(appId: String) {
        if (rtmClient == null) {
            rtmClient = RtmClient.createInstance(AppCache.getContext(), appId, forward)
        }
    }

    fun login(uid: String) {
        // A login before initialize is dropped and loginUid stays unset, so a later call can try
        // again.
        val client = rtmClient ?: return
        // For example, calling login("7") twice makes the second call return here, even while the
        // first is still pending.
        if (uid == loginUid) return
        // Set before the answer arrives, so a call made during the pending login is skipped too.
        loginUid = uid
        client.login(null, uid, object : ResultCallback<Void> {
            override fun onSuccess(p0: Void?) {
                Log.d(TAG, "rtm login $uid")
            }

            override fun onFailure(p0: ErrorInfo?) {
                Log.e(TAG, "rtm login failed $p0")
                // Cleared only if no other uid has been set since, so a failed older login cannot
                // unset a newer one.
                if (loginUid == uid) loginUid = null
            }
        })
    }

    fun logout() {
        // Cleared first so the same uid can log in again.
        loginUid = null
        rtmClient?.logout(null)
    }

    fun setClientListener(l: RtmClientListener) {
        clientListener = l
    }

    fun setCallEventListener(l: RtmCallEventListener) {
        // Before initialize this does nothing, and the listener is not kept for later.
        callManager?.setEventListener(l)
    }

    fun createChannel(id: String, l: RtmChannelListener): RtmChannel? {
        return rtmClient?.createChannel(id, l)
    }

    fun createMessage(text: String): RtmMessage? = rtmClient?.createMessage(text)

    /**
     * Null before initialize; CallVm then ends the call.
     */
    fun createLocalInvitation(calleeId: String): LocalInvitation? = callManager?.createLocalInvitation(calleeId)

    fun sendLocalInvitation(invitation: LocalInvitation, cb: ResultCallback<Void>?) {
        callManager?.sendLocalInvitation(invitation, cb)
    }

    fun cancelLocalInvitation(invitation: LocalInvitation, cb: ResultCallback<Void>?) {
        callManager?.cancelLocalInvitation(invitation, cb)
    }

    fun acceptRemoteInvitation(invitation: RemoteInvitation, cb: ResultCallback<Void>?) {
        callManager?.acceptRemoteInvitation(invitation, cb)
    }

    fun refuseRemoteInvitation(invitation: RemoteInvitation, cb: ResultCallback<Void>?) {
        callManager?.refuseRemoteInvitation(invitation, cb)
    }
}
