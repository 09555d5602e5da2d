/*
 * Provides the shared overlay drawn above a video call room: a header and footer supplied by
 * subclasses, a public chat list, a text input, a call timer and gift animations. initView builds
 * the views and wires the input callbacks. setViewData connects the view models' LiveData to the
 * chat list, the animation helper and the timer text. The footer and the input panel take turns
 * being visible: opening the input hides the footer, and closing the panel brings the footer back.
 * The fragment registers itself as a message listener with a routed conversation service in
 * initView and clears that listener in onDestroyView.
 */
package com.quararen.peiliao.call.page.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.opensource.svgaplayer.SVGAImageView
import com.quararen.peiliao.R
import com.quararen.peiliao.call.page.ChannelMsgAdapter
import com.quararen.peiliao.call.page.RoomPrivateChatFragment
import com.quararen.peiliao.call.vm.ChannelMsgVm
import com.quararen.peiliao.call.vm.RtcVideoRoomVm
import com.quararen.peiliao.gift.GiftDialogFragment
import com.quararen.peiliao.mgr.PeiLiaoRoomManager
import com.quararen.peiliao.mode.GiftRtmModel
import com.quararen.peiliao.newvm.BaseVmFragment
import com.quararen.peiliao.newvm.VmType
import com.quararen.peiliao.newvm.vmOf
import com.quararen.peiliao.utils.SceneAnimationHelper
import com.quararen.peiliao.view.PeiliaoRoomInput
import com.quararen.prouter.PRouter
import com.quararen.toast.ToastUtil
import com.galmeto.base.bridge.IConversationProvider
import com.galmeto.base.bridge.ShowMessageInterface
import com.galmeto.base.utils.Utility

