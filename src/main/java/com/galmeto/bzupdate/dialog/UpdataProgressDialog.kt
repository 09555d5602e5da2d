/*
 * Shows download progress in a centred dialog that the host feeds with byte counts and closes when
 * the download ends. The enforcement argument, read in init, decides whether the close button
 * appears and whether dismissIfNotEnforced may close the dialog. That call therefore only honours
 * enforcement after init has run.
 */
package com.galmeto.bzupdate.dialog

import android.os.Bundle
import android.view.View
import com.quararen.idialog.BaseDialogFragment
import com.quararen.idialog.gravity.GravityEnum
import com.galmeto.bzupdate.R
import kotlinx.android.synthetic.main.dialog_updata_progress.*

class UpdataProgressDialog : BaseDialogFragment() {
    companion object{
        fun newInstance(enforcement:Boolean):UpdataProgressDialog{
            var dialog = UpdataProgressDialog()
            var bundle = Bundle()
            bundle.apply {
                putBoolean("enforcement",enforcement)
            }
            dialog.arguments = bundle
            return dialog
        }
    }

    init {
        applyCancelable(false)
        applyGravityStyle(GravityEnum.Center)
    }

    private var enforced = false

    // Closes the dialog only in non-enforced mode. In enforced mode it stays open.
    fun dismissIfNotEnforced(success: Boolean?) {
        if (!enforced) {
            this.dismiss()
        }
    }

    fun updateProgress(current: Long?, total: Long?) {
        if (current != null && total != null) {
            // Uses Double division: 30 of 120 gives 0.25, so the label reads 25%, the bar gets 25
            // and the label shifts a quarter of the bar width.
            val process = (current * 1.0) / total
            tvProcess.text = "${(process * 100).toInt()}%"
            pbUpdateProgress.progress = (process * 100).toInt()
            tvProcess.translationX = (process * pbUpdateProgress.width).toFloat()
        }
    }

    override fun createViewModelAndObserveLiveData() {

    }

    override fun getViewLayoutId() = R.layout.dialog_updata_progress

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun init() {
        // Missing arguments count as not enforced. In that case the button is shown and closes the
        // dialog.
        enforced = arguments?.getBoolean("enforcement") ?: false
        if (enforced) {
            btnBg.visibility = View.GONE
        } else {
            btnBg.visibility = View.VISIBLE
        }
        btnBg.setOnClickListener {
            this.dismiss()
        }

    }
}
