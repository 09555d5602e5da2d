/*
 * Runs one video call session on top of PeiLiaoRoomManager and the RTC engine, and shows call
 * state to the UI through LiveData. Construction registers the view model as a room status
 * listener; onRoomJoined then attaches the RTC event handler and arms join timeouts on a shared
 * Handler. RTC events cancel those timeouts when the peer joins or its first video frame is
 * decoded, and that frame starts a one-time chat deduction whose success starts a one-second
 * timer. The timer drives heartbeats and chat-process checks, and several failure paths leave the
 * room; onRoomLeft removes the handler and every posted runnable.
 */
package com.quararen.peiliao.call.vm

import android.annotation.SuppressLint
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.fenrinor.logrecorder.LogRecoderManager
import com.fenrinor.logrecorder.logStackTrace
import com.quararen.peiliao.R
import com.quararen.peiliao.constans.CALL_TIMEOUT_MS
import com.quararen.peiliao.mgr.PeiLiaoRoomManager
import com.quararen.peiliao.mgr.argora.RtcEngineManager
import com.quararen.peiliao.newvm.BaseViewModel
import com.quararen.renovace2.RenovaceException
import com.galmeto.base.constants.CODE_OK
import com.galmeto.base.constants.logReCoderTag_peiliao
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.peiliao.PeiliaoReposity
import com.galmeto.base.service.user.UserReposity
import io.agora.rtc.IRtcEngineEventHandler
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class RtcVideoRoomVm (application: Application, savedState: Bundle?) : BaseViewModel(application,savedState),PeiLiaoRoomManager.RoomStatusListener{

    val onRemoteViewOk by lazy {
        MutableLiveData<Int>()
    }

    /**
     * Starts at -1 so the first timer tick raises it to 0 and emits 0 as the elapsed seconds.
     */
    var timeCount = -1
        private set
    val countTimeLiveData:MutableLiveData<Int> by lazy {
        MutableLiveData<Int>()
    }

    /**
     * Created with no looper argument, so it posts to the looper of the thread that builds the
     * view model; the timer and both timeouts run on it, and unregisterRtcListeners removes them
     * all from it.
     */
    private var handler = Handler()

    val remotePushStreamLiveData:MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>()
    }

    val localPushStreamLiveData:MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>()
    }

    /**
     * 收到显示美颜视图事件
     */
    val showBeautyLayoutLiveData:MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>()
    }

    val toZoomWindowLiveData:MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>()
    }

    val followPeerUserLiveData:MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>()
    }

    /**
     * These getters return the same LiveData objects as the fields above, so beautyClickLiveData
     * and showBeautyLayoutLiveData2 are one stream, and switchViewerLiveData and
     * toZoomWindowLiveData2 are another.
     */
    val onRemoteViewOk2 get() = onRemoteViewOk
    val localPushStreamLiveData2 get() = localPushStreamLiveData
    val remotePushStreamLiveData2 get() = remotePushStreamLiveData
    val toZoomWindowLiveData2 get() = toZoomWindowLiveData
    val showBeautyLayoutLiveData2 get() = showBeautyLayoutLiveData
    val beautyClickLiveData get() = showBeautyLayoutLiveData
    val switchViewerLiveData get() = toZoomWindowLiveData
    val followLiveData get() = followPeerUserLiveData
    fun follow(follow: Boolean) = followOrUnfollowPeer(follow)

    /** The call timer: emits the seconds counted since the first deduction. */
    fun clearCallbacks() = countTimeLiveData

    @SuppressLint("CheckResult")
    private fun checkChatProcess(){
        getRepo(PeiliaoReposity::class.java)
            .checkChatProcess(PeiLiaoRoomManager.sessionInfo!!.flagId)
            .subscribe({
            },{
                it.logStackTrace()
                // Only a RenovaceException with code 400 ends the call; other errors are just
                // logged, and a success does nothing.
                if (it is RenovaceException && it.code == 400) {
                    PeiLiaoRoomManager.leaveRoom(destroy = true)
                }
            })
    }

    private var deductionStarted = false
    @SuppressLint("CheckResult")
    private fun chattingDeduction(){
        // The flag makes the deduction run at most once per view model, although the first remote
        // video frame can be decoded more than once.
        if (PeiLiaoRoomManager.isLocalAuid()|| deductionStarted) {
            return
        }
        deductionStarted = true
        getRepo(PeiliaoReposity::class.java)
            .chattingDeduction(UserInfoManager.getUserId().toString(), PeiLiaoRoomManager.sessionInfo!!.peerId, PeiLiaoRoomManager.sessionInfo!!.flagId,newFlag = "1")
            .subscribe({
                // A successful deduction is what starts the call timer; before it, no heartbeat or
                // chat-process check is sent.
                PeiLiaoRoomManager.setRtcJoined(true)
                timeCountRun.run()
            },{
                // A failed deduction marks the RTC session as not joined, shows an error and
                // leaves the room.
                PeiLiaoRoomManager.setRtcJoined(false)
                it.logStackTrace()
                showToast(R.string.tip_deduc_error)
                PeiLiaoRoomManager.leaveRoom(true)
            })
    }

    private var heartbeatFailCount = 0
    @SuppressLint("CheckResult")
    private fun heartbeat() {
        // Runs only when the local user is not the aUid side, so only one side of the call sends
        // heartbeats.
        if (!PeiLiaoRoomManager.isLocalAuid()) {
            getRepo(PeiliaoReposity::class.java)
                .heartbeat(
                    flag = PeiLiaoRoomManager.sessionInfo!!.flagId,
                    uid = PeiLiaoRoomManager.sessionInfo!!.uid,
                    auid = PeiLiaoRoomManager.sessionInfo!!.aUid
                )
                .subscribe({
                    // Any success resets the failure streak, so the room is left only after three
                    // failures in a row.
                    heartbeatFailCount = 0
                },{ t ->
                    heartbeatFailCount++
                    if (heartbeatFailCount >= 3) {
                        PeiLiaoRoomManager.leaveRoom(true)
                    } else {
                        // Failures one and two retry after five seconds, but only while the room
                        // is still joining; the regular 30-second heartbeat from the timer keeps
                        // running alongside.
                        GlobalScope.launch {
                            delay(5000)
                            if (PeiLiaoRoomManager.isJoining()) {
                                heartbeat()
                            }
                        }
                    }
                    t.logStackTrace()
                })
        }
    }

    private val timeCountRun: Runnable by lazy{
        object: Runnable {
            override fun run() {
                timeCount++
                countTimeLiveData.value = timeCount
                // The tick re-posts itself every second until unregisterRtcListeners removes it
                // from the handler.
                handler.postDelayed(this, 1000)
                // Heartbeats go out at 0, 30, 60 seconds and so on, so the first is sent as soon
                // as the timer starts.
                if (timeCount % 30 == 0) {
                    heartbeat()
                }
                if (timeCount % 60 == 0) {
                    // This check skips tick 0, so the first chat-process check runs at 60 seconds,
                    // then at 120, 180 and so on.
                    if (timeCount > 1) {
                        //开始检测聊天流程
                        checkChatProcess()
                    }
                }
            }
        }
    }

    /**
     * Armed in onRoomJoined and cancelled when the peer's uid joins the channel; if it fires, the
     * call ends with a toast.
     */
    private var peerJoinTimeoutRunnable: Runnable = object: Runnable {
        override fun run() {
            showToast(R.string.peer_join_channel_fail)
            PeiLiaoRoomManager.leaveRoom(true)
        }
    }

    /**
     * Armed only for the non-aUid side and cancelled once the peer's first video frame is decoded.
     */
    private var calledInitTimeoutRunnable: Runnable = object: Runnable {
        override fun run() {
            showToast(R.string.called_init_error)
            PeiLiaoRoomManager.leaveRoom(true)
        }
    }

    private val rtcEventHandler = object : IRtcEngineEventHandler() {

        override fun onUserOffline(uid: Int, reason: Int) {
            super.onUserOffline(uid, reason)
            // The call ends when any user goes offline, not only the peer, as long as the room is
            // still joining; leaveRoom is handed to the handler's looper rather than run inside
            // the RTC callback.
            if (!PeiLiaoRoomManager.isJoining()) {
                return
            }
            handler.post {
                PeiLiaoRoomManager.leaveRoom(true)
            }
        }

        override fun onFirstRemoteVideoDecoded(uid: Int, width: Int, height: Int, elapsed: Int) {
            Log.d("koufei", "onFirstRemoteVideoDecoded")
            PeiLiaoRoomManager.setRtcJoined(true)
            LogRecoderManager.logWithTag(logReCoderTag_peiliao, "onFirstRemoteVideoDecoded")
            // 暂停呼叫
            if (uid.toString() == PeiLiaoRoomManager.sessionInfo?.peerId) {
                onRemoteViewOk.postValue(uid)
                handler.removeCallbacks(calledInitTimeoutRunnable)
            }
            // The deduction is attempted for any decoded remote user, but the flag in
            // chattingDeduction keeps it to one request.
            chattingDeduction()
        }

        override fun onUserJoined(uid: Int, elapsed: Int) {
            if (uid.toString() == PeiLiaoRoomManager.sessionInfo?.peerId) {
                onRemoteViewOk.postValue(uid)
                handler.removeCallbacks(peerJoinTimeoutRunnable)
            }
        }

        override fun onRemoteVideoStateChanged(uid: Int, state: Int, reason: Int, elapsed: Int) {
            if (uid.toString() == PeiLiaoRoomManager.sessionInfo?.peerId) {
                // Only the peer's events count: reason 5 posts false and reason 6 posts true, and
                // every other reason leaves the LiveData unchanged.
                if (reason == 5) {
                    remotePushStreamLiveData.postValue(false)
                }
                if (reason == 6) {
                    remotePushStreamLiveData.postValue(true)
                }
                if (reason == 2) {
                    Log.d("IRtcEngineEventHandler", "REMOTE_VIDEO_STATE_DECODING")
                }
            }
        }
    }

    private fun unregisterRtcListeners() {
        RtcEngineManager.removeListener(rtcEventHandler)

        // Stopping the timer also stops the periodic heartbeat and chat-process check, because
        // only the tick starts them.
        handler.removeCallbacks(timeCountRun)
        handler.removeCallbacks(peerJoinTimeoutRunnable)
        handler.removeCallbacks(calledInitTimeoutRunnable)
    }

    init {
        PeiLiaoRoomManager.addRoomStatusListener(this)
    }

    override fun onCleared() {
        super.onCleared()
        // The room is left while this object is still a registered listener; removing the listener
        // comes afterwards.
        if (PeiLiaoRoomManager.isJoining()) {
            PeiLiaoRoomManager.leaveRoom(true)
        }
        PeiLiaoRoomManager.removeRoomStatusListener(this)
    }

    override fun onRoomJoined() {
        RtcEngineManager.addListener(rtcEventHandler)

        // 接听和拨打的超时处理
        handler.postDelayed(peerJoinTimeoutRunnable, CALL_TIMEOUT_MS)

        if (!PeiLiaoRoomManager.isLocalAuid()) {
            // 被叫的超时处理
            handler.postDelayed(calledInitTimeoutRunnable, CALL_TIMEOUT_MS)
        }
    }

    @SuppressLint("CheckResult")
    fun followOrUnfollowPeer(follow: Boolean){
        getRepo(UserReposity::class.java)
            .followUser(UserInfoManager.getUserId(), if (follow) "follow" else "cancel", PeiLiaoRoomManager.sessionInfo!!.peerId,"")
            .map {
                // A reply with a code other than CODE_OK is turned into an error, so it reaches
                // the toast branch instead of updating the follow state.
                if (CODE_OK != it.code) {
                    throw RenovaceException(it.code, it.message)
                }
                return@map it
            }
            .subscribe({
                // The cached peer info and the LiveData change only after the server accepts the
                // request.
                PeiLiaoRoomManager.sessionInfo!!.peerInfo?.isIs_flow = follow
                followPeerUserLiveData.value = follow
            },{
                it.logStackTrace()
                it.message?.asToast(getApplication())
            })
    }

    @SuppressLint("CheckResult")
    override fun onRoomLeft(forced: Boolean, levelCode: String, async: Boolean) {
        // Leaving the room, forced or not, removes the RTC handler and all runnables posted on the
        // handler.
        unregisterRtcListeners()
    }
}
