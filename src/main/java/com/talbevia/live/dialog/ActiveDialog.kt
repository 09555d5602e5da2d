/*
 * Shows a centered, cancelable dialog with the background image of an ActiveModel that newInstance
 * hands over through the fragment arguments. When init runs, it records the current time in
 * preferences, reads the model back from the arguments and loads its image. Both buttons only
 * dismiss the dialog.
 */
package com.talbevia.live.dialog

import android.os.Bundle
import android.view.View
import com.talbevia.live.R
import com.talbevia.live.utils.ActiveUtils
import com.quararen.idialog.BaseDialogFragment
import com.quararen.idialog.gravity.GravityEnum
import com.quararen.imageloader.ImageLoader
import com.quararen.ut.SpUtil
import com.galmeto.base.bean.ActiveModel
import com.galmeto.base.constants.SPConstant
import kotlinx.android.synthetic.main.dialog_active.*

class ActiveDialog : BaseDialogFragment() {

    companion object {
        private val ACTIVE_MODEL_KEY = "key_Active_Model_ActiveDialog"
        fun getKey(): String = ACTIVE_MODEL_KEY
        fun newInstance(activeModel: ActiveModel): ActiveDialog {
            val args = Bundle()
            val dialog = ActiveDialog()
            // The model travels as a Parcelable under the shared key, so init can read it from the
            // arguments even after the fragment is recreated.
            args.putParcelable(getKey(), activeModel)
            dialog.arguments = args
            return dialog

        }

        private fun onDetailClick(activity: ActiveDialog, view: View) {
            activity.dismiss()
        }

        private fun onCloseClick(activity: ActiveDialog, view: View) {
            activity.dismiss()
        }
    }

    private var activeModel: ActiveModel? = null


    override fun getViewLayoutId(): Int = R.layout.dialog_active

    init {
        applyGravityStyle(GravityEnum.Center)
        applyCancelable(true)
    }


    override fun createViewModelAndObserveLiveData() {
    }

    override fun init() {
        // Written on every init, before the arguments are read, so the time is stored even when no
        // model was passed.
        SpUtil.instance(SPConstant.AppConfig.spName).putString(SPConstant.AppConfig.KEY_LAST_SHOW_ACTIVE_DIALOG, ActiveUtils.formatTimestamp(System.currentTimeMillis().toString()))

        arguments?.let { it ->
            activeModel = it.getParcelable(getKey())
        }
        // Without a model, the background image is left unloaded.
        activeModel?.let {
            ImageLoader.with(context).load(it.img).into(active_bg)
        }

        btnDetail.setOnClickListener { onDetailClick(this, it) }
        btnClose.setOnClickListener { onCloseClick(this, it) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
