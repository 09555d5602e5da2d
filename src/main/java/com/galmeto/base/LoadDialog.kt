/*
 * Translucent loading dialog with a title line that the back key or an outside touch can dismiss.
 * showOnce keeps an already visible dialog with the same title instead of re-showing it.
 */
package com.galmeto.base

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.widget.TextView

class LoadDialog(context: Context) : Dialog(context, R.style.TranslucentDialog) {
    init {
        setContentView(R.layout.dialog_progress)

        setCancelable(true)// 是否可以点击返回键 取消对话框
        setCanceledOnTouchOutside(true) // 是否可以点击外部取消对话框
    }

    fun show(title: String? = null) {
        findViewById<TextView>(R.id.loadingTitle).text = title
        show()
    }

    fun showOnce(title: String? = null) {
        val isCurTitle = TextUtils.equals(title, findViewById<TextView>(R.id.loadingTitle).text.toString())
        if (isShowing && isCurTitle) {
            return
        }
        // A different title while showing: dismiss, then show again with the new title.
        if (isShowing) {
            dismiss()
        }
        show(title)
    }

    override fun show() {
        super.show()
    }
}