abstract class AbsCoverFragment : BaseVmFragment(), PeiLiaoRoomManager.RoomStatusListener,
    ShowMessageInterface {

    /**
     * Holds the most recently created gift dialog; each showGiftDialog call replaces it with a new
     * instance.
     */
    private var giftDialog: GiftDialogFragment? = null
    /**
     * Stays null until initView creates it, so the safe call in showGiftAnimation does nothing
     * before then.
     */
    private var sceneAnimationHelper: SceneAnimationHelper? = null

    /**
     * 视频房间vm
     */
    val roomVm: RtcVideoRoomVm by lazy {
        // Resolved lazily on first access; every later access returns the same instance.
        vmOf<RtcVideoRoomVm>(
            this, RtcVideoRoomVm::class.java,
            VmType.FROM_ACTIVITY
        )
    }

    /**
     * 消息vm
     */
    val channelMsgVm: ChannelMsgVm by lazy {
        vmOf<ChannelMsgVm>(
            this, ChannelMsgVm::class.java, VmType.FROM_NEW
        )
    }

    /**
     * 公屏消息
     */
    private val mChannelMsgAdapter: ChannelMsgAdapter by lazy { ChannelMsgAdapter() }


    /**
     * Subclasses that override this must call super first, since the footer, header and input
     * wiring all happen here.
     */
    override fun initView(rootView: View?) {
        val footContentFrame = requireView().findViewById<FrameLayout>(R.id.footContentFrame)
        addFooter(footContentFrame)
        initHeader()
        // context!! throws if the fragment is not attached, so this line must run while the
        // fragment is attached.
        sceneAnimationHelper = SceneAnimationHelper(context!!, requireView().findViewById<SVGAImageView>(R.id.svgBigGift))
        requireView().findViewById<PeiliaoRoomInput>(R.id.roomEdit).let {
            it.setFragmentManager(childFragmentManager)
            // Adding the input as a lifecycle observer lets it receive this fragment's lifecycle
            // events.
            lifecycle.addObserver(requireView().findViewById<PeiliaoRoomInput>(R.id.roomEdit))
            it.setEditCallback(object : PeiliaoRoomInput.RoomEditInpetCall {
                override fun onModeChanged(inputMode: PeiliaoRoomInput.InputMode) {
                }

                override fun onMessageSend(msg: String) {
                    // Whitespace-only input such as "   " trims to empty and shows a toast instead
                    // of being sent; any other input is sent untrimmed.
                    if (!TextUtils.isEmpty(msg.trim())) {
                        channelMsgVm.sendTextMessage(msg)
                    } else {
                        ToastUtil.show(context, R.string.input_content)
                    }
                }

                // Closing the panel hides the input and restores the footer, which reverses
                // showPublicChat.
                override fun onPanelClosed() {
                    requireView().findViewById<PeiliaoRoomInput>(R.id.roomEdit).visibility =
                        View.INVISIBLE
                    footContentFrame.visibility = View.VISIBLE
                }

                override fun onKeyboardShown() {
                    footContentFrame.visibility = View.INVISIBLE
                }
            })

        }
        //公屏内容
        requireView().findViewById<RecyclerView>(R.id.recyChatLine).layoutManager =
            LinearLayoutManager(context).apply {
                // Stacking from the end keeps a short message list anchored to the bottom of the
                // chat area.
                stackFromEnd = true
            }
        requireView().findViewById<RecyclerView>(R.id.recyChatLine).adapter = mChannelMsgAdapter


        val provider = PRouter.getService("/message/conversation_fragment") as IConversationProvider
        // Passes this fragment as the ShowMessageInterface. onDestroyView clears it, so the
        // service no longer calls into this fragment after its view is gone.
        provider.setMessageListener(this)

        requireView().findViewById<ConstraintLayout>(R.id.rl_liver_root_view).setOnClickListener {

            // A tap anywhere on the root collapses an open input back to NONE; when the input is
            // already NONE, nothing changes.
            if (requireView().findViewById<PeiliaoRoomInput>(R.id.roomEdit).getInputMode() != PeiliaoRoomInput.InputMode.NONE) {
                requireView().findViewById<PeiliaoRoomInput>(R.id.roomEdit).changeInputMode(
                    PeiliaoRoomInput.InputMode.NONE
                )
            }

        }
    }

    /**
     * 添加底部view
     */
    abstract fun addFooter(footContainer: FrameLayout)

    /**
     * 添加头部布局
     */
    abstract fun initHeader()

    override fun requestLayoutId(): Int {
        return R.layout.peiliao_vchat_cover
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        PeiLiaoRoomManager.addRoomStatusListener(this)
        // Each message is appended, and then the list scrolls to the last index; for example, with
        // 6 items it scrolls to position 5.
        channelMsgVm.publicChatTextLiveData.observe(this, Observer {
            mChannelMsgAdapter.addData(it!!)
            requireView().findViewById<RecyclerView>(R.id.recyChatLine)
                .scrollToPosition(mChannelMsgAdapter.data.size - 1)
        })

        channelMsgVm.giftSendedLiveData2.observe(this, Observer {
            showGiftAnimation(it!!)
        })

        // Each emission rereads roomVm.timeCount instead of using the emitted value, and formats
        // it into the timer text.
        roomVm.clearCallbacks().observe(this, Observer {
            requireView().findViewById<TextView>(R.id.tvCountTime).text =
                Utility.formatTime(roomVm.timeCount)
        })
    }




    override fun onDestroyView() {
        super.onDestroyView()
        val provider = PRouter.getService("/message/conversation_fragment") as IConversationProvider
        provider.setMessageListener(null)
    }


    /**
     * 显示礼物
     */
    protected fun showGiftDialog() {
        // The !! throws if there is no session, so the gift dialog can open only while sessionInfo
        // is set; its peerId is passed to the dialog.
        val retInfo = PeiLiaoRoomManager.sessionInfo!!
        giftDialog = GiftDialogFragment.newInstance(retInfo.peerId)
        // A gift picked in the dialog is sent through channelMsgVm.
        giftDialog?.setOnGiftSelected {
            channelMsgVm.sendGift(it)
        }

        giftDialog?.show(childFragmentManager)
    }

    /**
     * 弹出私聊框
     */
    protected fun showPrivateChat() {
        val privateChatFragment =
            RoomPrivateChatFragment.newInstance(PeiLiaoRoomManager.sessionInfo.channelId)
        privateChatFragment.show(childFragmentManager)
    }

    /**
     * 点击公屏，显示输入框
     */
    fun showPublicChat() {
        // Shows the input in TEXT mode and hides the footer, the reverse of onPanelClosed.
        requireView().findViewById<PeiliaoRoomInput>(R.id.roomEdit).visibility = View.VISIBLE
        requireView().findViewById<PeiliaoRoomInput>(R.id.roomEdit).changeInputMode(PeiliaoRoomInput.InputMode.TEXT)
        requireView().findViewById<FrameLayout>(R.id.footContentFrame).visibility = View.INVISIBLE
    }

    /**
     * 显示礼物
     */
    private fun showGiftAnimation(model: GiftRtmModel) {
        // Hands the gift to the helper; nothing happens while the helper is still null.
        sceneAnimationHelper?.enqueueGift(model)

    }


    /**************************   房间回调监听     *********************************/
    override fun onRoomJoined() {

    }

    override fun onRoomLeft(
        contentInspectResult: Boolean,
        levelCode: String,
        roomTransfer: Boolean
    ) {

    }
}
