/*
 * Counts down to the next "watchLog" daily task and turns into an animated claim button when the
 * task's time is up. bindActivity has to run first: it fetches tasks through DailyTasksViewModel,
 * and each LiveData emission rebuilds and sorts taskList. An outside ticker then passes elapsed
 * seconds to onCountTick. updateCountDown compares those seconds with the head task's target
 * minutes and switches between the timer text and the webp. Tapping the webp asks the view model
 * to finish the head task. The completion emission goes to onTaskCompleted, which drops the head
 * and switches back to the timer. The two shown-flags make visibility change only when the mode
 * changes.
 */
package com.galmeto.live.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.quararen.ut.AppCache
import com.galmeto.base.bean.DailyTask
import com.galmeto.base.ext.doubleCheckClick
import com.galmeto.base.utils.Utility
import com.galmeto.base.widget.SimpleWebpView
import com.galmeto.live.R
import com.galmeto.live.room.dialog.DailyTasksViewModel
import kotlinx.android.synthetic.main.count_time_view.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.ArrayList
import java.util.Collections

class CountTimeView : RelativeLayout {
    /**
     * Set in bindActivity; the click handlers depend on it.
     */
    private lateinit var viewModel: DailyTasksViewModel
    /**
     * Stays null until the first emission and then holds only watchLog tasks; index 0 is always
     * the task being timed.
     */
    private var taskList: ArrayList<DailyTask.DailyTaskBean>? = null
    private var activity: FragmentActivity? = null
    private var isWebpShown = false
    private var isTimerShown = false
    private var countTimeText: String? = null
    /**
     * Also read by the delayed coroutine in updateVisibility.
     */
    private var remainingSeconds = 0L
    /**
     * A webp tap sets this to true and one completion sets it back to false, so each tap removes
     * at most one task.
     */
    private var canReceive = true

    /**
     * Built on first use and reused after that; the message comes from the bound activity.
     */
    private val toast by lazy {
        Toast.makeText(
            AppCache.getApp(),
            activity?.getString(R.string.receive_success),
            Toast.LENGTH_SHORT
        ).apply { setGravity(Gravity.CENTER, 0, 0) }
    }

