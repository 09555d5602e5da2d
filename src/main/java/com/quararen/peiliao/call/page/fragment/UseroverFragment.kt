/*
 * Supplies the viewer-side cover overlay of a call room. It inflates the viewer footer into the
 * container it is given and wires footer and header buttons to LiveData on the room view model, or
 * to dialogs and the report screen. It also keeps the header avatar, name and follow button in
 * step with the peer's details from CallVm. initView and initHeader look up every view through
 * requireView(), so they must run after the fragment's view exists.
 */
package com.quararen.peiliao.call.page.fragment

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.imageloader.ImageLoader
import com.quararen.peiliao.R
import com.quararen.peiliao.call.page.RoomUInfoFragmengDailog
import com.quararen.peiliao.call.vm.CallVm
import com.quararen.peiliao.mgr.PeiLiaoRoomManager
import com.quararen.peiliao.newvm.VmType
import com.quararen.peiliao.newvm.viewModelOf
import com.quararen.prouter.PRouter
import com.galmeto.base.bean.ChatUserDetail
import com.galmeto.base.widget.MarqueTextView
import de.hdodenhof.circleimageview.CircleImageView

class UseroverFragment : AbsCoverFragment() {

    /**
     * Resolved lazily on first access, through viewModelOf with the FROM_ACTIVITY scope.
     */
    val callVm: CallVm by lazy {
        viewModelOf(CallVm::class.java, VmType.FROM_ACTIVITY)
    }

    private val roomVm4 get() = roomVm

    override fun addFooter(footContainer: FrameLayout) {
        // Inflated with attachToRoot false, so the footer is attached once, by this explicit
        // addView call.
        footContainer.addView(
            layoutInflater.inflate(
                R.layout.peiliao_layout_viewer_room_footer,
                footContainer,
                false
            )
        )
    }

    override fun initView(rootView: View?) {
        super.initView(rootView)
        // The beauty button is hidden here, yet its click listener below is still attached, so
        // showing it only needs a visibility change.
        requireView().findViewById<TextView>(R.id.ivBeautyClick).visibility = View.GONE    //美颜

        requireView().findViewById<TextView>(R.id.ivBeautyClick).setOnClickListener {
            roomVm4.beautyClickLiveData.value = true
        }
        // The viewer switch starts selected. Each tap posts the opposite of the current selection
        // and then flips the selection, so the posted value equals the new state: selected true,
        // tap, posts false, button unselected.
        requireView().findViewById<TextView>(R.id.tb_switch_viewer)
            .isSelected = true
        requireView().findViewById<TextView>(R.id.tb_switch_viewer).setOnClickListener {
            roomVm4.switchViewerLiveData.value = !requireView().findViewById<TextView>(R.id.tb_switch_viewer).isSelected
            requireView().findViewById<TextView>(R.id.tb_switch_viewer).isSelected =
                !requireView().findViewById<TextView>(R.id.tb_switch_viewer).isSelected
        }

        requireView().findViewById<ImageView>(R.id.ivGift).setOnClickListener {
            showGiftDialog()
        }

        requireView().findViewById<ImageView>(R.id.iv_private)
            .setOnClickListener {
                showPrivateChat()
            }
        requireView().findViewById<LinearLayout>(R.id.ll_public_chat)
            .setOnClickListener {
                showPublicChat()
            }
    }

    override fun isShow(isShow: Boolean) {
        // ivNewPot is shown when isShow is true and removed from layout (GONE) otherwise.
        requireView().findViewById<ImageView>(R.id.ivNewPot).visibility =
            if (isShow) View.VISIBLE else View.GONE
    }

    override fun initHeader() {
        // 初始化动态订阅数据
        callVm.getChatUserDetailLiveData2().observe(
            this,
            Observer<ChatUserDetail?> {
                // Runs on every emission with the default circle drawable as placeholder and error
                // image. A null detail blanks the name and shows the follow button.
                ImageLoader.with(context).load(it?.avatar)
                    .placeholder(R.drawable.default_circle_small)
                    .error(R.drawable.default_circle_small)
                    .into(requireView().findViewById<CircleImageView>(R.id.ivLiverAvatar))
                requireView().findViewById<MarqueTextView>(R.id.tvLiverName).text =
                    it?.nickname ?: ""
                // The follow button is hidden only when a detail is present and its isIs_flow flag
                // is set.
                if (it != null && it.isIs_flow) {
                    requireView().findViewById<TextView>(R.id.tv_concern).visibility =
                        View.GONE
                } else {
                    requireView().findViewById<TextView>(R.id.tv_concern).visibility =
                        View.VISIBLE
                }
            }
        )

        roomVm4.followLiveData.observe(this, Observer {
            // Only true hides the follow button. False or null leaves the visibility the detail
            // observer last set.
            if (it == true) {
                requireView().findViewById<TextView>(R.id.tv_concern).visibility = View.GONE
            }
        })

        // The peer ID is read once from the room session when the header is built and is not
        // refreshed.
        requireView().findViewById<TextView>(R.id.tvHostId).text =
            "ID:${PeiLiaoRoomManager.sessionInfo.peerId}"
        requireView().findViewById<CircleImageView>(R.id.ivLiverAvatar).setOnClickListener {
            RoomUInfoFragmengDailog().show(childFragmentManager)
        }

        requireView().findViewById<TextView>(R.id.tv_concern).setOnClickListener {
            // The button hides once followLiveData emits true or a new detail reports isIs_flow.
            roomVm4.follow(true)
        }

        requireView().findViewById<TextView>(R.id.tvReport).setOnClickListener {
            // Opens the /peiliao/ReportActivity route with the session's peer ID as the uid extra.
            ARouter.getInstance()
                .build("/peiliao/ReportActivity")
                .withString(
                    "uid",
                    PeiLiaoRoomManager.sessionInfo.peerId
                ).let { PRouter.navigate(activity, it) }
        }
    }

    override fun initData(argments: Bundle?) {
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        super.setViewData(savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
