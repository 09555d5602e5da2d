/*
 * Shows a cancelable, bottom-anchored dialog for choosing between standard and high video quality.
 * On init it reads the stored quality code from shared preferences, defaulting to 0, and
 * highlights the matching row. Each row's click handler saves its code, restyles both rows and
 * passes the same code to the activity-scoped LiveRoomViewModel through setCount. The show helpers
 * need the fragment's view to exist, so they can only run from init or later.
 */
package com.galmeto.live.room.LiverActivity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels

import com.quararen.idialog.BaseDialogFragment
import com.quararen.idialog.gravity.GravityEnum
import com.quararen.ut.SpUtil
import com.galmeto.base.constants.SPConstant
import com.galmeto.live.R
import com.galmeto.live.room.LiveRoomViewModel

class VideoQualityDialog : BaseDialogFragment() {
    // 0: standard definition, 1: high definition
    private var videoQuality = 0

    companion object {
        /**
         * The arguments bundle stays empty, because the dialog reads its starting state from
         * preferences.
         */
        fun newInstance(): VideoQualityDialog {
            val args = Bundle()
            val fragment = VideoQualityDialog()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * This view model is scoped to the host activity, so setCount reaches the same instance the
     * activity and its other fragments get.
     */
    private val liveRoomViewModel: LiveRoomViewModel by activityViewModels()

    /**
     * Cancelable and gravity settings are applied at construction, before any view is created.
     */
    init {
        applyCancelable(true)
        applyGravityStyle(GravityEnum.Bottom)
    }


    override fun getViewLayoutId(): Int {
        return R.layout.layout_video_quality_set
    }

    override fun createViewModelAndObserveLiveData() {}

    /**
     * The view must already be created here, because requireView throws IllegalStateException
     * otherwise.
     */
    override fun init() {
        val appConfig = SPConstant.AppConfig
        videoQuality =
            SpUtil.get(appConfig.spName).getInt(appConfig.VIDEO_QUALITY, 0)
        // A stored value other than 0 or 1 leaves both rows in their layout defaults.
        if (videoQuality == 0) {
            showSdSelected()
        } else if (videoQuality == 1) {
            showHdSelected()
        }
        // Each handler saves the choice first, then restyles the rows, then notifies the view
        // model.
        requireView().findViewById<RelativeLayout>(R.id.rl_sd).setOnClickListener(View.OnClickListener {
            val appConfig = SPConstant.AppConfig
            SpUtil.get(appConfig.spName)
                .putInt(appConfig.VIDEO_QUALITY, 0)
            showSdSelected()
            // The same code that was just stored is passed on: 0 for standard, 1 for high.
            liveRoomViewModel.setCount(0)
        })
        requireView().findViewById<RelativeLayout>(R.id.rl_hd).setOnClickListener(View.OnClickListener {
            val appConfig = SPConstant.AppConfig
            SpUtil.get(appConfig.spName)
                .putInt(appConfig.VIDEO_QUALITY, 1)
            showHdSelected()
            liveRoomViewModel.setCount(1)
        })
    }

    /**
     * The high-definition check icon is shown, its label turns white and the standard label is
     * greyed.
     */
    private fun showHdSelected() {
        requireView().findViewById<ImageView>(R.id.sd_iv).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.hd_iv).visibility = View.VISIBLE
        // When the fragment is detached and context is null, the colors are skipped but the icon
        // toggling above still runs.
        context?.let {
            requireView().findViewById<TextView>(R.id.sd_tv)
                .setTextColor(ContextCompat.getColor(it, R.color.color_9b9b9b))
            requireView().findViewById<TextView>(R.id.hd_tv)
                .setTextColor(ContextCompat.getColor(it, R.color.white))
        }
    }

    private fun showSdSelected() {
        requireView().findViewById<ImageView>(R.id.sd_iv).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.hd_iv).visibility = View.GONE
        context?.let {
            requireView().findViewById<TextView>(R.id.sd_tv)
                .setTextColor(ContextCompat.getColor(it, R.color.white))
            requireView().findViewById<TextView>(R.id.hd_tv)
                .setTextColor(ContextCompat.getColor(it, R.color.color_9b9b9b))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
