/*
 * VideoChatActivity runs a one-to-one video call screen in two stages. First it shows either an
 * outgoing-call fragment or an incoming-request fragment in fgCallCotainer, chosen by the
 * session's isActiveCall, and starts CallPlayerUtil playback. As a PeiLiaoRoomManager room
 * listener, it reacts to onRoomJoined by removing that fragment, stopping playback and revealing
 * the video area: a pager with a cover page over two views, local and remote. LiveData from
 * RtcVideoRoomVm drives the visibility of those views, and tapping either one swaps which view is
 * full-screen and which is the small overlay. onRoomLeft always finishes the activity, first
 * opening an end screen only when forceFinish is true and the video stage was reached.
 */
package com.quararen.peiliao.call.page.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.quararen.idialog.BaseDialogFragment
import com.quararen.peiliao.R
import com.quararen.peiliao.call.page.fragment.AbsCoverFragment
import com.quararen.peiliao.call.page.fragment.AnchorCoverFragment
import com.quararen.peiliao.call.page.fragment.ReceiveLiveRequestFragment
import com.quararen.peiliao.call.page.fragment.StartVideoCallFragment
import com.quararen.peiliao.call.page.fragment.UseroverFragment
import com.quararen.peiliao.call.vm.CallVm
import com.quararen.peiliao.call.vm.RtcVideoRoomVm
import com.quararen.peiliao.gift.GiftVm
import com.quararen.peiliao.mgr.PeiLiaoRoomManager
import com.quararen.peiliao.mgr.argora.RtcEngineManager
import com.quararen.peiliao.newvm.BaseVmActivity
import com.quararen.peiliao.newvm.viewModelOf
import com.quararen.peiliao.utils.CallPlayerUtil
import com.quararen.peiliao.view.DragViewOnTouchListener
import com.quararen.permission.tbruyelle.rxpermissions2.RxPermissions
import com.galmeto.base.CommonPagerAdapter
import com.galmeto.base.EmptyFragment
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.utils.StatusBarUtils

import kotlinx.android.synthetic.main.peiliao_avtivity_video_chat.*

/**
 * 管理两个fragment 一个 StartVideoCallFragment -> 呼叫 Fragment
 *               另一个 ReceiveLiveRequestFragment   ——> 接听 Fragment
 */
@Route(path = "/peiliao/VideoChatActivity")
@NBSInstrumented
class VideoChatActivity : BaseVmActivity(), PeiLiaoRoomManager.RoomStatusListener {

    // Each view model is created on first access through viewModelOf, with this activity as owner.
    private val roomVm: RtcVideoRoomVm by lazy { viewModelOf(this, RtcVideoRoomVm::class.java) }
    private val callVm: CallVm by lazy { viewModelOf(this, CallVm::class.java) }
    private val mGiftVm: GiftVm by lazy { viewModelOf(this, GiftVm::class.java) }

    // Filled from the "peerId" extra by ARouter.inject in onActivityCreateStart; @JvmField gives
    // the injector a plain field to assign.
    @Autowired(required = true)
    @JvmField
    var peerId: String? = null

    // Filled from the "isActiveCall" extra, but setViewData branches on
    // PeiLiaoRoomManager.sessionInfo.isActiveCall rather than on this field.
    @Autowired(required = true)
    @JvmField
    var isActiveCall = false

    // Holds the calling or receiving fragment while it is shown and is cleared in
    // showVideoContent. onKeyDown and onRoomLeft treat null as meaning the video stage has been
    // reached.
    private var currentFragment: Fragment? = null
    /**
     * 本地画面当前是否为小窗口，用于处理双窗口逻辑
     */
    private var isSmallWindow = true
    /**
     * 使用懒加载：isActiveCallOwner 时显示 AnchorCoverFragment，否则显示 UseroverFragment
     */
    private val coverFragment: AbsCoverFragment by lazy {
        // isActiveCallOwner is read only once, on first access to fragList, so the cover type is
        // fixed for the life of the activity.
        if (callVm.isActiveCallOwner) AnchorCoverFragment() else UseroverFragment()
    }

    // The pager pages are index 0, an EmptyFragment, and index 1, the cover. showVideoContent
    // selects index 1, so the cover shows first and the empty page lies beside it.
    private val fragList: List<Fragment> by lazy {
        mutableListOf<Fragment>().also {
            it.add(EmptyFragment())  //用于占位的  第一位默认加载无用的 EmptyFragment
            it.add(coverFragment)
        }
    }
    // Created on the first askCallPermissions call and reused by every repeated request.
    private var rxPermissions: RxPermissions? = null

