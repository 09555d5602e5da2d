/*
 * Bottom dialog that asks the user to follow a live room's host. newInstance stores the LiveModel
 * in arguments under "liveModel". init reads it back, shows the host's avatar and name, and wires
 * the follow button to FocusLiverTipViewModel.followUser. When followLiveData emits a non-null
 * response, the dialog dismisses and passes that response to mDefaultListener's positive callback.
 * viewModel is lateinit, so createViewModelAndObserveLiveData must have run before the button is
 * clicked.
 */
package com.galmeto.live.room.dialog

import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.quararen.idialog.BaseDialogFragment
import com.quararen.idialog.gravity.GravityEnum
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.bean.LiveModel
import com.galmeto.live.R
import de.hdodenhof.circleimageview.CircleImageView

class FocusLiverTipDialog : BaseDialogFragment() {

    private var liveModel: LiveModel? = null

    private lateinit var viewModel: FocusLiverTipViewModel

    init {
        applyGravityStyle(GravityEnum.Bottom)
        applyCancelable(true)
    }


    override fun createViewModelAndObserveLiveData() {
        viewModel = ViewModelProviders.of(this).get(FocusLiverTipViewModel::class.java)

        viewModel.followLiveData.observe(this, Observer {
            // Null values are skipped, and followUser only posts responses that passed the CODE_OK
            // check.
            if (it != null) {
                dismiss()
                mDefaultListener?.onDialogPositiveClick(this, it)
            }
        })
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_foucus_tip
    }

    override fun init() {
        arguments?.let {
            liveModel = it.getParcelable<LiveModel>("liveModel")
        }

        // With no model, nothing is loaded and the avatar and name keep whatever the layout shows.
        liveModel?.let { m ->

            ImageLoader.with(context)
                .load(m.host.avatar)
                .placeholder(R.drawable.default_circle_small)
                .error(R.drawable.default_circle_small)
                .into(requireView().findViewById<CircleImageView>(R.id.headImg))
            requireView().findViewById<TextView>(R.id.tvName).text = m.host.username
        }

        requireView().findViewById<Button>(R.id.btFollow).setOnClickListener {
            // Without a model there is no host uid to follow, so the button just closes the
            // dialog.
            if (liveModel == null) dismiss()
            else viewModel.followUser(liveModel!!)
        }
    }

    companion object companion {
        fun newInstance(liveModel: LiveModel) = FocusLiverTipDialog().apply {
            arguments = Bundle().apply {
                putParcelable("liveModel", liveModel)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
