/*
 * Shows an outgoing call while it waits: the callee's avatar and an invite title come from the
 * CallVm user-detail LiveData, and three wave rings animate. The price label is made visible from
 * the detail observer but gets its text only when the check LiveData emits. The hang-up button is
 * revealed 4000 ms after initView through hangUpRunnable; both that button and hangUpIfVisible
 * call clearCallbacks. onDestroyView removes the pending runnable, cancels the wave job and stops
 * the rings.
 */
package com.quararen.peiliao.call.page.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.quararen.imageloader.ImageLoader
import com.quararen.peiliao.R
import com.quararen.peiliao.call.vm.CallVm
import com.quararen.peiliao.mgr.PeiLiaoRoomManager
import com.quararen.peiliao.newvm.BaseVmFragment
import com.quararen.peiliao.newvm.VmType
import com.quararen.peiliao.newvm.viewModelOf
import com.quararen.peiliao.view.WaveView
import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class StartVideoCallFragment : BaseVmFragment() {

    private val callVmLazy: Lazy<CallVm> = lazy {
        viewModelOf(this, CallVm::class.java, VmType.FROM_ACTIVITY)
    }

    /**
     * Posted on iv_hang_up with a 4000 ms delay and removed in onDestroyView, so it cannot run
     * after the view is torn down.
     */
    private val hangUpRunnable: Runnable = Runnable {
        view?.findViewById<ImageView>(R.id.iv_hang_up)?.visibility = View.VISIBLE
    }

    // Starts the three wave rings one after another, 500 ms apart
    private val waveJob = GlobalScope.launch(Dispatchers.Main, start = CoroutineStart.LAZY) {
        // Runs only once waveJob.start() is called at the end of initData; each later ring starts
        // 500 ms after the previous one.
        requireView().findViewById<WaveView>(R.id.wv_start1).startAnimation()
        delay(500)
        requireView().findViewById<WaveView>(R.id.wv_start2).startAnimation()
        delay(500)
        requireView().findViewById<WaveView>(R.id.wv_start3).startAnimation()
    }

    override fun requestLayoutId() = R.layout.peiliao_start_call_fragment

    override fun initData(argments: Bundle?) {
        // Each detail emission reloads the avatar and title. This observer only makes the price
        // visible, leaving its text to the check observer.
        callVm.getChatUserDetailLiveData().observe(this) { chatUserDetail ->
            ImageLoader.with(context)
                .load(chatUserDetail?.avatar)
                .placeholder(R.drawable.default_circle_small)
                .error(R.drawable.default_circle_small)
                .into(requireView().findViewById<CircleImageView>(R.id.iv_liver))

            if (!PeiLiaoRoomManager.isLocalAuid()) {
                requireView().findViewById<TextView>(R.id.tv_price).visibility = View.VISIBLE
            }

            requireView().findViewById<TextView>(R.id.tv_title).text =
                String.format(
                    getString(R.string.tip_invite_someone),
                    chatUserDetail?.nickname
                )

        }

        // The check value itself is unused; the price is read from the current user-detail value
        // at the moment check emits.
        callVm.getCheckLiveData().observe(this) {
            if (!PeiLiaoRoomManager.isLocalAuid()) {
                requireView().findViewById<TextView>(R.id.tv_price).text =
                    callVm.getChatUserDetailLiveData().value?.chat_price + getString(R.string.liaozhuan_min)

            }
        }

        // Started after both observers are registered; since the job is lazy, this is what begins
        // the rings.
        waveJob.start()
    }

    override fun initView(rootView: View?) {

        // Hanging up is delegated entirely to callVm.clearCallbacks().
        requireView().findViewById<ImageView>(R.id.iv_hang_up).setOnClickListener {
            callVm.clearCallbacks()
        }

        // The hang-up button is only shown after a delay
        requireView().findViewById<ImageView>(R.id.iv_hang_up).postDelayed(
            hangUpRunnable,
            4000
        )

    }

    override fun setViewData(savedInstanceState: Bundle?) {}

    override fun onDestroyView() {
        super.onDestroyView()
        // Removing the pending runnable keeps the 4000 ms reveal from firing after the view is
        // destroyed.
        requireView().findViewById<ImageView>(R.id.iv_hang_up).removeCallbacks(
            hangUpRunnable
        )


        waveJob.cancel()


        view?.findViewById<WaveView>(R.id.wv_start3)?.stopAnimation()
        view?.findViewById<WaveView>(R.id.wv_start1)?.stopAnimation()
        view?.findViewById<WaveView>(R.id.wv_start2)?.stopAnimation()
    }

    val callVm: CallVm
        get() = callVmLazy.value

    /**
     * Acts only after the delayed button has appeared, so during the first 4000 ms after initView
     * this call does nothing.
     */
    fun hangUpIfVisible() {
        if (requireView().findViewById<ImageView>(R.id.iv_hang_up).visibility == View.VISIBLE) {
            callVm.clearCallbacks()
        }
    }


}
