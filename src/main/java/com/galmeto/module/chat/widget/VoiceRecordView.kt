package com.galmeto.module.chat.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.galmeto.module.chat.R

/**
 * The voice recording overlay of the chat screen: a hint while recording, another once the finger
 * has slid far enough up that releasing cancels the recording.
 */
class VoiceRecordView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    private val tipText = TextView(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        setBackgroundResource(R.drawable.chat_voice_record_bg)
        tipText.setTextColor(Color.WHITE)
        tipText.gravity = Gravity.CENTER
        addView(tipText)
        reset()
    }

    fun showRecording() {
        tipText.setText(R.string.chat_voice_recording)
    }

    fun showCancelTip() {
        tipText.setText(R.string.chat_voice_cancel_tip)
    }

    fun reset() {
        tipText.text = ""
    }
}
