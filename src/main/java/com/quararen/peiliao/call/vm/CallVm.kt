/*
 * Both sides share PeiLiaoRoomManager.sessionInfo and InvitationPool with the rest of the call
 * code. The view model registers itself for RTM call events when created and unregisters in
 * onCleared. On the caller's side, checkAccess (which stores check) and markAccepted (which sets
 * isAccepted) must both finish before sendInvitation goes through; whichever comes second sends,
 * and invitationSent lets only one invitation out. The ended flag and end() stop late server
 * answers from acting once the screen is done, and report tells the server each outcome by its
 * code. A main-thread handler carries the no-answer timeout and the results of send and accept
 * calls.
 */
package com.quararen.peiliao.call.vm

import android.annotation.SuppressLint
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.quararen.peiliao.R
import com.quararen.peiliao.call.page.PeiLiaoNoCoinDialog
import com.quararen.peiliao.constans.ACTIVE_CALL_KEY
import com.quararen.peiliao.constans.CALL_TIMEOUT_MS
import com.quararen.peiliao.constans.CODE_1000
import com.quararen.peiliao.constans.CODE_1001
import com.quararen.peiliao.constans.PEER_ID_KEY
import com.quararen.peiliao.constans.REFUSE_BUSY_CODE
import com.quararen.peiliao.constans.REFUSE_LIVING_CODE
import com.quararen.peiliao.constans.REFUSE_POSITIVE_CODE
import com.quararen.peiliao.constans.code1001
import com.quararen.peiliao.constans.code1003
import com.quararen.peiliao.constans.code1006
import com.quararen.peiliao.constans.code2006
import com.quararen.peiliao.mgr.InvitationPool
import com.quararen.peiliao.mgr.PeiLiaoRoomManager
import com.quararen.peiliao.mgr.argora.RtmManager
import com.quararen.peiliao.mgr.msgText
import com.quararen.peiliao.mgr.parseMsg
import com.quararen.peiliao.newvm.BaseViewModel
import com.quararen.peiliao.utils.CallPlayerUtil
import com.quararen.renovace2.RenovaceException
import com.galmeto.base.bean.ChatUserDetail
import com.galmeto.base.bean.PeiliaoCheck
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.peiliao.PeiliaoReposity
import io.agora.rtm.ErrorInfo
import io.agora.rtm.LocalInvitation
import io.agora.rtm.RemoteInvitation
import io.agora.rtm.ResultCallback
import io.agora.rtm.RtmCallEventListener

/**
 * The call before the room: the caller's side checks access and price with the server, sends the
 * RTM invitation once the camera and microphone are granted, cancels it on hang-up or after
 * CALL_TIMEOUT_MS; the called side accepts or refuses the invitation PeiLiaoRoomManager put in the
 * InvitationPool. An accepted invitation enters the room on both sides; any other end closes the
 * screen. Reads "peerId" and "isActiveCall" from the screen's extras.
 */
