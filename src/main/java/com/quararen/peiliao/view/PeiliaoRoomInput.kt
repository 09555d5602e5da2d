/*
 * Chat input bar for a room with a text field, a send button and an emoji panel. The constructors
 * inflate the layout and start a KeyboardHeightProvider. Button clicks go through applyInputMode,
 * which tears down the old mode and then shows either the keyboard placeholder vKbTep or the emoji
 * panel rl_face_root. Keyboard height reports arrive only between ON_RESUME and ON_PAUSE, so the
 * view must be added as an observer to a Lifecycle. They size the placeholder, force TEXT mode and
 * notify editCallback. setFragmentManager must be called before the emoji pager can work.
 */
package com.quararen.peiliao.view

import android.app.Activity
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.quararen.peiliao.R
import com.quararen.peiliao.view.kb.KeyboardHeightObserver
import com.quararen.peiliao.view.kb.KeyboardHeightProvider
import com.galmeto.base.utils.Utility
import com.galmeto.emoji.EmotionKindViewPager

@NBSInstrumented
class PeiliaoRoomInput : RelativeLayout, TextWatcher, KeyboardHeightObserver, LifecycleObserver {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    /**
     * Only stored, because the pager setup uses the argument directly.
     */
    private var fragmentManager: FragmentManager? = null
    private var editCallback: RoomEditInpetCall? = null
    /**
     * Starts at NONE and is also forced to TEXT whenever a positive keyboard height arrives.
     */
    private var inputMode = InputMode.NONE
    /**
     * Set by a positive height reading and cleared by a later non-positive one, so onKeyboardShown
     * fires once per keyboard show.
     */
    private var keyboardShown = false
    /**
     * Offset taken from the last negative height reading and subtracted from later non-negative
     * readings.
     */
    private var keyboardHeight = 0
    private lateinit var keyboardHeightProvider: KeyboardHeightProvider

    enum class InputMode {
        TEXT, VOICE, EMOTICON, MORE, VIDEO, GIFT, NONE
    }

    fun getInputMode(): InputMode {
        return this.inputMode
    }

    fun getEditCallback(): RoomEditInpetCall? {
        return this.editCallback
    }

    fun initView() {
        LayoutInflater.from(context).inflate(R.layout.peiliao_chat_input_room, this)
        // The context must be an Activity or construction throws ClassCastException.
        keyboardHeightProvider = KeyboardHeightProvider(context as Activity)
        // The start is posted to the UI thread, so it runs after the constructor returns.
        post {
            keyboardHeightProvider.start()
        }
        this.findViewById<EditText>(R.id.input).addTextChangedListener(this)
        // Sends the text and reports the panel closed, or skips both when no callback is set. In
        // either case it then hides the keyboard and clears the field.
        this.findViewById<ImageButton>(R.id.btn_send).setOnClickListener {
            if (this.getEditCallback() != null) {
                this.getEditCallback()?.onMessageSend(findViewById<EditText>(R.id.input).text.toString())
                this.getEditCallback()?.onPanelClosed()
            }
            Utility.closeKeybord(findViewById<EditText>(R.id.input), getContext())
            findViewById<EditText>(R.id.input).setText("")
        }
        this.findViewById<EditText>(R.id.input).setOnClickListener {
            applyInputMode(InputMode.TEXT)
        }
        this.findViewById<ImageButton>(R.id.btn_keyboard).setOnClickListener {
            applyInputMode(InputMode.TEXT)
        }
        this.findViewById<ImageButton>(R.id.btnEmoticon).setOnClickListener {
            // Acts as a toggle, so pressing it while the emoji panel is open returns to text
            // input.
            applyInputMode(if (this.getInputMode() == InputMode.EMOTICON) InputMode.TEXT else InputMode.EMOTICON)
        }
    }

