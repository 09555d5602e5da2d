/*
 * A dialog fragment with three rows: two pass taps to the listener set through
 * setonItemCkickListener, and the third dismisses the dialog. The listener is read at tap time, so
 * it can be set before or after the dialog is shown.
 */
package com.galmeto.base.widget

import android.view.View
import com.galmeto.base.R
import com.quararen.idialog.BaseDialogFragment
import com.quararen.idialog.gravity.GravityEnum

/**
 * Bottom sheet: pick a photo from the gallery, take one, or cancel.
 */
class PickPhotoDialog : BaseDialogFragment() {

    interface onItemCkickListener {
        fun onPickPhoto()
        fun onTakePhoto()
    }

    private var listener: onItemCkickListener? = null

    init {
        applyGravityStyle(GravityEnum.Bottom)
    }

    fun setonItemCkickListener(listener: onItemCkickListener) {
        this.listener = listener
    }

    override fun getViewLayoutId(): Int = R.layout.dialog_pick_photo

    override fun init() {
        // With no view yet, the rows stay unwired.
        val root = view ?: return
        // Picking or taking a photo does not dismiss the dialog; with no listener these taps do
        // nothing.
        root.findViewById<View>(R.id.tvPick).setOnClickListener { listener?.onPickPhoto() }
        root.findViewById<View>(R.id.tvTake).setOnClickListener { listener?.onTakePhoto() }
        root.findViewById<View>(R.id.tvCancel).setOnClickListener { dismiss() }
    }

    override fun createViewModelAndObserveLiveData() {
    }
}
