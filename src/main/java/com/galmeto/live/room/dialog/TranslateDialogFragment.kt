/*
 * Shows a chat message's sender name, level and text in a centered dialog that back or outside
 * taps cannot cancel. The dialog also offers to translate the text, report the sender, or close.
 * newInstance packs the four values into arguments, and init reads them back and wires the three
 * click handlers. Translation and reporting go through UserReposity's Rx streams, and each result
 * is shown in place or as a toast.
 */
package com.galmeto.live.room.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.idialog.BaseDialogFragment
import com.quararen.idialog.gravity.GravityEnum
import com.quararen.ut.AppCache
import com.galmeto.base.bean.TranslateBean
import com.galmeto.base.dialog.ItemListDialog
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity
import com.galmeto.base.utils.TranslateManager
import com.galmeto.live.R
import com.galmeto.live.view.CommonLevelView

class TranslateDialogFragment : BaseDialogFragment() {
    init {
        applyCancelable(false)
        applyGravityStyle(GravityEnum.Center)
    }

    companion object{
        /**
         * Values travel in the arguments bundle, which the framework restores when it recreates
         * the fragment; the plain fields below are not restored.
         */
        fun newInstance(uid:String, name:String, content:String,level:Int):TranslateDialogFragment{
            val fragment = TranslateDialogFragment()
            val bundle = Bundle()
            bundle.putString("name",name)
            bundle.putString("content",content)
            bundle.putString("uid",uid)
            bundle.putInt("level",level)
            fragment.arguments=bundle
            return fragment
        }
    }
    /**
     * These defaults stay in effect when arguments are missing or lack a key: empty strings, and
     * level 1.
     */
    var name = ""
    var content = ""
    var level = 1
    var uid = ""

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_translate
    }

    @SuppressLint("CheckResult")
    override fun init() {
        arguments?.let {
            name = it.getString("name","")
            content = it.getString("content", "")
            uid=it.getString("uid","")
            level=it.getInt("level",1)
        }
        requireView().findViewById<TextView>(R.id.tvChatName).text = name
        requireView().findViewById<TextView>(R.id.tvChatContent).text = content
        requireView().findViewById<CommonLevelView>(R.id.levelView).setLevel(level)
        requireView().findViewById<TextView>(R.id.tvTrans).setOnClickListener {
            onTranslateClick(it)
        }
        requireView().findViewById<TextView>(R.id.tvReport).setOnClickListener {
            onReportClick(this,it)
        }
        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            onCloseClick(it)
        }
    }

    private fun onTranslateClick(target:View){
        // Shows a "..." placeholder while the request is in flight, making the content view
        // visible in case it was hidden.
        requireView().findViewById<TextView>(R.id.tvChatContent).run {
            visibility = View.VISIBLE
            text = "..."
        }
        val language = TranslateManager.getTargetLanguage()
        // Only the filtered copy is sent, and content itself is not changed, so every request
        // starts from the original message.
        val text = TranslateManager.filterExpression(content)
        ReposityManager.getInstance().obtainRepository(UserReposity::class.java).translate(language, text)
            .subscribe({
                // The response can arrive after the view is destroyed, and requireView would then
                // throw, so success is applied only while a view exists.
                if (view != null) onTranslateSuccess(it)
            },{
                // The error path needs no view because it only toasts through the application
                // context.
                onTranslateError(it)
            })
    }

    private fun onTranslateSuccess(bean:TranslateBean){
        // After one successful translation the button is disabled, so the translated text cannot
        // be sent again.
        requireView().findViewById<TextView>(R.id.tvTrans).isEnabled = false
        requireView().findViewById<TextView>(R.id.tvChatContent).text = bean.targetText
    }

    private fun onTranslateError(t:Throwable){
        t.message?.asToast(AppCache.getApp())
    }

    private fun onReportClick(translateDialog: TranslateDialogFragment, target:View){
        // The report list opens on the parent's fragment manager, so it is shown alongside this
        // dialog rather than inside it.
        val fragment = ItemListDialog.newInstance(ConstantCacha.repostList)
        fragment.show(translateDialog.parentFragmentManager)
        fragment.setDefaultListener(object :BaseDialogListener {
            override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                // With no logged-in user info, choosing an item sends nothing.
                val userInfo = UserInfoManager.getUserInfo()
                if (null != userInfo) {
                    ReposityManager.getInstance().obtainRepository(UserReposity::class.java)
                        .reportUser(userInfo.uid.toInt(),uid.toInt(),content,"false")
                        .subscribe({
                            onReportSuccess(it)
                        },{
                            onReportError(it)
                        })
                }

            }

            override fun onDialogNegativeClick(dialog: DialogFragment, any: Any) {

            }

            override fun onDismiss(dialog: DialogFragment, any: Any) {

            }
        })

    }

    /**
     * The server's reply is ignored, and the toast uses the application context, so it still
     * appears after this dialog is gone.
     */
    private fun onReportSuccess(r:Any){
        AppCache.getApp().resources.getString(R.string.tip_report_success).asToast(AppCache.getApp())
    }

    private fun onReportError(t:Throwable){
        t.message?.asToast(AppCache.getApp())
    }

    private fun onCloseClick(target:View){
        // The close icon is the way out, because the dialog was made non-cancelable in init.
        dismiss()
    }

    override fun createViewModelAndObserveLiveData() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
