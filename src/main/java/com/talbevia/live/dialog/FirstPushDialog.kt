/*
 * Shows a centered dialog, set with applyCancelable(false), with the host avatar of a LiveModel
 * passed in through newInstance. init clears the first-push preference flag, reads the model back
 * from the arguments and loads the avatar with placeholder and error images. The confirm button
 * hands the model to mDefaultListener and dismisses the dialog; the close button only dismisses
 * it.
 */
package com.talbevia.live.dialog

import android.os.Bundle
import android.view.View
import com.talbevia.live.R
import com.quararen.idialog.BaseDialogFragment
import com.quararen.idialog.gravity.GravityEnum
import com.quararen.imageloader.ImageLoader
import com.quararen.ut.SpUtil
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.constants.SPConstant
import kotlinx.android.synthetic.main.dialog_first_push.*

class FirstPushDialog : BaseDialogFragment() {
    companion object {
        private val LIVE_MODEL_KEY = "key_live_MOdel"
        fun getKey(): String = LIVE_MODEL_KEY
        fun newInstance(liveModel: LiveModel): FirstPushDialog {
            val args = Bundle()
            args.putParcelable(getKey(), liveModel)
            val dialog = FirstPushDialog()
            dialog.arguments = args
            return dialog
        }

        private fun onCloseClick(activity: FirstPushDialog, view: View) {
            activity.dismiss()
        }

        private fun onConfirmClick(activity: FirstPushDialog, view: View) {
            // With no model, the listener is skipped but the dialog is still dismissed; the safe
            // call likewise skips a missing listener.
            if (activity.liveModel != null) {
                activity.mDefaultListener?.onDialogPositiveClick(activity, activity.liveModel!!)
            }
            activity.dismiss()
        }

    }

    fun getLiveModel(): LiveModel? {
        return liveModel
    }

    fun setLiveModel(liveModel: LiveModel?) {
        this.liveModel = liveModel
    }

    private  var liveModel: LiveModel? = null

    override fun getViewLayoutId(): Int = R.layout.dialog_first_push

    init {
        this.applyGravityStyle(GravityEnum.Center)
        this.applyCancelable(false)
    }

    override fun createViewModelAndObserveLiveData() {
    }

    override fun init() {
        // The flag is cleared as soon as the dialog initializes, before any button is pressed, so
        // closing without confirming still clears it.
        SpUtil.instance(SPConstant.AppConfig.spName).putBoolean(SPConstant.AppConfig.KEY_NEED_FIRST_PUSH,false)
        arguments?.let {
            setLiveModel(it.getParcelable<LiveModel>(getKey()))
        }

        // host is null-checked, so a model without a host still reaches the image load, with a
        // null avatar.
        getLiveModel()?.run {
            ImageLoader.with(context).load(host?.avatar).placeholder(R.drawable.default_square_middle)
                    .error(R.drawable.icon_first_push_defult).into(anchor_img)
        }

        btnClose.setOnClickListener { onCloseClick(this, it) }
        inputRoom.setOnClickListener { onConfirmClick(this, it) }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
