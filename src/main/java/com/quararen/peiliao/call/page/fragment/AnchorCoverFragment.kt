/*
 * Specializes the shared call overlay for the host's side. It inflates the host footer, fills the
 * header from the peer in the current session, and wires buttons to gifts, private chat, public
 * chat, beauty settings, zooming and reporting. initData makes the zoom button clickable only
 * while the remote stream LiveData holds true. Beauty and zoom taps are not handled here; they are
 * forwarded to the room view model as LiveData values.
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
import com.quararen.peiliao.mgr.PeiLiaoRoomManager
import com.quararen.prouter.PRouter
import com.galmeto.base.widget.MarqueTextView
import de.hdodenhof.circleimageview.CircleImageView

/**
 *   主播页面的view
 */
class AnchorCoverFragment : AbsCoverFragment() {


    override fun addFooter(footContainer: FrameLayout) {
        // Inflated with attachToRoot false and then added explicitly, so apply receives the footer
        // view itself rather than the container.
        layoutInflater.inflate(R.layout.peiliao_layout_liver_room_footer, footContainer, false)
            .apply {
                footContainer.addView(this)
            }
    }

    override fun initHeader() {
        // Header values all come from the session's peer, so sessionInfo must be set before
        // initView runs.
        ImageLoader.with(context).url(PeiLiaoRoomManager.sessionInfo.peerInfo?.avatar)
            .placeholder(R.drawable.default_circle_small)
            .error(R.drawable.default_circle_small)
            .into(requireView().findViewById<CircleImageView>(R.id.ivLiverAvatar))
        requireView().findViewById<MarqueTextView>(R.id.tvLiverName)
            .setText(PeiLiaoRoomManager.sessionInfo.peerInfo?.nickname)
        // The follow button is hidden on this screen.
        requireView().findViewById<TextView>(R.id.tv_concern).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tvHostId)
            .setText("ID:" + PeiLiaoRoomManager.sessionInfo.peerInfo?.uid)

    }

    override fun initData(argments: Bundle?) {

        roomVm.remotePushStreamLiveData2.observe(this, Observer {
            // Only a true value makes the zoom button clickable; false or null leaves it
            // unclickable.
            requireView().findViewById<TextView>(R.id.ivZoomClick).isClickable = (it==true)
        })
    }

    override fun initView(rootView: View?) {
        // super runs first so that the footer and header views already exist before the listeners
        // below are attached.
        super.initView(rootView)
        requireView().findViewById<TextView>(R.id.ivBeautyClick).setOnClickListener {
            roomVm.showBeautyLayoutLiveData2.value = true
        }

        requireView().findViewById<TextView>(R.id.ivZoomClick).setOnClickListener {

            // The LiveData receives the toggled state before the view flips, so afterwards both
            // agree: an unselected button sends true and becomes selected.
            roomVm.toZoomWindowLiveData2.value = !requireView().findViewById<TextView>(R.id.ivZoomClick).isSelected
            requireView().findViewById<TextView>(R.id.ivZoomClick).isSelected =
                !requireView().findViewById<TextView>(R.id.ivZoomClick).isSelected
        }


        requireView().findViewById<ImageView>(R.id.ivGift).setOnClickListener {
            showGiftDialog()
        }

        requireView().findViewById<ImageView>(R.id.iv_private).setOnClickListener {
            showPrivateChat()
        }

        requireView().findViewById<LinearLayout>(R.id.ll_public_chat).setOnClickListener {
            showPublicChat()
        }
        requireView().findViewById<TextView>(R.id.tvReport).setOnClickListener {
            // Opens the report screen with the session peer's id passed as "uid".
            ARouter.getInstance().build("/peiliao/ReportActivity")
                .withString(
                    "uid",
                    PeiLiaoRoomManager.sessionInfo.peerId
                ).let {
                    PRouter.navigate(activity, it)
                }
        }
    }

    override fun isShow(show: Boolean) {
        // Shows the dot when show is true; otherwise the dot is removed from layout with GONE.
        requireView().findViewById<ImageView>(R.id.ivNewPot).visibility =
            if (show) View.VISIBLE else View.GONE
    }


    override fun setViewData(savedInstanceState: Bundle?) {
        super.setViewData(savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
