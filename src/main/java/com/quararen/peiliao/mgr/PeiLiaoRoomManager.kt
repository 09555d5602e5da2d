/*
 * Holds the state of a single call room and fans RTM and RTC events out to registered listeners.
 * init sets up both engines and the client and call listeners, and ties RTM login and logout to
 * app login. An incoming invitation is screened, copied into sessionInfo and opens
 * VideoChatActivity, or waits in pendingAction until startPeiliaoService runs it. enterRoom joins
 * the RTC channel and then the RTM channel named by sessionInfo.channelId, and leveRoom tears both
 * down, notifies room listeners and resets the flags. SDK callbacks are moved onto the main thread
 * with GlobalScope coroutines, and the flags and listener lists are plain fields shared by all of
 * these paths.
 */
package com.quararen.peiliao.mgr

import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.util.Log

import com.fenrinor.logrecorder.LogRecoderManager
import com.quararen.peiliao.PeiliaoService
import com.quararen.peiliao.R
import com.quararen.peiliao.call.page.activity.VideoChatActivity
import com.quararen.peiliao.constans.RefuseType
import com.quararen.peiliao.constans.code1002
import com.quararen.peiliao.constans.code2002
import com.quararen.peiliao.constans.code9998
import com.quararen.peiliao.constans.code9999
import com.quararen.peiliao.mgr.argora.RtcEngineManager
import com.quararen.peiliao.mgr.argora.RtmManager
import com.quararen.peiliao.mode.RoomSessionInfo
import com.quararen.renovace2.Renovace
import com.quararen.ut.AppCache
import com.galmeto.base.bean.LoginModel
import com.galmeto.base.bean.PeiliaoCheck
import com.galmeto.base.constants.getLogReCoderTag_peiliao
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.helper.UserStateDistribute
import com.galmeto.base.service.peiliao.PeiliaoReposity