    private fun applyInputMode(mode: InputMode) {
        // Repeated clicks on the active mode do nothing, which keeps the keyboard from being
        // reopened.
        if (mode == inputMode) {
            return
        }

        // Must run before inputMode is reassigned, because leaveCurrentMode switches on the old
        // mode.
        leaveCurrentMode()
        val previousMode = inputMode
        inputMode = mode

        when (mode) {
            InputMode.TEXT -> {
                // Keyboard and placeholder appear only if the field takes focus, otherwise
                // inputMode is TEXT with nothing shown.
                if (findViewById<EditText>(R.id.input).requestFocus()) {
                    Utility.openKeybord(findViewById<EditText>(R.id.input), context)
                    findViewById<View>(R.id.vKbTep).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rl_face_root).visibility = View.GONE
                }
            }
            InputMode.EMOTICON -> {
                findViewById<RelativeLayout>(R.id.rl_face_root).visibility = View.VISIBLE
                Utility.closeKeybord(findViewById<EditText>(R.id.input), context)
                findViewById<View>(R.id.vKbTep).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rl_face_root).visibility = View.VISIBLE
            }
            else -> {
                Utility.closeKeybord(findViewById<EditText>(R.id.input), context)
                findViewById<View>(R.id.vKbTep).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rl_face_root).visibility = View.GONE
                // For example, EMOTICON to NONE fires onPanelClosed, while TEXT to NONE does not.
                if (previousMode != InputMode.TEXT) {
                    editCallback?.onPanelClosed()
                }
            }
        }
    }

    private fun leaveCurrentMode() {
        when (inputMode) {
            InputMode.TEXT -> {
                Utility.closeKeybord(findViewById<EditText>(R.id.input), context)
                editCallback?.apply {

                }
                // Dropping focus lets a later click on the field or TEXT request focus again.
                findViewById<EditText>(R.id.input).clearFocus()
            }
            InputMode.EMOTICON -> {
                findViewById<RelativeLayout>(R.id.rl_face_root).visibility = View.GONE
            }
            else -> {}
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        keyboardHeightProvider.close()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        // Height changes are ignored while paused until ON_RESUME reattaches this view.
        keyboardHeightProvider.setKeyboardHeightObserver(null)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        keyboardHeightProvider.setKeyboardHeightObserver(this)
    }

    private fun updateInputMode(mode: InputMode) {
        inputMode = mode
    }

    private fun handleKeyboardHeight(height: Int) {
        // For example, a reading of -48 stores -48 and changes nothing else. A later 900 becomes
        // 900 - (-48) = 948 and shows the placeholder.
        var heightValue = height

        // A negative reading is kept as the offset subtracted from later readings
        if (heightValue < 0) {
            keyboardHeight = heightValue
        } else {
            heightValue -= keyboardHeight
        }

        if (heightValue > 0) {
            val layoutParams = findViewById<View>(R.id.vKbTep).layoutParams
            // Only a zero height is replaced, so the first positive reading fixes the placeholder
            // size and later heights are not applied.
            if (layoutParams.height == 0) {
                layoutParams.height = heightValue
                findViewById<View>(R.id.vKbTep).layoutParams = layoutParams
            }
            findViewById<RelativeLayout>(R.id.rl_face_root).visibility = View.GONE
            findViewById<View>(R.id.vKbTep).visibility = View.VISIBLE
            inputMode = InputMode.TEXT
            editCallback?.apply {
                if (!keyboardShown) {
                    editCallback?.onKeyboardShown()
                }
            }
            keyboardShown = true
        } else if ((inputMode == InputMode.TEXT || inputMode == InputMode.NONE) && keyboardShown) {
            keyboardShown = false
            editCallback?.onPanelClosed()
            findViewById<View>(R.id.vKbTep).visibility = View.GONE
        }
    }

    /**
     * Implemented by the host to receive send, keyboard-shown and panel-closed events.
     */
    interface RoomEditInpetCall {
        fun onModeChanged(newMode: InputMode)
        fun onKeyboardShown()
        fun onPanelClosed()
        fun onMessageSend(text: String)
    }

    override fun afterTextChanged(s: Editable?) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * Called by KeyboardHeightProvider while this view is registered as its observer, and the
     * orientation argument is ignored.
     */
    override fun onKeyboardHeightChanged(height: Int, orientation: Int) {
        handleKeyboardHeight(height)
    }

    fun changeInputMode(mode: InputMode) {
        // Unlike applyInputMode, this opens the keyboard even when the mode is already TEXT.
        if (mode == InputMode.TEXT && findViewById<EditText>(R.id.input).requestFocus()) {
            Utility.openKeybord(findViewById<EditText>(R.id.input), context)
        }
        this.applyInputMode(mode)
    }

    fun setFragmentManager(fragmentManager: FragmentManager) {
        this.fragmentManager = fragmentManager
        // Binds the emoji pager to the input field, and !! throws if the layout has no emotionV.
        findViewById<EmotionKindViewPager>(R.id.emotionV)!!.setupPager(fragmentManager, findViewById<EditText>(R.id.input))
    }

    fun setEditCallback(editCallback: RoomEditInpetCall?) {
        this.editCallback = editCallback
    }

}
