/*
 * Builds a centered, non-cancelable tip dialog with an optional title, a message, a confirm button
 * and an optional cancel button. newInstance, or the nested TipBuild, packs the texts and flags
 * into the fragment arguments under fixed string keys. init later reads them back by the same keys
 * to fill the layout and wire the buttons. Button taps are reported to the listener set through
 * setDefaultListener, with a fresh Any() as the payload, so no data comes back with a tap.
 */
package com.galmeto.base.dialog

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.quararen.idialog.BaseDialogFragment
import com.quararen.idialog.gravity.GravityEnum
import com.quararen.ut.AppCache
import com.galmeto.base.R

/**
Describe:普通提示Dialog
 */
class CommonTipDialog : BaseDialogFragment() {

    /**
     * Set in the initializer, so every instance starts non-cancelable and centered, whether
     * newInstance or TipBuild made it.
     */
    init {
        applyCancelable(false)
        applyGravityStyle(GravityEnum.Center)
    }

    companion object {
        /**
         * The keys written here must match the ones read in init. A blank title hides the title
         * view, and isNeedCancelBtn false hides the cancel button.
         */
        fun newInstance(title: String, content: String, isNeedCancelBtn:Boolean, positiveText: String,  cancelText: String): CommonTipDialog {
            val bundle = Bundle();
            bundle.putString("title",title)
            bundle.putString("content",content)
            bundle.putBoolean("isNeedCancelBtn", isNeedCancelBtn)
            bundle.putString("positiveText", positiveText)
            bundle.putString("cancelText", cancelText)
            val dialog = CommonTipDialog();
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_common_tip
    }

    override fun init() {
        arguments?.let {
            val title = it.getString("title")
            val content = it.getString("content")
            // TextUtils.isEmpty treats both null and "" as empty, so a TipBuild left at its
            // default title hides the title view.
            if (TextUtils.isEmpty(title)) {
                requireView().findViewById<TextView>(R.id.tvTitle).visibility =View.GONE
            } else {
                requireView().findViewById<TextView>(R.id.tvTitle).text = title
            }
            // Defaults to true when the key is absent, so the cancel button shows unless it was
            // turned off explicitly.
            val isNeedCancelBtn = it.getBoolean("isNeedCancelBtn",true)
            requireView().findViewById<TextView>(R.id.secret_pwd).text = content
            if(!isNeedCancelBtn){
                requireView().findViewById<Button>(R.id.btnCancel).visibility=View.GONE
            }else{
                // A null text leaves the label the layout defines on the button.
                val cancel = it.getString("cancelText")
                cancel?.let {
                    requireView().findViewById<Button>(R.id.btnCancel).text=it
                }
            }
            val positiveText = it.getString("positiveText")
            positiveText?.let {
                requireView().findViewById<Button>(R.id.btnConfirm).text=it
            }
        }


        // Cancel reports to the listener before dismissing, while confirm below dismisses first
        // and then reports.
        requireView().findViewById<Button>(R.id.btnCancel).setOnClickListener {
            mDefaultListener?.onDialogNegativeClick(this, Any())
            dismiss()
        }
        requireView().findViewById<Button>(R.id.btnConfirm).setOnClickListener {
            dismiss()
            mDefaultListener?.onDialogPositiveClick(this, Any())
        }


    }

    override fun createViewModelAndObserveLiveData() {}

    /**
     * An IllegalStateException thrown by the base show is caught and dropped, so the caller gets
     * neither a dialog nor a crash.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try{
            super.show(manager, tag)
        }catch (e: IllegalStateException){

        }

    }
    class TipBuild {
        private var tittle =""
        private  var content =""
        private var isNeedCancelBtn = true
        /**
         * Default button labels are read from string resources through AppCache's context when
         * TipBuild is constructed, so that context must be available by then.
         */
        private var positiveText = AppCache.getContext().getString(R.string.btn_ok)
        private var cancelText = AppCache.getContext().getString(R.string.cancel)
        private var dialogListener: BaseDialogFragment.BaseDialogListener? = null

        fun setListener(listener: BaseDialogFragment.BaseDialogListener) : TipBuild {
            this.dialogListener = listener
            return  this@TipBuild
        }

         fun setTittle(tittle: String) : TipBuild {
            this.tittle = tittle
            return this@TipBuild
        }

         fun setContent(content: String) : TipBuild {
            this.content = content
            return this@TipBuild
        }


        fun isNeedCancelBtn(isNeedCancelBtn:Boolean) : TipBuild {
            this.isNeedCancelBtn = isNeedCancelBtn
            return this@TipBuild
        }

         fun setPositiveText(confirm: String) :TipBuild {
             this.positiveText = confirm
             return this@TipBuild
         }

        fun setCancelText(cancelText: String) : TipBuild {
            this.cancelText = cancelText
            return this@TipBuild
        }

        /**
         * Returns a new dialog on each call, and attaches the listener only if one was set.
         */
        fun build() : CommonTipDialog{
            val dialog = CommonTipDialog.newInstance(tittle, content, isNeedCancelBtn, positiveText, cancelText)
            dialogListener?.let {
                dialog.setDefaultListener(it)
            }
            return dialog
        }

    }

}
