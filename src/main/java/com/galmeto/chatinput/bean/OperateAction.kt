package com.galmeto.chatinput.bean

import android.content.Intent

class OperateAction(var title: String, var icon: Int, var intent: Intent) {

    /** The send-text action the input bar reports when its send button is pressed. */
    constructor() : this("", 0, Intent(Action_Text))

    companion object {
        /**
         * Key identifying the text-input action.
         */
        const val Action_Text = "action_input_text"
    }

}
