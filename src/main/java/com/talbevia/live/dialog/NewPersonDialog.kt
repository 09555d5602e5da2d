/*
 * Shows a full-height, cancelable dialog that displays the "coin" string argument in a font loaded
 * from assets. Tapping the sure button calls the listener set through setOnSureListener; the
 * button does not dismiss the dialog itself.
 */
package com.talbevia.live.dialog

import android.graphics.Typeface
import android.view.View
import com.talbevia.live.R
import com.quararen.idialog.BaseDialogFragment
import com.quararen.idialog.gravity.GravityEnum
import kotlinx.android.synthetic.main.dialog_new_person.*

class NewPersonDialog : BaseDialogFragment() {

    companion object {
        private  fun onSureClick(activity: NewPersonDialog, view: View) { activity.listener.invoke() }

    }

    // Must be set with setOnSureListener before the sure button is tapped; reading it unset throws
    // UninitializedPropertyAccessException.
    lateinit var listener: () -> Unit

    fun setOnSureListener(listener: () -> Unit) {
        this.listener = listener
    }

    override fun getViewLayoutId(): Int = R.layout.dialog_new_person

    init {
        applyGravityStyle(GravityEnum.HeightFullScreen)
        applyCancelable(true)

    }

    override fun createViewModelAndObserveLiveData() {
    }

    override fun init() {

        var coinnumber = arguments?.getString("coin")
        // context!! needs the dialog to be attached when init runs; a missing "coin" argument
        // leaves the text empty.
        var tf = Typeface.createFromAsset(context!!.assets, "DINCond-Bold.otf")
        tv_newperson_coin.setTypeface(tf)
        tv_newperson_coin.text = coinnumber


        ibSure.setOnClickListener { onSureClick(this, it) }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