class CallVm(application: Application, bundle: Bundle?) : BaseViewModel(application, bundle),
    RtmCallEventListener {

    /**
     * Falls back to an empty string when there are no extras or no such key.
     */
    private val peerId = bundle?.getString(PEER_ID_KEY) ?: ""
    /**
     * False when absent, so a screen opened without this extra acts as the called side.
     */
    private val activeCall = bundle?.getBoolean(ACTIVE_CALL_KEY) ?: false
    /**
     * Main-looper handler: the timeout and the posted RTM results run on the main thread, where
     * LiveData.value may be set.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * The server's answer from checkAccess; sendInvitation waits until it is set. It stays null on
     * the called side.
     */
    private var check: PeiliaoCheck? = null
    /**
     * Stops a second invitation when both markAccepted and the check answer call sendInvitation.
     */
    private var invitationSent = false
    /**
     * Set by end and by the no-coin branch; checkAccess and sendInvitation read it so nothing new
     * starts once the call is over.
     */
    private var ended = false

    /** True once the camera and microphone are granted. */
    var isAccepted = false
        private set

    /**
     * Public and mutable; the getters below expose the same object as LiveData.
     */
    val chatUserDetailLiveData = MutableLiveData<ChatUserDetail>()
    private val checkLiveData = MutableLiveData<PeiliaoCheck?>()
    private val acceptBtnLiveData = MutableLiveData<Boolean>()

    /** The local user is the anchor (auid) of this call, the side that is paid. */
    val isActiveCallOwner: Boolean
        get() = PeiLiaoRoomManager.isLocalAuid()

    /**
     * JvmName is needed because the property chatUserDetailLiveData already gives Java a
     * getChatUserDetailLiveData() getter with the same signature.
     */
    @JvmName("chatUserDetailLiveDataOf")
    fun getChatUserDetailLiveData(): LiveData<ChatUserDetail> = chatUserDetailLiveData
    fun getChatUserDetailLiveData2(): LiveData<ChatUserDetail> = chatUserDetailLiveData
    fun getCheckLiveData(): LiveData<PeiliaoCheck?> = checkLiveData
    fun getAcceptBtnLiveData(): LiveData<Boolean> = acceptBtnLiveData

    /**
     * Runs CALL_TIMEOUT_MS after the invitation is sent unless an answer, a cancel, end or
     * onCleared removes it first; it then cancels the call the same way a hang-up does.
     */
    private val timeoutRunnable = Runnable {
        showToast(R.string.call_no_answer)
        cancelInvitation()
    }

    /**
     * Writes this screen's role and peer into the shared session before any request reads it, and
     * registers for call events so refusals and cancels reach this view model.
     */
    init {
        val session = PeiLiaoRoomManager.sessionInfo
        session.isActiveCall = activeCall
        session.peerId = peerId
        PeiLiaoRoomManager.addCallEventListener(this)
        loadPeerDetail()
        if (activeCall) {
            checkAccess()
        } else if (InvitationPool.remoteInvitation == null) {
            // The invitation was withdrawn before this screen came up.
            end()
        } else {
            // The called side takes the flag from whatever check the session already holds, or an
            // empty string when there is none.
            session.flagId = session.peiliaoCheck?.flag ?: ""
        }
    }

    /**
     * The peer's profile goes into the session as well as the LiveData. A failure is only printed:
     * the screen shows no details, but the call goes on.
     */
    @SuppressLint("CheckResult")
    private fun loadPeerDetail() {
        getRepo(PeiliaoReposity::class.java)
            .chatUserDetail(UserInfoManager.getUserId().toString(), peerId)
            .subscribe({
                PeiLiaoRoomManager.sessionInfo.peerInfo = it
                chatUserDetailLiveData.value = it
            }, {
                it.printStackTrace()
            })
    }

    @SuppressLint("CheckResult")
    private fun checkAccess() {
        getRepo(PeiliaoReposity::class.java)
            .checkChatAccess(UserInfoManager.getUserId().toString(), peerId)
            .subscribe({
                // A check answer that arrives after hang-up or failure must not send an
                // invitation.
                if (ended) return@subscribe
                // Copied into the session so the room code and report can read the ids and the
                // checkCode later.
                val session = PeiLiaoRoomManager.sessionInfo
                session.peiliaoCheck = it
                session.aUid = it.auid
                session.uid = it.uid
                session.checkCode = it.checkCode
                session.channelId = it.channelId
                session.flagId = it.flag
                check = it
                checkLiveData.value = it
                sendInvitation()
            }, {
                // The exception code is compared as text because code2006 is a string.
                if (it is RenovaceException && it.code.toString() == code2006) {
                    // Not enough coins for the first minute: offer recharging, call nobody.
                    CallPlayerUtil.release()
                    // Marked ended without calling end(), so the pool and the session are left as
                    // they are and the screen stays up for the dialog.
                    ended = true
                    showDialog("noCoin") { PeiLiaoNoCoinDialog() }
                } else {
                    (it.message ?: getString(R.string.call_failed)).asToast(getApplication())
                    // Any other failure, network errors included, closes the screen.
                    end()
                }
            })
    }

    /** Called when the camera and microphone are granted; the called side may now answer. */
    fun markAccepted() {
        isAccepted = true
        acceptBtnLiveData.value = true
        // On the called side check is null, so this returns at once. On the caller's side it sends
        // if the check answer is already in.
        sendInvitation()
    }

    /**
     * Without the permissions, the caller cancels its own invitation and the called side refuses.
     */
    fun rejectWithoutPermission() {
        showToast(R.string.permison_call_to_requset)
        if (activeCall) clearCallbacks() else refuseCall()
    }

    /** The caller's invitation goes out once access is checked and the permissions granted. */
    private fun sendInvitation() {
        // For example, if markAccepted comes first, check is null and this returns. When the check
        // answer arrives it calls again, and this time both conditions hold.
        val check = check ?: return
        if (!isAccepted || invitationSent || ended) return
        // With no call manager there is no invitation to send, so the screen closes.
        val invitation = RtmManager.createLocalInvitation(peerId) ?: return end()
        // Set before sending, so a second call during the send stops at the guard above.
        invitationSent = true
        // The peer receives the check data under CODE_1000 as the invitation's content.
        invitation.content = msgText(CODE_1000, check)
        invitation.channelId = check.channelId
        // Kept in the pool so cancelInvitation can find it later.
        InvitationPool.localInvitation = invitation
        RtmManager.sendLocalInvitation(invitation, object : ResultCallback<Void> {
            override fun onSuccess(p0: Void?) {
            }

            override fun onFailure(p0: ErrorInfo?) {
                // Posted so the toast and end run on the main thread like the rest of this class.
                handler.post {
                    showToast(R.string.call_failed)
                    end()
                }
            }
        })
        // The timeout starts when the invitation is sent, not when the send succeeds.
        handler.postDelayed(timeoutRunnable, CALL_TIMEOUT_MS)
    }

    /** Hangs up the ringing call: the caller cancels the invitation, the called side refuses. */
    fun clearCallbacks() {
        if (activeCall) cancelInvitation() else refuseCall()
    }

    /**
     * The timeout is removed first so it cannot run a second cancel. The report and end follow
     * even when the pool holds no invitation.
     */
    private fun cancelInvitation() {
        handler.removeCallbacks(timeoutRunnable)
        InvitationPool.localInvitation?.let { RtmManager.cancelLocalInvitation(it, null) }
        report(code1006)
        end()
    }

    /** Hangs up the call in progress. */
    fun hangUp() {
        PeiLiaoRoomManager.leaveRoom(true)
    }

    /**
     * If the invitation has been cleared meanwhile, the screen just closes. On success, the report
     * and room entry run on the main thread, and the screen is not ended here.
     */
    fun acceptCall() {
        val invitation = InvitationPool.remoteInvitation ?: return end()
        invitation.response = msgText(CODE_1001, null)
        RtmManager.acceptRemoteInvitation(invitation, object : ResultCallback<Void> {
            override fun onSuccess(p0: Void?) {
                handler.post {
                    report(code1001)
                    PeiLiaoRoomManager.enterRoom()
                }
            }

            override fun onFailure(p0: ErrorInfo?) {
                handler.post {
                    showToast(R.string.call_failed)
                    end()
                }
            }
        })
    }

    fun refuseCall() {
        // With no invitation left, nothing goes to the peer, but the refusal is still reported and
        // the screen closes.
        InvitationPool.remoteInvitation?.let {
            it.response = msgText(REFUSE_POSITIVE_CODE, null)
            RtmManager.refuseRemoteInvitation(it, null)
        }
        report(code1003)
        end()
    }

    /** Tells the server how the invitation ended (accepted 1001, refused 1003, canceled 1006). */
    @SuppressLint("CheckResult")
    private fun report(code: String) {
        val session = PeiLiaoRoomManager.sessionInfo
        // Returns without a request while the session has no checkCode.
        if (session.checkCode.isEmpty()) return
        getRepo(PeiliaoReposity::class.java)
            .connectChating(UserInfoManager.getUserId().toString(), peerId, code, session.checkCode)
            .subscribe({}, { it.printStackTrace() })
    }

    /** Closes the call screen before any room was entered. */
    private fun end() {
        // ended stops later answers from acting. The session is kept while
        // PeiLiaoRoomManager.isJoining() is true, so ending after an accept leaves the session
        // data in place.
        ended = true
        handler.removeCallbacks(timeoutRunnable)
        InvitationPool.clear()
        if (!PeiLiaoRoomManager.isJoining()) PeiLiaoRoomManager.sessionInfo.clear()
        // dismissListener, when set, closes the screen; with none set, end only resets state.
        dismissListener?.invoke()
    }

    override fun onCleared() {
        // Removes the timeout so it cannot run on a cleared view model, and unregisters so call
        // events stop reaching it.
        handler.removeCallbacks(timeoutRunnable)
        PeiLiaoRoomManager.removeCallEventListener(this)
        super.onCleared()
    }

    /**
     * The peer accepted: the timeout stops and the caller enters the room without ending the
     * screen.
     */
    override fun onLocalInvitationAccepted(invitation: LocalInvitation?, response: String?) {
        handler.removeCallbacks(timeoutRunnable)
        PeiLiaoRoomManager.enterRoom()
    }

    override fun onLocalInvitationRefused(invitation: LocalInvitation?, response: String?) {
        handler.removeCallbacks(timeoutRunnable)
        // The peer's response is read as a message with any data type. A response with
        // REFUSE_BUSY_CODE, as RtmSender.sendRefuseWhileCantCall sends, shows the busy text. An
        // empty or unreadable response gets the plain refusal toast.
        when (parseMsg(response, Any::class.java)?.code) {
            REFUSE_BUSY_CODE -> showToast(R.string.call_refuse_busy)
            REFUSE_LIVING_CODE -> showToast(R.string.call_refuse_living)
            else -> showToast(R.string.call_refused)
        }
        end()
    }

    /**
     * end also removes the timeout.
     */
    override fun onLocalInvitationFailure(invitation: LocalInvitation?, errorCode: Int) {
        showToast(R.string.call_failed)
        end()
    }

    /**
     * The caller withdrew the invitation before an answer.
     */
    override fun onRemoteInvitationCanceled(invitation: RemoteInvitation?) {
        showToast(R.string.call_canceled)
        end()
    }

    override fun onRemoteInvitationFailure(invitation: RemoteInvitation?, errorCode: Int) {
        end()
    }

    /**
     * The remaining events need no action on this screen.
     */
    override fun onLocalInvitationReceivedByPeer(invitation: LocalInvitation?) {
    }

    override fun onLocalInvitationCanceled(invitation: LocalInvitation?) {
    }

    override fun onRemoteInvitationAccepted(invitation: RemoteInvitation?) {
    }

    override fun onRemoteInvitationRefused(invitation: RemoteInvitation?) {
    }

    override fun onRemoteInvitationReceived(invitation: RemoteInvitation?) {
    }
}
