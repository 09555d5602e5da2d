/*
 * Bottom dialog that asks the user to accept or refuse an incoming link request from another user.
 * create and newInstance both store the UinfoModel under "uinfoModel". init reads it back to show
 * the avatar, nickname and sex icon, then wires each button to report to mDefaultListener before
 * dismissing. Accept passes Unit. Refuse passes the current state of the ivCheck checkbox, whose
 * changes are also mirrored onto tvCheck's selected state. Cancelable is set to false, so these
 * buttons are the dialog's own exits.
 */
package com.galmeto.live.room.dialog

import android.os.Bundle
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.quararen.idialog.BaseDialogFragment
import com.quararen.idialog.gravity.GravityEnum
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.bean.UinfoModel
import com.galmeto.live.R
import de.hdodenhof.circleimageview.CircleImageView
import kotlin.UInt

class RecevLinkDialog : BaseDialogFragment() {
    init {
        applyGravityStyle(GravityEnum.Bottom)
        applyCancelable(false)
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_recv_link_mac
    }

    override fun init() {
        arguments?.let { arg ->
            (arg.getParcelable<UinfoModel>("uinfoModel"))?.let {
                ImageLoader.with(context)
                    .placeholder(R.drawable.default_circle_small)
                    .error(R.drawable.default_circle_small)
                    .load(it.avatar)
                    .into(requireView().findViewById<CircleImageView>(R.id.headImg))

                requireView().findViewById<TextView>(R.id.tvName).text = it.nickname
                // Only the exact string "2" picks the female icon; every other value falls back to
                // the male icon.
                if (it.sex == "2") {
                    requireView().findViewById<ImageView>(R.id.iconSex).setImageResource(R.drawable.sex_female)
                } else {
                    requireView().findViewById<ImageView>(R.id.iconSex).setImageResource(R.drawable.sex_male)
                }
            }
        }

        requireView().findViewById<Button>(R.id.btnAccept).setOnClickListener {
            mDefaultListener?.onDialogPositiveClick(this@RecevLinkDialog, Unit)
            dismiss()
        }
        requireView().findViewById<Button>(R.id.btnRefuse).setOnClickListener {
            // The checkbox is read at click time, so the listener receives whatever state the user
            // left it in.
            mDefaultListener?.onDialogNegativeClick(
                this@RecevLinkDialog,
                requireView().findViewById<CheckBox>(R.id.ivCheck).isChecked
            )

            dismiss()
        }

        // tvCheck only changes when the checkbox changes, so its starting selected state comes
        // from the layout.
        requireView().findViewById<CheckBox>(R.id.ivCheck).setOnCheckedChangeListener { buttonView, isChecked ->
            requireView().findViewById<TextView>(R.id.tvCheck).isSelected = isChecked
        }

    }


    override fun createViewModelAndObserveLiveData() {

    }

    companion object {
        /**
         * Alias that forwards straight to newInstance.
         */
        fun create(uinfoModel: UinfoModel) = newInstance(uinfoModel)

        fun newInstance(uinfoModel: UinfoModel) = RecevLinkDialog().apply {
            arguments = Bundle().apply {
                putParcelable("uinfoModel", uinfoModel)
            }
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