    /**
     * This is lateinit, so an expiring task throws UninitializedPropertyAccessException if
     * setReceiveListener was never called.
     */
    lateinit var listener: (String) -> Unit


    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context)
    }

    /**
     * 更新倒计时信息。
     *
     * @param currentSeconds 当前秒数，用于计算剩余时间。
     */
    private fun updateCountDown(currentSeconds: Long) {
        // 检查任务列表是否为空，如果为空则直接返回
        taskList?.let { tasks ->
            // 如果任务列表为空，则隐藏当前视图
            if (tasks.isEmpty()) {
                if (visibility == VISIBLE) {
                    visibility = GONE
                }
                return
            }

            // 如果当前视图隐藏，则显示
            if (visibility == GONE) {
                visibility = VISIBLE
            }

            // 检查当前任务状态，如果是待领取状态，则更新视图为领取任务状态
            if (tasks[0].status == 1) {
                if (!isWebpShown) {
                    updateVisibility(isShowWebp = true, isFromTask = false)
                    isWebpShown = true
                    isTimerShown = false
                }
            } else {
                // 计算剩余时间，并保存到成员变量
                remainingSeconds = (tasks[0].target * 60) - currentSeconds

                // 如果剩余时间小于0，则表示时间已过，通知监听器并将任务状态置为1
                if (remainingSeconds < 0) {
                    // Only a status-0 task notifies the listener. Setting its status to 1 sends
                    // later ticks to the branch above, so the listener fires once.
                    if (tasks[0].status == 0) {
                        listener(tasks[0].flag)
                        updateVisibility(isShowWebp = true, isFromTask = false)
                        isWebpShown = true
                        isTimerShown = false
                        tasks[0].status = 1
                    }
                    return
                }

                // 如果剩余时间为0，则更新视图为领取任务状态
                if (remainingSeconds.toInt() == 0) {
                    if (!isWebpShown) {
                        updateVisibility(isShowWebp = true, isFromTask = false)
                        isWebpShown = true
                        isTimerShown = false
                    }
                } else {
                    // 如果当前未显示倒计时，则隐藏领取任务状态，显示时间状态
                    if (!isTimerShown) {
                        updateVisibility(isShowWebp = false, isFromTask = false)
                        isWebpShown = false
                        isTimerShown = true
                    }
                    // 更新剩余时间显示
                    countTimeText = Utility.secToTime2(remainingSeconds)
                    // The watchTimer tap toast reuses countTimeText.
                    tv_count_time.text = countTimeText
                }
            }
        }
    }

    private fun loadWatchTasks(data: DailyTask?) {
        if (data != null) {
            // Each emission replaces the list rather than adding to it.
            taskList = ArrayList()
            for (task in data.dailyTask) {
                if (task.type == "watchLog") {
                    taskList?.add(task)
                }
            }

            // An empty list skips sorting and stays non-null, so the next tick hides the view.
            if (taskList?.size == 0) return

            // Claimable tasks (status 1) come before status 0, and everything else sorts by
            // ascending status. Statuses [0,2,1] become [1,0,2].
            Collections.sort(taskList) { task1, task2 ->

                when {
                    task1.status == 0 && task2.status > 0 && task2.status < 2 -> return@sort 1
                    task1.status > 0 && task1.status < 2 && task2.status == 0 -> return@sort -1
                    task1.status > task2.status -> return@sort 1
                    task1.status < task2.status -> return@sort -1
                }
                0
            }
        }
    }

    private fun onTaskCompleted(task: DailyTask.DailyTaskBean?) {
        task?.apply {
            if (canReceive) {
                toast.show()
                // Removes the head no matter which task the emitted data describes.
                taskList?.removeAt(0)
                isWebpShown = false
                isTimerShown = true
                updateVisibility(false, true)
                canReceive = false
            }
        }
    }

    private fun updateVisibility(isShowWebp: Boolean, isFromTask: Boolean) {
        if (isShowWebp) {
            webp.visibility = VISIBLE
            watchTimer.visibility = GONE
            tv_count_time.visibility = GONE
        } else {
            webp.visibility = GONE
            if (isFromTask) {
                // Runs on the main thread after 1 s. By then updateCountDown may have recomputed
                // remainingSeconds for the new head, and the timer only appears if that value is
                // positive.
                GlobalScope.launch(Dispatchers.Main) {
                    delay(1000)
                    if (remainingSeconds > 0) {
                        watchTimer.visibility = VISIBLE
                        tv_count_time?.visibility = VISIBLE
                    }
                }
            } else {
                watchTimer.visibility = VISIBLE
                tv_count_time.visibility = VISIBLE
            }
        }
    }

    fun initView(context: Context?) {
        context?.let {
            LayoutInflater.from(it).inflate(R.layout.count_time_view, this, true)
            webp.loadRes(R.drawable.count_time)
            webp.setAutoPlay(true)
        }
    }

    fun bindActivity(activity: FragmentActivity?) {
        this.activity = activity
        // Scoping the ViewModel to the activity gives this view the same instance as other users
        // in that activity.
        viewModel = ViewModelProviders.of(activity!!).get(DailyTasksViewModel::class.java)
        viewModel.loadDailySilverTask()

        viewModel.dailySilverTaskLivedata.observe(activity) { data -> loadWatchTasks(data) }
        webp.doubleCheckClick {
            taskList?.let {
                canReceive = true
                // Claims the head task, which sorting puts first when it is claimable.
                viewModel.finishTask(it[0])
            }
        }
        watchTimer.doubleCheckClick {
            activity?.apply {
                // The message uses the last countdown text, which is null before the first timer
                // tick.
                val tips = String.format(getString(R.string.try_again_receive), countTimeText)
                Toast.makeText(AppCache.getApp(), tips, Toast.LENGTH_SHORT)
                    .apply { setGravity(Gravity.CENTER, 0, 0) }
                    .show()
            }

        }
        viewModel.finishTaskTaskLivedata.observe(activity) { data ->
            this.onTaskCompleted(data)
        }
    }

    /**
     * Ticks may arrive off the main thread, so they are posted to the UI thread. Before
     * bindActivity, activity is null and ticks are ignored.
     */
    fun onCountTick(currentSeconds: Long) {
        activity?.runOnUiThread {
            updateCountDown(currentSeconds)
        }
    }

    fun setReceiveListener(listener: (String) -> Unit) {
        this.listener = listener
    }

}
