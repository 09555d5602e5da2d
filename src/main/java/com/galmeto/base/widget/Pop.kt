/*
 * Popup menu with report and blacklist entries for one target user. Construction inflates the
 * content and sets wrap-content size, no focus and dismissal on outside touch; setData must run
 * before the entries do anything, since it creates the activity-scoped BlackReportViewModel and
 * attaches both click listeners. Each entry runs its action and then dismisses the popup.
 */
package com.galmeto.base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.galmeto.base.R
import com.galmeto.base.widget.dialog.BlackReportViewModel

class Pop(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : PopupWindow(context, attrs, defStyleAttr), LifecycleObserver {
    private var targetUid: String? = null
    /**
     * Set by the caller; the report entry invokes it if present and dismisses either way.
     */
    var reportFun: (() -> Unit)? = null
    private var activity: FragmentActivity? = null
    private var supportFragmentManager: FragmentManager? = null
    /**
     * Unset until setData runs; reading it earlier throws.
     */
    lateinit var blackReportVm: BlackReportViewModel

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)



    init {
        init(context)
    }

    fun init(context: Context) {
        setContentView(LayoutInflater.from(context).inflate(R.layout.pop_more_view, null))
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = false
        isOutsideTouchable = true
    }

    /**
     * Updates the stored id only; the listeners attached in setData keep the id they were given
     * there.
     */
    fun modify(targetUid: String) {
        this.targetUid = targetUid
    }

    fun setData(targetUid: String, activity: FragmentActivity, supportFragmentManager: FragmentManager) {
        this.targetUid = targetUid
        this.activity = activity
        this.supportFragmentManager = supportFragmentManager

        blackReportVm = ViewModelProviders.of(activity).get(BlackReportViewModel::class.java)

        blackReportVm.dissMissLiveData.observe(activity, Observer {
        })
        contentView.findViewById<TextView>(R.id.tv_inform).setOnClickListener {
            reportFun?.invoke()
            dismiss()
        }

        contentView.findViewById<TextView>(R.id.tv_blacklist).setOnClickListener {
            // Uses the setData argument, which must be a decimal integer string or parseInt throws
            // before dismiss is reached.
            blackReportVm.optionBlackList(Integer.parseInt(targetUid))
            dismiss()
        }

    }

    companion object {
        fun newInstance(context: Context): Pop {
            return Pop(context)
        }
    }

}
