package com.galmeto.chatinput.bean

import android.content.Intent

class OperateAction(var title: String, var icon: Int, var intent: Intent) {
    companion object {
        /**
         * Key identifying the text-input action.
         */
        const val Action_Text = "action_input_text"
    }

}
