/*
 * Shows a centered task dialog built from dialog_host_task, with the close icon as its only
 * wiring. Cancelable is set to false in the initializer, so the close icon is the way out that
 * this class provides.
 */
package com.galmeto.live.room.dialog

import android.widget.ImageView
import com.quararen.idialog.BaseDialogFragment
import com.quararen.idialog.gravity.GravityEnum
import com.galmeto.live.R

class DialogTaskHost : BaseDialogFragment() {
    init {
        applyGravityStyle(GravityEnum.Center)
        applyCancelable(false)
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_host_task
    }

    override fun init() {
        requireView().findViewById<ImageView>(R.id.close).setOnClickListener {
            dismiss()
        }
    }


    override fun createViewModelAndObserveLiveData() {

    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