import io.agora.rtm.ErrorInfo
import io.agora.rtm.LocalInvitation
import io.agora.rtm.RemoteInvitation
import io.agora.rtm.ResultCallback
import io.agora.rtm.RtmCallEventListener
import io.agora.rtm.RtmChannel
import io.agora.rtm.RtmChannelAttribute
import io.agora.rtm.RtmChannelListener
import io.agora.rtm.RtmChannelMember
import io.agora.rtm.RtmClientListener
import io.agora.rtm.RtmMessage

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object PeiLiaoRoomManager {

    /**
     * Set by enterRoom before the RTC join and cleared by leveRoom or a failed RTM channel
     * creation; while it is true, onRemoteInvitationReceived drops new invitations without
     * replying.
     */
    private var joiningRoom = false
    /**
     * Changed only through setInRoom; leveRoom does nothing while this is false.
     */
    private var inRoom = false
    private var rtcJoined = false
    /**
     * Decides whether an accepted invitation opens the call at once or is parked in pendingAction.
     */
    private var serviceStarted = false
    /**
     * Holds at most one deferred action, so a later setPendingAction overwrites an earlier one
     * that has not run yet.
     */
    private var pendingAction: Runnable? = null
    private var TAG = "PeiLiaoRoomManager"

    private var rtmChannel: RtmChannel? = null
    /**
     * Filled from the invitation's PeiliaoCheck data and cleared in place by leveRoom, so holders
     * of this reference see the cleared values.
     */
    var sessionInfo: RoomSessionInfo = RoomSessionInfo()
        private set

    val isJoining
        get() = joiningRoom

    @JvmName("isJoiningOf")
    fun isJoining() = joiningRoom

    /** A call is being joined or held. */
    fun isRoomActive() = joiningRoom || inRoom

    val isInRoom: Boolean
        get() = inRoom

    val isRtcJoined: Boolean
        get() = rtcJoined

    fun getTag(): String {
        return TAG
    }

    /**
     * Sets serviceStarted before running the queued action, so invitations arriving afterwards run
     * at once instead of being queued. The queued action runs before the service intent is sent.
     * On API 26 and above the service is started with startForegroundService, and below that with
     * startService.
     */
    fun startPeiliaoService() {
        serviceStarted = true
        val action = pendingAction
        if (action != null) {
            action.run()
            pendingAction = null
        }
        val service = Intent(AppCache.getContext(), PeiliaoService::class.java)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AppCache.getContext().startForegroundService(service)
        } else {
            AppCache.getContext().startService(service)
        }
    }

    fun loginRtm() {
        RtmManager.login(UserInfoManager.getUserId().toString())
    }

    private val channelListeners = ArrayList<RtmChannelListener>()
    private val c2cListeners = ArrayList<PeiliaoC2CListener>()
    private val roomStatusListeners = ArrayList<RoomStatusListener>()
    private val callEventListeners = ArrayList<RtmCallEventListener>()

    /**
     * Compares the local user id, as a string, with sessionInfo.aUid. The result picks the default
     * leave code (code9998 when true, code9999 otherwise) and is passed to enableLocalMedia after
     * the RTM join.
     */
    val isLocalAuid: Boolean
        get() = UserInfoManager.getUserId().toString() == sessionInfo.aUid

    @JvmName("isLocalAuidOf")
    fun isLocalAuid() = isLocalAuid

    fun getTargetUserId(): String {
        return if (!sessionInfo.isActiveCall()) {
            UserInfoManager.getUserId().toString()
        } else {
            sessionInfo.getPeerId().toString()
        }
    }

    /**
     * Mirror image of getTargetUserId: the local id during an active call, the peer id otherwise.
     */
    fun getCallPeerId(): String {
        return if (sessionInfo.isActiveCall()) {
            UserInfoManager.getUserId().toString()
        } else {
            sessionInfo.getPeerId().toString()
        }
    }

    fun setPendingAction(l: Runnable?) {
        this.pendingAction = l
    }

    fun setServiceStarted(k: Boolean) {
        this.serviceStarted = k
    }

    fun getPendingAction(): Runnable? {
        return this.pendingAction
    }


    private fun setJoiningRoom(c: Boolean) {
        this.joiningRoom = c
    }

    fun setRtcJoined(f: Boolean) {
        this.rtcJoined = f
    }


    fun setInRoom(b: Boolean) {
        this.inRoom = b
    }

    fun getRtmChannelValue(): RtmChannel? {
        return this.rtmChannel
    }

    private fun setRtmChannel(d: RtmChannel?) {
        this.rtmChannel = d
    }

    @JvmName("sessionInfoOf")
    fun getSessionInfo() = sessionInfo

    fun getSessionInfoValue(): RoomSessionInfo {
        return this.sessionInfo
    }

    private fun setSessionInfo(e: RoomSessionInfo) {
        this.sessionInfo = e
    }


    fun removeC2CListener(c2CListener: PeiliaoC2CListener) {
        if (c2cListeners.contains(c2CListener)) {
            c2cListeners.remove(c2CListener)
        }
    }

    fun removeCallEventListener(rtmCallEventListener: RtmCallEventListener) {
        if (callEventListeners.contains(rtmCallEventListener)) {
            callEventListeners.remove(rtmCallEventListener)
        }
    }

    /**
     * Must run before enterRoom or any RTM login, because it initializes both managers with appId
     * and installs the client and call listeners. The login listener logs RTM in with the user's
     * uid on app login and logs it out on app logout.
     */
    fun init(appId: String) {
        RtmManager.initialize(appId)
        RtcEngineManager.initialize(appId)
        RtmManager.setClientListener(mRtmClientListener)
        RtmManager.setCallEventListener(mRtmCallEventListener)
        UserStateDistribute.addListener(object : UserStateDistribute.UserStateListener {
            override fun onUserLogin(user: LoginModel) {
                RtmManager.login(user.uid.toString())
            }

            override fun onUserLoginOut(user: LoginModel) {
                RtmManager.logout()
            }

            override fun onUserInfoChange() {

            }
        })
    }

    /**
     * Returns false, after leveRoom(true), when the RTC join returns a nonzero code or no RTM
     * channel is created. True only means both joins were started, because the RTM join result
     * arrives later in its callback.
     */
    fun enterRoom(): Boolean {
        val channelId = sessionInfo.channelId
        // Set before any join so that invitations arriving during the join are ignored.
        joiningRoom = true
        UserInfoManager.setPeiliaoRoom(true)
        val result =
            RtcEngineManager.joinChannel(
                channelId,
                UserInfoManager.getUserId()
            )
        // Any nonzero result, for example a negative error code, is logged, shown as a toast and
        // ends the attempt before an RTM channel exists.
        if (result != 0) {
            LogRecoderManager.logWithTag(getLogReCoderTag_peiliao(), "加入rtc频道失败：$result")
            AppCache.getContext().getString(R.string.join_channel_fail).asToast()
            leveRoom(true)
            return false
        }
        // The RTM channel uses the same channelId as the RTC channel and reports its events into
        // mRtmChannelListener.
        rtmChannel = RtmManager.createChannel(channelId, mRtmChannelListener)
        rtmChannel?.join(object : ResultCallback<Void> {
            override fun onSuccess(v: Void?) {
                Log.d(TAG, "加入rtm频道\u3000onSuccess")
                setJoiningRoom(true)
                // Enabling media and notifying room listeners are moved to Dispatchers.Main rather
                // than run on the callback's thread.
                GlobalScope.launch(Dispatchers.Main) {
                    RtcEngineManager.enableLocalMedia(isLocalAuid)
                    mRoomStatusListener.onRoomJoined()
                }
            }

            override fun onFailure(p0: ErrorInfo?) {
                Log.d(TAG, "加入rtm频道\u3000on\uff25rror")
                AppCache.getContext().getString(R.string.join_channel_fail).asToast()
                // A failed RTM join leaves the room on the main thread with byUser set to true.
                GlobalScope.launch(Dispatchers.Main) { leveRoom(true) }
            }

        })
        // When createChannel returns null, the safe call above skipped the join, so this path
        // resets joiningRoom and leaves.
        if (rtmChannel == null) {
            joiningRoom = false
            leveRoom(true)
            return false
        }
        return true
    }


    /**
     * Forwards destroy as byUser and uses the same default leave code as leveRoom.
     */
    fun leaveRoom(destroy: Boolean, levelCode: String = if (isLocalAuid) code9998 else code9999) =
        leveRoom(destroy, levelCode)

    fun leveRoom(
        byUser: Boolean,
        levelCode: String = if (isLocalAuid) code9998 else code9999
    ) {
        // Returns without touching anything unless inRoom is true, so a second leave call does
        // nothing.
        if (!inRoom) {
            return
        }
        // Both results of the RTM leave are ignored, and teardown goes on without waiting for it.
        rtmChannel?.leave(object : ResultCallback<Void> {
            override fun onSuccess(p0: Void?) {
            }

            override fun onFailure(p0: ErrorInfo?) {
            }

        })
        UserInfoManager.setPeiliaoRoom(false)
        RtcEngineManager.leaveChannel()
        InvitationPool.clear()
        // Listeners get this last onRoomLeft before their list is cleared below. hasFlagId is read
        // from sessionInfo.flagId before sessionInfo.clear() runs.
        mRoomStatusListener.onRoomLeft(
            byUser,
            levelCode,
            !TextUtils.isEmpty(sessionInfo.flagId)
        )
        // Channel and room-status listeners are dropped on every leave and must be added again for
        // the next room; c2c and call-event listeners stay registered.
        channelListeners.clear()
        roomStatusListeners.clear()
        joiningRoom = false
        inRoom = false
        sessionInfo.clear()
    }


    /**
     * Only peer messages are handled; the token, presence and connection callbacks are left empty.
     */
    private var mRtmClientListener = object : RtmClientListener {

        override fun onTokenExpired() {

        }

        override fun onPeersOnlineStatusChanged(peersStatus: MutableMap<String, Int>?) {

        }

        override fun onConnectionStateChanged(state: Int, reason: Int) {

        }

        override fun onMessageReceived(message: RtmMessage?, peerId: String?) {
            GlobalScope.launch(Dispatchers.Main) { c2cListeners.forEach { it.onMessageReceived(message, peerId) } }
        }

    }

    /**
     * Each channel event is forwarded on the main thread to every channel listener. The list is
     * read when the coroutine runs, not when the event arrives.
     */
    private val mRtmChannelListener = object : RtmChannelListener {
        override fun onMessageReceived(message: RtmMessage?, member: RtmChannelMember?) {
            GlobalScope.launch(Dispatchers.Main) {
                channelListeners.forEach {
                    it.onMessageReceived(message, member)
                }
            }
        }

        override fun onMemberJoined(member: RtmChannelMember?) {
            GlobalScope.launch(Dispatchers.Main) {
                channelListeners.forEach {
                    it.onMemberJoined(member)
                }
            }
        }

        override fun onAttributesUpdated(attributes: MutableList<RtmChannelAttribute>?) {
            GlobalScope.launch(Dispatchers.Main)
            {
                channelListeners.forEach {
                    it.onAttributesUpdated(attributes)
                }
            }
        }



        override fun onMemberCountUpdated(count: Int) {
            GlobalScope.launch(Dispatchers.Main)
            {
                channelListeners.forEach {
                    it.onMemberCountUpdated(count)
                }
            }
        }


        override fun onMemberLeft(member: RtmChannelMember?) {
            GlobalScope.launch(Dispatchers.Main) {
                channelListeners.forEach {
                    it.onMemberLeft(member)
                }
            }
        }
    }

    private val mRtmCallEventListener = object : RtmCallEventListener {

        // The relogin runs at once on the SDK callback thread, while listeners are told of the
        // failure later on the main thread.
        override fun onLocalInvitationFailure(invitation: LocalInvitation?, errorCode: Int) {
            // Error code 4: log in to RTM again
            if (errorCode == 4) {
                loginRtm()
            }
            GlobalScope.launch(Dispatchers.Main) {
                callEventListeners.forEach {
                    it.onLocalInvitationFailure(invitation, errorCode)
                }
            }
        }

        // Checks run in order: null, a join in progress, an invitation already pending, then the
        // living-room rules, and only then is the content parsed.
        override fun onRemoteInvitationReceived(invitation: RemoteInvitation?) {

            if (invitation == null) {
                return
            }
            if (isJoining) {
                return
            }
            if (InvitationPool.remoteInvitation != null) {
                // Another invitation is pending: refuse as busy and report the call
                RtmSender.sendRefuseWhileCantCall(
                    invitation,
                    RefuseType.REFUSE_TYPE_BUSY.value
                )
                // Reports the refused call with code1002 when the invitation's auid equals the
                // local user id, and code2002 otherwise. If the content has no checkCode, the
                // elvis return leaves the method before the request is sent. Both subscribe
                // callbacks are empty, so the result is ignored.
                Renovace.create(com.galmeto.base.service.peiliao.PeiliaoService::class.java)
                    .connectChating(
                        UserInfoManager.getUserId().toString(),
                        invitation.callerId,
                        if (parseMsg(
                                invitation.content,
                                PeiliaoCheck::class.java
                            )?.data?.auid == UserInfoManager.getUserId().toString()
                        ) {
                            code1002
                        } else {
                            code2002
                        },
                        "${parseMsg(invitation.content, PeiliaoCheck::class.java)?.data?.checkCode
                            ?: return}"
                    ).subscribe({}, {})
                return
            }
            // In a living room, a user who is living, or for whom isPeiliaoOrAllLiver is false, is
            // refused with REFUSE_TYPE_LIVING. Outside a living room both checks are skipped.
            if (UserInfoManager.isLivingRoom) {
                if (UserInfoManager.isLiving) {
                    RtmSender.sendRefuseWhileCantCall(
                        invitation,
                        RefuseType.REFUSE_TYPE_LIVING.value
                    )
                    return
                }
                if (!UserInfoManager.isPeiliaoOrAllLiver()) {
                    RtmSender.sendRefuseWhileCantCall(
                        invitation,
                        RefuseType.REFUSE_TYPE_LIVING.value
                    )
                    return
                }
            }
            val msg = invitation.content
            // When parseMsg yields null or no data, the invitation is dropped and no refusal is
            // sent.
            val checkBeen = parseMsg(msg, PeiliaoCheck::class.java)?.data
            if (checkBeen != null) {
                // Stores the invitation in InvitationPool first, which sends later invitations
                // into the busy branch above. It then copies the ids and channel into sessionInfo
                // before starting VideoChatActivity with the caller id and false.
                val call = Runnable {
                    InvitationPool.remoteInvitation = invitation
                    sessionInfo.aUid = checkBeen.auid
                    sessionInfo.uid = checkBeen.uid
                    sessionInfo.checkCode = checkBeen.checkCode
                    sessionInfo.channelId = checkBeen.channelId
                    sessionInfo.peiliaoCheck = checkBeen
                    VideoChatActivity.start(
                        AppCache.getContext(),
                        invitation.callerId,
                        false
                    )
                }
                // Until the service has started, the call is queued and run by startPeiliaoService()
                if (!serviceStarted) {
                    // InvitationPool is not set until this runnable runs, so a second invitation
                    // arriving before the service starts replaces this one here.
                    setPendingAction(call)
                } else {
                    call.run()
                }
            }
        }

        // This and the remaining call events are only forwarded to callEventListeners on the main
        // thread.
        override fun onLocalInvitationRefused(invitation: LocalInvitation?, response: String?) {
            GlobalScope.launch(Dispatchers.Main) {
                callEventListeners.forEach {
                    it.onLocalInvitationRefused(invitation, response)
                }
            }
        }

        override fun onRemoteInvitationRefused(invitation: RemoteInvitation?) {
            GlobalScope.launch(Dispatchers.Main) {
                callEventListeners.forEach {
                    it.onRemoteInvitationRefused(invitation)
                }
            }
        }

        override fun onRemoteInvitationCanceled(invitation: RemoteInvitation?) {
            GlobalScope.launch(Dispatchers.Main) {
                callEventListeners.forEach {
                    it.onRemoteInvitationCanceled(invitation)
                }
            }
        }

        override fun onRemoteInvitationAccepted(invitation: RemoteInvitation?) {
            GlobalScope.launch(Dispatchers.Main) {
                callEventListeners.forEach {
                    it.onRemoteInvitationAccepted(invitation)
                }
            }
        }

        override fun onLocalInvitationCanceled(invitation: LocalInvitation?) {
            GlobalScope.launch(Dispatchers.Main) {
                callEventListeners.forEach {
                    it.onLocalInvitationCanceled(invitation)
                }
            }
        }

        override fun onLocalInvitationAccepted(invitation: LocalInvitation?, response: String?) {
            GlobalScope.launch(Dispatchers.Main) {
                callEventListeners.forEach {
                    it.onLocalInvitationAccepted(invitation, response)
                }
            }
        }

        override fun onRemoteInvitationFailure(invitation: RemoteInvitation?, errorCode: Int) {
            GlobalScope.launch(Dispatchers.Main) {
                callEventListeners.forEach {
                    it.onRemoteInvitationFailure(invitation, errorCode)
                }
            }
        }

        override fun onLocalInvitationReceivedByPeer(invitation: LocalInvitation?) {
            GlobalScope.launch(Dispatchers.Main) {
                callEventListeners.forEach {
                    it.onLocalInvitationReceivedByPeer(invitation)
                }
            }
        }

    }

    /**
     * Each add method skips a listener that the list already contains by equals, so a listener
     * registered twice is still called once.
     */
    fun addChannelListener(rtmChannelListener: RtmChannelListener) {
        if (!channelListeners.contains(rtmChannelListener))
            channelListeners.add(rtmChannelListener)
    }

    fun addC2CListener(c2CListener: PeiliaoC2CListener) {
        if (!c2cListeners.contains(c2CListener))
            c2cListeners.add(c2CListener)
    }

    fun addRoomStatusListener(roomStatusListener: RoomStatusListener) {
        if (!roomStatusListeners.contains(roomStatusListener))
            roomStatusListeners.add(roomStatusListener)
    }

    /**
     * Unlike the other remove methods, this one calls remove without a contains check; remove has
     * the same effect when the listener is absent.
     */
    fun removeRoomStatusListener(roomStatusListener: RoomStatusListener) {
        roomStatusListeners.remove(roomStatusListener)
    }

    fun addCallEventListener(rtmCallEventListener: RtmCallEventListener) {
        if (!callEventListeners.contains(rtmCallEventListener))
            callEventListeners.add(rtmCallEventListener)
    }


    /**
     * Internal relay called by enterRoom and leveRoom. onRoomJoined reaches listeners on the main
     * thread, while onRoomLeft runs on whichever thread called leveRoom.
     */
    private val mRoomStatusListener = object : RoomStatusListener {
        override fun onRoomLeft(byUser: Boolean, levelCode: String, hasFlagId: Boolean) {
            roomStatusListeners.forEach {
                it.onRoomLeft(byUser, levelCode, hasFlagId)
            }
        }

        override fun onRoomJoined() {
            roomStatusListeners.forEach { it.onRoomJoined() }
        }
    }

    /**
     * onRoomLeft receives byUser, the leave code and whether sessionInfo had a non-empty flagId.
     */
    interface RoomStatusListener {
        fun onRoomLeft(byUser: Boolean, levelCode: String, hasFlagId: Boolean)
        fun onRoomJoined()

    }
}
