/*
 * Asks for a room password in a centered, cancelable dialog. A TextWatcher spaces out the typed
 * characters. Confirm strips the spaces and passes the result to the listener only when it has 6
 * to 8 characters; otherwise a toast is shown and the dialog stays open.
 */
package com.galmeto.base.dialog

import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import com.quararen.idialog.BaseDialogFragment
import com.quararen.idialog.gravity.GravityEnum
import com.galmeto.base.R

/**
Describe:密码输入类Dialog
 */
class SecretDialog : BaseDialogFragment() {
   override fun createViewModelAndObserveLiveData() {}

   init {
      applyGravityStyle(GravityEnum.Center)
      applyCancelable(true)
   }

   override fun getViewLayoutId(): Int {
      return R.layout.dialog_room_secret
   }

   override fun init() {
      requireView().findViewById<Button>(R.id.btnConfirm).setOnClickListener {
         // Removing spaces undoes the watcher's padding. For example, "1 2 3 4 5 6 " becomes
         // "123456", length 6, which passes the check.
         val secret = requireView().findViewById<EditText>(R.id.secret_pwd).text.toString().replace(" ", "")
         if (secret.length > 5 && secret.length < 9) {
            mDefaultListener?.onDialogPositiveClick(this, secret)
            dismiss()
         } else {
            context?.let {
               Toast.makeText(it, R.string.secret_pwd_4,Toast.LENGTH_SHORT).show()
            }
         }
      }
      requireView().findViewById<Button>(R.id.btnCancel).setOnClickListener { dismiss() }
      requireView().findViewById<EditText>(R.id.secret_pwd).setCursorVisible(false);
      // Shows each typed character followed by a space; deleting removes the character and its space
      requireView().findViewById<EditText>(R.id.secret_pwd).addTextChangedListener(object : TextWatcher {
         override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
             // sb keeps the text as it was before the edit, which the deletion branch trims.
             sb = s.toString()
         }

         override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            val len = sb.length
            // count 0 means a deletion. For "1 2 ", deleting the trailing space leaves sb as "1 2
            // ", so substring(0, 2) sets "1 ". Each setText re-enters this watcher, and the nested
            // call reports the whole new text as its count, e.g. 2 for "1 ", which matches no
            // branch.
            if (count == 0) {
                if (len > 1) {
                    requireView().findViewById<EditText>(R.id.secret_pwd).setText(sb.substring(0,len-2))
                } else if(len == 1) {
                   requireView().findViewById<EditText>(R.id.secret_pwd).setText("")
                }
            }
            if (count == 1) {
               requireView().findViewById<EditText>(R.id.secret_pwd).setText(s.toString() + " ")
            }
         }

         override fun afterTextChanged(s: Editable?) {
            // Keeps the cursor at the end of the text after every change, including the nested
            // ones caused by setText.
            requireView().findViewById<EditText>(R.id.secret_pwd).setSelection(requireView().findViewById<EditText>(R.id.secret_pwd).getText().toString().length)
         }

         private var sb: String = ""
      })
   }
}
