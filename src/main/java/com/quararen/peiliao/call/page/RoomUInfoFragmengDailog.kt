/*
 * Bottom dialog showing the call peer's profile: avatar, name, follow and fan counts, plus a
 * follow toggle and a report link. It reads from two view models requested with activity scope.
 * CallVm's detail data fills the profile and sets the first button style. RtcVideoRoomVm sends
 * follow or unfollow requests and publishes the resulting state, which restyles the button. Both
 * observers can change the same button, so the later emission decides its look.
 */
package com.quararen.peiliao.call.page

import android.annotation.SuppressLint
import android.graphics.Color

import androidx.lifecycle.Observer

import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.idialog.gravity.GravityEnum
import com.quararen.imageloader.ImageLoader
import com.quararen.peiliao.R
import com.quararen.peiliao.call.vm.CallVm
import com.quararen.peiliao.call.vm.RtcVideoRoomVm
import com.quararen.peiliao.mgr.PeiLiaoRoomManager
import com.quararen.peiliao.newvm.BaseVmDialogFragment
import com.quararen.peiliao.newvm.VmType
import com.quararen.peiliao.newvm.vm
import com.quararen.prouter.PRouter

import kotlinx.android.synthetic.main.peiliao_dialog_liver_info.*

class RoomUInfoFragmengDailog : BaseVmDialogFragment() {
    // Both view models are created or looked up lazily, on first use inside init().
    val callVm: CallVm by lazy { vm(CallVm::class.java, VmType.FROM_ACTIVITY) }
    val roomVm: RtcVideoRoomVm by lazy { vm(RtcVideoRoomVm::class.java, VmType.FROM_ACTIVITY) }

    init {
        applyGravityStyle(GravityEnum.Bottom)
    }

    private fun setFollowedStyle(){
        btn_concern.text = getString(R.string.str_followed)
        btn_concern.setTextColor(Color.parseColor("#adadad"))
        btn_concern.setBackgroundResource(R.drawable.peiliao_liver_grey_back)
    }
    private fun setFollowStyle(){
        btn_concern.text = getString(R.string.str_follow)
        btn_concern.setTextColor(resources.getColor(R.color.white))
        btn_concern.setBackgroundResource(R.drawable.peiliao_liver_concern_back)
    }

    override fun getViewLayoutId(): Int {
        return R.layout.peiliao_dialog_liver_info
    }

    override fun createViewModelAndObserveLiveData() {

    }

    @SuppressLint("SetTextI18n")
    override fun init() {
        // A false or null value both show the follow style.
        roomVm.followPeerUserLiveData.observe(this, Observer {
           if(it == true) setFollowedStyle() else setFollowStyle()
        })
        callVm.chatUserDetailLiveData.observe(this, Observer { detail ->
            ImageLoader.with(context).load(detail?.avatar).placeholder(R.drawable.default_circle_small).error(R.drawable.default_circle_small)
                .into(iv_avatar)
            tv_name.text = detail?.nickname

            if (detail != null && detail.isIs_flow) setFollowedStyle() else setFollowStyle()
            // A missing detail or count shows "0". For example, concern "12" becomes "12" followed
            // by the follow string.
            tv_concern.text = (detail?.concern?:"0")+getString(R.string.follow)

            tv_fans.text = (detail?.fans?:"0")+getString(R.string.fans)

            // The listener is replaced on every detail emission and uses that detail's isIs_flow:
            // when it is true it requests an unfollow (false), otherwise a follow (true).
            btn_concern.setOnClickListener {
                if (detail != null && detail.isIs_flow) {
                    roomVm.followOrUnfollowPeer(false)
                } else {
                    roomVm.followOrUnfollowPeer(true)
                }
            }
        })
        tv_report.setOnClickListener {
            // Opens the report screen by route path and passes the current session's peer id as
            // "uid".
            val postcard = ARouter.getInstance().build("/peiliao/ReportActivity")
                .withString("uid", PeiLiaoRoomManager.getSessionInfo().getPeerId())
            PRouter.navigate(activity, postcard)
        }
    }
}
