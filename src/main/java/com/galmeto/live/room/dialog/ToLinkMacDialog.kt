/*
 * Bottom-anchored, cancelable dialog with one button that starts linking. A tap locks the button,
 * shows a linking message and reports a positive click to the listener; dismissal restores both.
 */
package com.galmeto.live.room.dialog

import android.content.DialogInterface
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.quararen.idialog.BaseDialogFragment
import com.quararen.idialog.gravity.GravityEnum
import com.galmeto.live.R

class ToLinkMacDialog : BaseDialogFragment() {
    init {
        applyCancelable(true)
        applyGravityStyle(GravityEnum.Bottom)
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_to_link_mac
    }

    override fun init() {
        requireView().findViewById<ImageView>(R.id.ivToLinkMac).setOnClickListener {
            onLinkMacClick(it)
        }
    }

    private fun onLinkMacClick(target:View){
        (target as ImageView).isEnabled = false
        requireView().findViewById<TextView>(R.id.tvLinkStatus).text = getString(R.string.linking_mac_tip)
        // With no listener set, the tap only changes the dialog's own views.
        mDefaultListener?.onDialogPositiveClick(this, Unit)
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Resets the button and message so a dialog shown again starts in its initial state.
        requireView().findViewById<ImageView>(R.id.ivToLinkMac).isEnabled = true
        requireView().findViewById<TextView>(R.id.tvLinkStatus).text = getString(R.string.to_start_link_mac_tip)
        super.onDismiss(dialog)
    }

    override fun createViewModelAndObserveLiveData() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
