/*
 * Shows an incoming call request: the caller's name, avatar and per-minute price come from the
 * CallVm user-detail LiveData, three wave rings animate, and the user can accept or refuse. The
 * view model is requested with VmType.FROM_ACTIVITY, and the host can also refuse through
 * rejectCall. The accept and reject buttons are revealed only when the accept-button LiveData
 * emits. Accepting first checks CallVm.isAccepted and then compares the caller's price with the
 * user's coin balance. The lazy wave job starts on the first user-detail emission and is cancelled
 * in onDestroyView.
 */
package com.quararen.peiliao.call.page.fragment

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.quararen.imageloader.ImageLoader
import com.quararen.peiliao.R
import com.quararen.peiliao.call.vm.CallVm
import com.quararen.peiliao.mgr.PeiLiaoRoomManager
import com.quararen.peiliao.newvm.BaseVmFragment
import com.quararen.peiliao.newvm.VmType
import com.quararen.peiliao.newvm.viewModelOf
import com.quararen.peiliao.view.WaveView
import com.galmeto.live.room.dialog.CommDialog
import com.galmeto.base.dialog.special.RechargeControl
import com.galmeto.base.ext.asToast
import com.galmeto.base.ext.doubleCheckClick
import com.galmeto.base.helper.UserInfoManager
import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ReceiveLiveRequestFragment : BaseVmFragment() {

    /**
     * The view model is resolved on first use of callVm rather than when the fragment is
     * constructed.
     */
    private val callVmLazy: Lazy<CallVm> = lazy {
        viewModelOf(this, CallVm::class.java, VmType.FROM_ACTIVITY)
    }


    // Starts the three wave rings one after another, 500 ms apart
    private val waveJob = GlobalScope.launch(Dispatchers.Main, start = CoroutineStart.LAZY) {
        // Because the job is created with CoroutineStart.LAZY, this body runs only after
        // waveJob.start(). Later start() calls on a job that has already started do nothing, so
        // the rings are not restarted.
        requireView().findViewById<WaveView>(R.id.wv_start1).startAnimation()
        delay(500)
        requireView().findViewById<WaveView>(R.id.wv_start2).startAnimation()
        delay(500)
        requireView().findViewById<WaveView>(R.id.wv_start3).startAnimation()
    }

    /**
     * Shown when the caller's price is above the coin balance. Cancel only closes the dialog, and
     * OK hands off to the recharge flow.
     */
    private fun showRechargeDialog() {
        CommDialog().showFull(activity,
            getString(R.string.dialog_title_coins_insufficient),
            getString(R.string.dialog_coins_insufficient_recharge),
            false,
            R.color.color_ff4444,
            getString(R.string.dialog_confirm_gorecharge),
            getString(R.string.dialog_btn_cancel),
            object : CommDialog.Callback {
                override fun onCancel() {
                }

                override fun onOK() {

                    RechargeControl.goToRecharge(activity, supportFM)

                }

            })


    }


    /**
     * Public so that code holding this fragment reaches the same CallVm instance that the lazy
     * delegate resolved.
     */
    val callVm: CallVm
        get() = callVmLazy.value

    override fun requestLayoutId() = R.layout.peiliao_fragment_receive_call

    override fun initData(argments: Bundle?) {

    }

    override fun initView(rootView: View?) {
        requireView().findViewById<LinearLayout>(R.id.ll_accept_request).doubleCheckClick() {

            // When isAccepted is false, the tap only shows the permission toast and never reaches
            // the price check.
            if (!callVm.isAccepted) {
                getString(R.string.cell_permission_need).asToast()
            } else {
                // If the user detail, its price, the user info or its coin value is missing, both
                // checks are skipped and the tap does nothing. For example, a price of 30 and a
                // balance of 20 gives 30 > 20, which opens the recharge dialog; a balance of 30 is
                // not less, so the call is accepted.
                val chatUserPrice = callVm.getChatUserDetailLiveData().value?.chat_price?.toFloat()
                val userPrice = UserInfoManager.getUserInfo()?.coin?.toFloat()
                if (chatUserPrice != null && userPrice != null) {
                    // When isLocalAuid() is true, the balance comparison is bypassed and the call
                    // is accepted whatever the price.
                    if (!PeiLiaoRoomManager.isLocalAuid() && chatUserPrice > userPrice) {
                        showRechargeDialog()
                    } else {
                        callVm.acceptCall()
                    }
                }

            }
        }

        requireView().findViewById<LinearLayout>(R.id.ll_reject_request).doubleCheckClick() {
            callVm.refuseCall()
        }


    }

    /**
     * Has the same effect as tapping the reject button.
     */
    fun rejectCall() {
        callVm.refuseCall()
    }

    override fun setViewData(savedInstanceState: Bundle?) {


        // Each emission refreshes the name, avatar and price label.
        callVm.getChatUserDetailLiveData().observe(this) { chatUserDetail ->

            requireView().findViewById<TextView>(R.id.tv_view_name).text = chatUserDetail?.nickname

            ImageLoader.with(context)
                .load(chatUserDetail?.avatar)
                .placeholder(R.drawable.default_circle_small)
                .error(R.drawable.default_circle_small)
                .into(requireView().findViewById<CircleImageView>(R.id.iv_viewer))

            // Only the first emission starts the staggered rings, because the job cannot be
            // started twice.
            waveJob.start()

            // The price label is shown only when isLocalAuid() is false, as the price text
            // followed by the liaozhuan_min suffix.
            if (!PeiLiaoRoomManager.isLocalAuid()) {
                requireView().findViewById<TextView>(R.id.tv_liver_price).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_liver_price).text = chatUserDetail?.chat_price + getString(R.string.liaozhuan_min)

            }


        }


        // The emitted value is ignored; any emission makes both the accept and reject buttons
        // visible.
        callVm.getAcceptBtnLiveData().observe(this) {
            requireView().findViewById<LinearLayout>(R.id.ll_accept_request).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_reject_request).visibility = View.VISIBLE
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Cancelling stops any rings not yet started, and stopAnimation below halts those already
        // running. The safe call on view avoids requireView here.
        waveJob.cancel()


        view?.findViewById<WaveView>(R.id.wv_start3)?.stopAnimation()
        view?.findViewById<WaveView>(R.id.wv_start1)?.stopAnimation()
        view?.findViewById<WaveView>(R.id.wv_start2)?.stopAnimation()


    }


}