    companion object {
        /**
         * The extras are written under the keys the ARouter injector reads. A non-Activity context
         * needs FLAG_ACTIVITY_NEW_TASK, because Android requires a task when the activity is
         * started from outside one.
         */
        fun start(context: Context, peerId: String, isActiveCall: Boolean) {
            val intent = Intent(context, VideoChatActivity::class.java).apply {
                val data = Bundle()
                data.putBoolean("isActiveCall", isActiveCall)
                data.putString("peerId", peerId)
                putExtras(data)
                if (context !is Activity)
                    setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)

        }
    }

    override fun initView(contentView: View?) {
        // Paired with the removal in onDestroy; without it, no join or leave reported by
        // PeiLiaoRoomManager would reach this screen.
        PeiLiaoRoomManager.addRoomStatusListener(this)

        // Both video views are lifecycle observers, so they receive this activity's lifecycle
        // events.
        lifecycle.addObserver(local_view)
        lifecycle.addObserver(remote_view)

        // Both views get the same pair of listeners: a DragViewOnTouchListener and a click handler
        // that calls swapVideoWindows.
        local_view.setOnTouchListener(DragViewOnTouchListener(this))
        local_view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The instrumentation enter and exit calls bracket the handler and must stay
                // paired around it.
                NBSActionInstrumentation.onClickEventEnter(view, this)
                swapVideoWindows()
                NBSActionInstrumentation.onClickEventExit()
            }
        })
        remote_view.setOnTouchListener(DragViewOnTouchListener(this))
        remote_view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                NBSActionInstrumentation.onClickEventEnter(view, this)
                swapVideoWindows()
                NBSActionInstrumentation.onClickEventExit()
            }
        })

        btn_Close.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                NBSActionInstrumentation.onClickEventEnter(view, this)
                // Hanging up goes through a confirmation dialog. Only the positive button calls
                // callVm.hangUp; the negative and dismiss callbacks just run the defaults.
                CommonTipDialog.TipBuild().setTittle(getString(R.string.dialog_title_tips))
                        .setContent(getString(R.string.confirm_calling_hang_up)).isNeedCancelBtn(true)
                        .setListener(object : BaseDialogFragment.BaseDialogListener {

                            override fun onDialogNegativeClick(dialog: DialogFragment, any: Any) {
                                super.onDialogNegativeClick(dialog, any)
                            }

                            override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                                super.onDialogPositiveClick(dialog, any)
                                callVm.hangUp()
                            }

                            override fun onDismiss(dialog: DialogFragment, any: Any) {
                                super.onDismiss(dialog, any)
                            }
                        }).build()
                        .show(supportFragmentManager)
                NBSActionInstrumentation.onClickEventExit()
            }
        })

        // The permission flow runs once the views are wired, and the call is accepted only after
        // both permissions are granted.
        askCallPermissions()
    }

    /**
     * 隐藏状态栏
     */
    override fun onActivityCreateStart() {
        super.onActivityCreateStart()
        StatusBarUtils.hideState(this, 0)
        // Fills peerId and isActiveCall from the intent extras.
        ARouter.getInstance().inject(this)
        // This is the first access to the lazy mGiftVm, so the view model is created here before
        // reset runs.
        mGiftVm.reset()
    }

    override fun requestLayoutId(): Int {
        return R.layout.peiliao_avtivity_video_chat
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases playback in case the video stage was never reached, then unregisters the room
        // listener added in initView.
        CallPlayerUtil.instance.release()
        PeiLiaoRoomManager.removeRoomStatusListener(this)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, VideoChatActivity::class.java.name)
        // Back rejects an incoming request or hangs up an outgoing call, depending on which
        // fragment is showing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            currentFragment?.let {
                if (it is ReceiveLiveRequestFragment) {
                    it.rejectCall()
                }
                if (it is StartVideoCallFragment) {
                    it.hangUpIfVisible()
                }
            }
        }
        // Back is reported as handled, so it never finishes the activity by itself. Once
        // currentFragment is null during the call, Back does nothing. Other keys go to the system.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event)
    }

    // Picks the first-stage fragment, then binds the room view model's LiveData to the two video
    // views for as long as this activity lives.
    override fun setViewData(savedInstanceState: Bundle?) {
        // Branches on the session's isActiveCall, which the call view model fills from the extras.
        if (callVm.let { PeiLiaoRoomManager.sessionInfo.isActiveCall }) {
            showStartCallFragment()
        } else {
            showReceiveRequestFragment()
        }
        //切换窗口
        roomVm.toZoomWindowLiveData2.observe(this, Observer {
            if (it) {
                remote_view.visibility = View.GONE
            } else {
                remote_view.visibility = View.VISIBLE
            }
        })
        //本地视频流
        roomVm.localPushStreamLiveData2.observe(this, Observer {
            // Local capture in the engine follows the same flag as the view. INVISIBLE, unlike
            // GONE, keeps the local view's space in the layout.
            RtcEngineManager.instance.rtcEngine.enableLocalVideo(it)
            if (it) {
                local_view.visibility = View.VISIBLE
            } else {
                local_view.visibility = View.INVISIBLE
            }
        })
        //远端视频流
        roomVm.onRemoteViewOk2.observe(this, Observer {
            // Each value posted is handed on to remote_view.initRemoteView.
            remote_view.initRemoteView(it)
        })
        //远端视频流
        roomVm.remotePushStreamLiveData2.observe(this, Observer {
            // A null value counts as false and hides the remote view.
            remote_view.visibility = if (it == true) View.VISIBLE else View.GONE
        })

    }


    // requestEach emits one result per permission. doFinally runs once the stream ends, checks
    // both permissions together and decides whether to accept, ask again or reject.
    @SuppressLint("CheckResult")
    private fun askCallPermissions() {
        if (rxPermissions == null) {
            rxPermissions = RxPermissions(this)
        }
        rxPermissions!!.requestEach(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                .doFinally {
                    if (rxPermissions!!.isGranted(Manifest.permission.CAMERA) && rxPermissions!!.isGranted(Manifest.permission.RECORD_AUDIO)) {
                        // Reached only when CAMERA and RECORD_AUDIO are both granted.
                        callVm.markAccepted()
                        return@doFinally
                    }
                    val showRequestCamera = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)
                    val showRequestAudio = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)
                    if ((showRequestAudio || rxPermissions!!.isGranted(Manifest.permission.RECORD_AUDIO))
                            && (showRequestCamera || rxPermissions!!.isGranted(Manifest.permission.CAMERA))) {//没被点击不再提醒
                        // Each permission is either granted or still shows its rationale, so none
                        // was set to "never ask again": the request is shown again through the same
                        // rxPermissions instance. Otherwise the call is rejected instead.
                        askCallPermissions()
                        return@doFinally
                    }
                    // Reached when at least one permission is denied and no longer shows a
                    // rationale, for example CAMERA denied with "never ask again" checked.
                    callVm.rejectWithoutPermission()
                }.subscribe { permission ->
                    when {
                        // This branch does nothing, while the other two branches show the same
                        // toast.
                        permission.b -> {

                        }
                        permission.c -> {// 用户拒绝了该权限，没有选中『不再询问』（Never ask again）,那么下次再次启动时，还会提示请求权限的对话框
                            Toast.makeText(this, R.string.permison_call_to_requset, Toast.LENGTH_SHORT).show()
                        }
                        else -> {// 用户拒绝了该权限，并且选中『不再询问』
                            Toast.makeText(this, R.string.permison_call_to_requset, Toast.LENGTH_SHORT).show()
                        }
                    }
                }
    }

    // Starts playback and replaces the container's content with a new StartVideoCallFragment.
    // commitAllowingStateLoss lets the replace go ahead even after the activity state has been
    // saved.
    private fun showStartCallFragment() {
        CallPlayerUtil.instance.play()
        val transaction = supportFragmentManager.beginTransaction()
        val fm = StartVideoCallFragment()
        transaction.replace(R.id.fgCallCotainer, fm)
        transaction.commitAllowingStateLoss()
        currentFragment = fm
    }

    // Does the same as showStartCallFragment, but for an incoming call with
    // ReceiveLiveRequestFragment.
    private fun showReceiveRequestFragment() {
        CallPlayerUtil.instance.play()
        val transaction = supportFragmentManager.beginTransaction()
        val fm = ReceiveLiveRequestFragment()
        currentFragment = fm
        transaction.replace(R.id.fgCallCotainer, fm)
        transaction.commitAllowingStateLoss()
    }

    // Switches to the video stage and needs currentFragment to be non-null, since it is removed
    // with !!. Playback is released, fgCallCotainer is hidden and rlVdioContent is shown.
    private fun showVideoContent() {
        CallPlayerUtil.instance.release()
        val tran = supportFragmentManager.beginTransaction()
        tran.remove(currentFragment!!)
        tran.commitAllowingStateLoss()
        rlVdioContent.visibility = View.VISIBLE
        fgCallCotainer.visibility = View.GONE
        view_pager.adapter = CommonPagerAdapter(fragList, supportFragmentManager)
        // The pager's target view is always the current small window, and at this point that is
        // local_view.
        view_pager.setCurrentItem(1)
        view_pager.setTargetView(local_view)
        local_view.startPreview()  //启动预览
        // A null currentFragment marks the video stage for onKeyDown and onRoomLeft.
        currentFragment = null
        // When isLocalAuid() is true, the windows are swapped at once, so remote_view starts small
        // and local_view fills the screen.
        if (PeiLiaoRoomManager.isLocalAuid()) {
            swapVideoWindows()
        }
    }

    /**
     * 转换不同窗口布局
     */
    fun swapVideoWindows() {
        val localView = local_view
        val remoteView = remote_view

        if (isSmallWindow) {
            //移动远程视频至小窗口
            val remoteLayoutParams = remoteView.layoutParams as RelativeLayout.LayoutParams
            remoteLayoutParams.height = dpToPx(220)
            remoteLayoutParams.width = dpToPx(120)
            remoteLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            remoteLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            remoteLayoutParams.rightMargin = dpToPx(16)
            remoteLayoutParams.topMargin = dpToPx(32)
            remoteView.layoutParams = remoteLayoutParams
            // The local SurfaceView leaves the media-overlay layer so it draws beneath the remote
            // box, because bringToFront alone does not reorder surfaces.
            localView.getSurfaceView()?.setZOrderMediaOverlay(false)
            remoteView.bringToFront()
            remoteView.parent.requestLayout()

            //移动本地视频至大窗口
            val localLayoutParams = localView.layoutParams as RelativeLayout.LayoutParams
            // Removing the alignment rules and margins clears every trace of the small-box
            // placement from the view that is growing.
            localLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            localLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP)
            localLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            localLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            localLayoutParams.rightMargin = 0
            localLayoutParams.topMargin = 0
            localView.layoutParams = localLayoutParams
            // The pager's target follows the view that is now small.
            view_pager.setTargetView(remote_view)
            view_pager.invalidate()

        } else {
            //移动远程视频至大窗口
            val localLayoutParams = remoteView.layoutParams as RelativeLayout.LayoutParams
            localLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            localLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP)
            localLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            localLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            localLayoutParams.rightMargin = 0
            localLayoutParams.topMargin = 0
            remoteView.layoutParams = localLayoutParams
            remoteView.parent.requestLayout()

            //移动本地视频至小窗口
            localView.getSurfaceView()?.setZOrderMediaOverlay(true)
            val remoteLayoutParams = localView.layoutParams as RelativeLayout.LayoutParams
            remoteLayoutParams.height = dpToPx(220)
            remoteLayoutParams.width = dpToPx(120)
            remoteLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            remoteLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            remoteLayoutParams.rightMargin = dpToPx(16)
            remoteLayoutParams.topMargin = dpToPx(32)
            localView.layoutParams = remoteLayoutParams
            localView.bringToFront()

            view_pager.setTargetView(localView)
            view_pager.invalidate()
        }
        isSmallWindow = !isSmallWindow
    }

    override fun isToolBarEnable(): Boolean {
        return false
    }

    // Scales by display density and truncates. At density 3.0, 220 dp gives 660 px; at density
    // 2.75, 16 dp gives 44 px.
    private fun dpToPx(dp: Int): Int {
        val px = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp.toFloat(), resources.displayMetrics
        )
        return px.toInt()
    }

    /**
     * @see PeiLiaoRoomManager.RoomStatusListener.onRoomJoined
     */
    override fun onRoomJoined() {
        // Joining the room is what moves the screen from the calling stage to the video stage.
        showVideoContent()
    }

    /**
     * @see PeiLiaoRoomManager.RoomStatusListener.onRoomLeft
     */
    override fun onRoomLeft(isRemote: Boolean, code: String, forceFinish: Boolean) {
        // Every branch ends in finish(), and only the last branch also opens an end screen. For
        // example, with forceFinish true after the video stage, the call owner gets
        // LiverEndActivity and everyone else gets ViewerCallEndActivity.
        when {
            currentFragment != null -> {//呼叫和接听Fragment显示，还没有进入通话界面

            }
            !forceFinish -> {//房间退出

            }
            else -> {//进入结束界面
                if (callVm.isActiveCallOwner) {
                    LiverEndActivity.start(this, PeiLiaoRoomManager.sessionInfo.flagId)
                } else {
                    // chatUserDetailLiveData must already hold a value, or !! throws.
                    // roomVm.timeCount is passed along with the session's flagId.
                    ViewerCallEndActivity.start(this,
                            callVm.chatUserDetailLiveData.value!!,
                            PeiLiaoRoomManager.sessionInfo.flagId, roomVm.timeCount)
                }
            }
        }

        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The instrumentation calls wrap each lifecycle callback, and their begin and end calls
        // keep their positions around super.
        NBSTraceEngine.startTracing(VideoChatActivity::class.java.name)
        super.onCreate(savedInstanceState)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(VideoChatActivity::class.java.name)
        super.onResume()
        // Marks PeiLiaoRoomManager as in the room on every resume.
        PeiLiaoRoomManager.setInRoom(true)
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(VideoChatActivity::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(VideoChatActivity::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(VideoChatActivity::class.java.name)
        super.onStop()
    }
}
