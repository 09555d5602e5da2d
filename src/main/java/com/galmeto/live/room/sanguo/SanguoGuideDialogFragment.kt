/*
 * Shows a full-screen, two-step game guide, built by newInstance, which stores liveId and an
 * EntenModel in the arguments that init() reads before wiring the click targets. The first click
 * swaps the first panel for the second and tells the listener. Tapping the second background asks
 * StruggleViewModel for a time, and subGameRes handles the result. The listener must be attached
 * before either event. With cancel off and the back key swallowed, the dialog closes only where
 * the code calls dismiss().
 */
package com.galmeto.live.room.sanguo

import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders

import com.quararen.idialog.BaseDialogFragment
import com.quararen.idialog.gravity.GravityEnum
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.galmeto.base.bean.EntenModel
import com.galmeto.base.bean.common.CommonListResult
import com.galmeto.live.R
import com.galmeto.live.room.struggle.StruggleViewModel

import java.text.SimpleDateFormat

class SanguoGuideDialogFragment : BaseDialogFragment(), View.OnClickListener {

    private lateinit var liveId: String
    private lateinit var enterModel: EntenModel
    /**
     * Set through attachListener; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var listener: OpenGameListener
    lateinit var viewModel: StruggleViewModel

    init {
        applyGravityStyle(GravityEnum.HeightFullScreen)
        applyCancelable(false)
    }

    private fun subGameRes(bean: CommonListResult<String>?) {
        bean?.let {
            // The message carries a timestamp; only its seconds field decides whether the game can start
            val diffTime: String = formatSeconds(it.message.toLong())
            // Example: a formatted value ending in ":07" gives 7, inside 3..42, so the guide
            // finishes and closes; ":50" gives 50, so only the toast shows and the dialog stays
            // open. Both branches clear isFirstGame.
            if (diffTime.toInt() in 3..42) {
                listener.run {
                    onGuideFinish()
                }
                enterModel.isFirstGame = 0
                dismiss()
            } else {
                enterModel.isFirstGame = 0
                ToastUtil.show(AppCache.getApp(), getString(R.string.current_game_over))
            }
        }

    }

    private fun formatSeconds(diffTime: Long): String {
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        // The Long is formatted as epoch milliseconds in the device's default time zone; the last
        // two characters are the seconds, always two digits from "00" to "59".
        var diffTime = sdf.format(diffTime).toString()
        diffTime = diffTime.substring(diffTime.length - 2, diffTime.length)
        return diffTime
    }

    fun attachListener(listener: OpenGameListener) {
        this.listener = listener
    }

    override fun createViewModelAndObserveLiveData() {
        viewModel = ViewModelProviders.of(this)[StruggleViewModel::class.java]
        viewModel.sanguoTimeLiveData.observe(this, ::subGameRes)
    }

    override fun getViewLayoutId(): Int {
        // Together with applyCancelable(false), swallowing the back key leaves the in-dialog
        // buttons and subGameRes as the only ways to close.
        dialog?.setOnKeyListener { dialog, keyCode, event -> isBackKey(dialog, keyCode, event) }
        return R.layout.fragment_sanguo_guide
    }

    override fun init() {
        arguments?.run {
            liveId = getString("liveId", "")
            // The cast throws if "entermodel" is absent, so the fragment must be created through
            // newInstance.
            enterModel = getSerializable("entermodel") as EntenModel
        }
        requireView().findViewById<ImageView>(R.id.lhd_iv_next).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.lhd_tv_next).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.lhd_tv_next_second).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.lhd_iv_second_bg).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        val idres = v?.id
        if (idres == R.id.lhd_iv_next || idres == R.id.lhd_tv_next) {
            requireView().findViewById<View>(R.id.lhd_guide_first).visibility = View.GONE
            requireView().findViewById<View>(R.id.lhd_guide_second).visibility = View.VISIBLE
            listener.onGuideAdvance()
        } else if (idres == R.id.lhd_tv_next_second) {
            requireView().findViewById<View>(R.id.lhd_guide_second).visibility = View.GONE
            // Finishing from the second panel skips the time check and does not call the listener.
            enterModel.isFirstGame = 0
            dismiss()
        } else if (idres == R.id.lhd_iv_second_bg) {
            // The result comes back through sanguoTimeLiveData, which
            // createViewModelAndObserveLiveData routes to subGameRes.
            viewModel.loadSanguoTime()
        }
    }

    // Swallows the back key so the guide cannot be closed with it
    private fun isBackKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface OpenGameListener {
        fun onGuideAdvance()
        fun onGuideFinish()
    }

    companion object companion {
        /**
         * The keys written here must match those read in init().
         */
        fun newInstance(liveId: String, enternModel: EntenModel): SanguoGuideDialogFragment {
            return SanguoGuideDialogFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("entermodel", enternModel)
                    putString("liveId", liveId)

                }
            }
        }
    }
}
