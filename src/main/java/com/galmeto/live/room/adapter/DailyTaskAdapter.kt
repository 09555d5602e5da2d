/*
 * Binds each DailyTask.DailyTaskBean to an item_daily_task row in a BaseQuickAdapter list. From
 * the task's type string and status code, it picks the reward text, the button label, the button's
 * enabled state and its click target. convert branches on type. Recharge, attention, SendGrab,
 * GameWin and unrecognised types take progress from complete over target. watchLog instead uses
 * the constructor's watchTime through computeProgress. Status 1 rows pass the bean to
 * beanListener. SendGrab and GameWin rows in status 0 pass the type to listener, which
 * bindListener must set before such a click. The progress bar and percent label are written last,
 * from whichever branch ran.
 */
package com.galmeto.live.room.adapter

import android.text.Html
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.bean.DailyTask
import com.galmeto.live.R

/**
 * 任务列表Adapter
 */
private const val TASK_RECHARGE = "recharge"
/**
 * Type strings compared exactly against item.type in convert; the match is case-sensitive, so a
 * type differing only in case, or any other string, falls to the final else branch.
 */
private const val TASK_ATTENTION = "attention"
private const val TASK_WATCH_LOG = "watchLog"
private const val TASK_SEND_GRAB = "SendGrab"
private const val TASK_WIN_GRAB = "GameWin"
/**
 * watchTime is a val fixed for the adapter's lifetime, so watchLog rows reflect only the value
 * given at construction, while every other type reads progress from each bean.
 */
class DailyTaskAdapter(val watchTime: Long) :
        BaseQuickAdapter<DailyTask.DailyTaskBean,BaseViewHolder>(R.layout.item_daily_task, ArrayList()) {
    //控制领取奖励
    var beanListener: ((DailyTask.DailyTaskBean)->Unit)? = null
    //控制充值，关注等跳转
    var flagListener: ((String)->Unit)? = null
    //控制前往充值，前往送礼物等跳转
    lateinit var listener: (String)->Unit

    /**
     * Sets the lateinit listener, which is read only when a SendGrab or GameWin row in status 0 is
     * clicked; such a click before this call throws UninitializedPropertyAccessException. The
     * nullable beanListener and flagListener are assigned directly and skipped silently while
     * null.
     */
    fun bindListener(listener: (String) -> Unit){
        this.listener = listener
    }

    /**
     * Percent of the watch target reached, capped at 100. watchTime / 60 is Long division, so 1830
     * becomes 30 before the float conversion; with target 20 that is 30 / 20 * 100 = 150, clamped
     * to 100. A zero target gives Infinity, which the cap also turns into 100, while 0 minutes
     * over a target of 0 gives NaN, which toInt turns into 0.
     */
    private fun computeProgress(bean: DailyTask.DailyTaskBean): Int {
        // whole minutes watched
        val watchTimes: Float = (watchTime / 60).toFloat()
        var percent: Float = watchTimes / bean.target * 100
        if (percent > 100f) percent = 100f
        return percent.toInt()
    }
    /**
     * Runs on every bind, recycled rows included, so the button state a row shows comes only from
     * what this call sets; for types other than watchLog a status outside 0 to 2 leaves the button
     * exactly as the previous binding left it.
     */
    override fun convert(helper: BaseViewHolder, item: DailyTask.DailyTaskBean) {
        helper.itemView.findViewById<TextView>(R.id.tvTittle).text = item.desc
        // Assigned in every branch of the when below, which lets it be declared without an
        // initializer and read after the when.
        var progress:Int
        when (item.type) {
            TASK_RECHARGE -> {
                // Not capped, unlike computeProgress: complete 3 of target 2 gives 150, and a
                // target of 0 makes the Infinity become Int.MAX_VALUE through toInt.
                progress = (item.complete.toFloat() / item.target * 100).toInt()
                helper.setVisible(R.id.ivSmallCoin,true)
                // Html.fromHtml turns the bounty label plus a red font span into styled text;
                // coin-rewarding tasks show the small coin icon next to a bare coin amount.
                helper.setText(R.id.tvTaskDesc, Html.fromHtml(helper.itemView.context.getString(R.string.bounty) + "<font color='#FF4444'>" + item.coin + "</font>"))
                when (item.status) {
                    // Status 0 means the target is not reached, so the button is disabled and
                    // labelled not achieved.
                    0 -> {
                        helper.itemView.findViewById<Button>(R.id.btnStatus)
                            .text = helper.itemView.context.getString(R.string.not_achieved)
                        helper.itemView.findViewById<Button>(R.id.btnStatus).isEnabled = false
                        helper.itemView.findViewById<Button>(R.id.btnStatus)
                            .setOnClickListener { flagListener?.invoke("$item.flag") }
                    }
                    // Status 1 is claimable: the enabled button hands the whole bean to
                    // beanListener, which does nothing if it was never set.
                    1 -> {
                        helper.itemView.findViewById<Button>(R.id.btnStatus)
                            .text = helper.itemView.context.getString(R.string.receiving)
                        helper.itemView.findViewById<Button>(R.id.btnStatus).isEnabled = true
                        helper.itemView.findViewById<Button>(R.id.btnStatus)
                            .setOnClickListener { beanListener?.invoke(item) }
                    }
                    // Status 2 is already claimed; any click listener from an earlier binding
                    // stays attached, but a disabled button does not deliver clicks to it.
                    2 -> {
                        helper.itemView.findViewById<Button>(R.id.btnStatus)
                            .text = helper.itemView.context.getString(R.string.received)
                        helper.itemView.findViewById<Button>(R.id.btnStatus).isEnabled = false
                    }
                }
            }
            TASK_ATTENTION -> {
                progress = (item.complete.toFloat() / item.target * 100).toInt()
                // Attention rewards experience rather than coins, so the coin icon is hidden and
                // the exp amount is followed by the experience string.
                helper.setVisible(R.id.ivSmallCoin,false)
                helper.setText(R.id.tvTaskDesc, Html.fromHtml(helper.itemView.context.getString(R.string.bounty) + "<font color='#FF4444'>" + item.exp + helper.itemView.context.getString(R.string.experience) + "</font>"))
                when (item.status) {
                    0 -> {
                        helper.itemView.findViewById<Button>(R.id.btnStatus)
                            .text = helper.itemView.context.getString(R.string.not_achieved)
                        helper.itemView.findViewById<Button>(R.id.btnStatus).isEnabled = false
                        helper.itemView.findViewById<Button>(R.id.btnStatus)
                            .setOnClickListener { flagListener?.invoke("$item.flag") }
                    }
                    1 -> {
                        helper.itemView.findViewById<Button>(R.id.btnStatus)
                            .text = helper.itemView.context.getString(R.string.receiving)
                        helper.itemView.findViewById<Button>(R.id.btnStatus).isEnabled = true
                        helper.itemView.findViewById<Button>(R.id.btnStatus)
                            .setOnClickListener { beanListener?.invoke(item) }
                    }
                    2 -> {
                        helper.itemView.findViewById<Button>(R.id.btnStatus)
                            .text = helper.itemView.context.getString(R.string.received)
                        helper.itemView.findViewById<Button>(R.id.btnStatus).isEnabled = false
                    }
                }
            }
            // Ignores item.complete and takes progress from the constructor's watchTime instead.
            TASK_WATCH_LOG -> {
                progress = computeProgress(item)
                helper.setVisible(R.id.ivSmallCoin,true)
                helper.setText(R.id.tvTaskDesc, Html.fromHtml(helper.itemView.context.getString(R.string.bounty) + "<font color='#FF4444'>" + item.coin + "</font>"))
                // For watchLog, the locally computed progress decides first. At 100 the row is
                // claimable whatever the status says, unless the status is 2. For example, status
                // 0 with watchTime 3600 against a target of 30 gives 60 / 30 * 100 = 200, capped
                // to 100, and shows an enabled claim button.
                if (progress == 100) {
                    helper.itemView.findViewById<Button>(R.id.btnStatus)
                        .text = helper.itemView.context.getString(R.string.receiving)
                    helper.itemView.findViewById<Button>(R.id.btnStatus).isEnabled = true

                    // Overrides the label and enabled state set just above; the beanListener
                    // attached below stays set but does not fire while the button is disabled.
                    if (item.status == 2) {
                        helper.itemView.findViewById<Button>(R.id.btnStatus)
                            .text = helper.itemView.context.getString(R.string.received)
                        helper.itemView.findViewById<Button>(R.id.btnStatus).isEnabled = false
                    }
                    helper.itemView.findViewById<Button>(R.id.btnStatus)
                        .setOnClickListener { beanListener?.invoke(item) }
                } else {
                    // Below 100 the status code decides, with the same labels and click targets as
                    // the recharge branch.
                    when(item.status) {
                        0 -> {
                            helper.itemView.findViewById<Button>(R.id.btnStatus).isEnabled = false
                            helper.itemView.findViewById<Button>(R.id.btnStatus)
                                .text = helper.itemView.context.getString(R.string.not_achieved)
                            helper.itemView.findViewById<Button>(R.id.btnStatus)
                                .setOnClickListener { flagListener?.invoke("$item.flag") }
                        }
                        1 -> {
                            helper.itemView.findViewById<Button>(R.id.btnStatus)
                                .text = helper.itemView.context.getString(R.string.receiving)
                            helper.itemView.findViewById<Button>(R.id.btnStatus).isEnabled = true
                            helper.itemView.findViewById<Button>(R.id.btnStatus)
                                .setOnClickListener { beanListener?.invoke(item) }
                        }
                        2 -> {
                            helper.itemView.findViewById<Button>(R.id.btnStatus)
                                .text = helper.itemView.context.getString(R.string.received)
                            helper.itemView.findViewById<Button>(R.id.btnStatus).isEnabled = false
                        }
                        else -> {
                            if (progress == 100) {
                                helper.itemView.findViewById<Button>(R.id.btnStatus)
                                    .text = helper.itemView.context.getString(R.string.receiving)
                                helper.itemView.findViewById<Button>(R.id.btnStatus).isEnabled = true
                                helper.itemView.findViewById<Button>(R.id.btnStatus)
                                    .setOnClickListener { beanListener?.invoke(item) }
                            } else {
                                helper.itemView.findViewById<Button>(R.id.btnStatus).isEnabled = false
                                helper.itemView.findViewById<Button>(R.id.btnStatus)
                                    .text = helper.itemView.context.getString(R.string.not_achieved)
                            }
                        }
                    }
                }
            }
            TASK_SEND_GRAB -> {
                progress = (item.complete.toFloat() / item.target * 100).toInt()
                // Experience reward, so the coin icon is hidden, as for attention.
                helper.setVisible(R.id.ivSmallCoin,false)
                helper.setText(R.id.tvTaskDesc, Html.fromHtml(helper.itemView.context.getString(R.string.bounty) + "<font color='#FF4444'>" + item.exp + helper.itemView.context.getString(R.string.experience) + "</font>"))
                // Here status 0 is actionable instead of disabled: the go-to-complete button
                // passes item.type, that is SendGrab, to listener.
                when(item.status) {
                    0 -> {
                        helper.itemView.findViewById<Button>(R.id.btnStatus)
                            .text = helper.itemView.context.getString(R.string.go_to_complete)
                        helper.itemView.findViewById<Button>(R.id.btnStatus).isEnabled = true
                        helper.itemView.findViewById<Button>(R.id.btnStatus)
                            .setOnClickListener { listener.invoke(item.type) }
                    }
                    1-> {
                        helper.itemView.findViewById<Button>(R.id.btnStatus)
                            .text = helper.itemView.context.getString(R.string.receiving)
                        helper.itemView.findViewById<Button>(R.id.btnStatus).isEnabled = true
                        helper.itemView.findViewById<Button>(R.id.btnStatus)
                            .setOnClickListener { beanListener?.invoke(item) }
                    }
                    2-> {
                        helper.itemView.findViewById<Button>(R.id.btnStatus)
                            .text = helper.itemView.context.getString(R.string.received)
                        helper.itemView.findViewById<Button>(R.id.btnStatus).isEnabled = false
                    }
                }
            }
            TASK_WIN_GRAB -> {
                progress = (item.complete.toFloat() / item.target * 100).toInt()
                // Same button logic as SendGrab, but it rewards coins, so the coin icon shows and
                // coin replaces exp in the text.
                helper.setVisible(R.id.ivSmallCoin,true)
                helper.setText(R.id.tvTaskDesc, Html.fromHtml(helper.itemView.context.getString(R.string.bounty) + "<font color='#FF4444'>" + item.coin + "</font>"))
                when(item.status) {
                    0-> {
                        helper.itemView.findViewById<Button>(R.id.btnStatus)
                            .text = helper.itemView.context.getString(R.string.go_to_complete)
                        helper.itemView.findViewById<Button>(R.id.btnStatus).isEnabled = true
                        helper.itemView.findViewById<Button>(R.id.btnStatus)
                            .setOnClickListener { listener.invoke(item.type) }
                    }
                    1-> {
                        helper.itemView.findViewById<Button>(R.id.btnStatus)
                            .text = helper.itemView.context.getString(R.string.receiving)
                        helper.itemView.findViewById<Button>(R.id.btnStatus).isEnabled = true
                        helper.itemView.findViewById<Button>(R.id.btnStatus)
                            .setOnClickListener { beanListener?.invoke(item) }
                    }
                    2-> {
                        helper.itemView.findViewById<Button>(R.id.btnStatus)
                            .text = helper.itemView.context.getString(R.string.received)
                        helper.itemView.findViewById<Button>(R.id.btnStatus).isEnabled = false
                    }
                }
            }
            else -> {
                progress = (item.complete.toFloat() / item.target * 100).toInt()
                // A coin of exactly 0 selects the experience reward text; any other coin value,
                // negatives included, shows the coin amount with the string_new_person_coin
                // suffix.
                if (item.coin == 0) {
                    //新手任务使用exp
                    helper.setText(R.id.tvTaskDesc, Html.fromHtml(helper.itemView.context.getString(R.string.bounty) + "<font color='#FF4444'>" + item.exp + helper.itemView.context.getString(R.string.experience) + "</font>"))
                } else {
                    helper.setText(R.id.tvTaskDesc, Html.fromHtml(helper.itemView.context.getString(R.string.bounty) + "<font color='#FF4444'>" + item.coin + helper.itemView.context.getString(R.string.string_new_person_coin) + "</font>"))
                }
                when (item.status) {
                    0 -> {
                        helper.itemView.findViewById<Button>(R.id.btnStatus)
                            .text = helper.itemView.context.getString(R.string.not_achieved)
                        helper.itemView.findViewById<Button>(R.id.btnStatus).isEnabled = false
                        helper.itemView.findViewById<Button>(R.id.btnStatus)
                            .setOnClickListener { flagListener?.invoke("$item.flag") }
                    }
                    1-> {
                        helper.itemView.findViewById<Button>(R.id.btnStatus)
                            .text = helper.itemView.context.getString(R.string.receiving)
                        helper.itemView.findViewById<Button>(R.id.btnStatus).isEnabled = true
                        helper.itemView.findViewById<Button>(R.id.btnStatus)
                            .setOnClickListener { beanListener?.invoke(item) }
                    }
                    2-> {
                        helper.itemView.findViewById<Button>(R.id.btnStatus)
                            .text = helper.itemView.context.getString(R.string.received)
                        helper.itemView.findViewById<Button>(R.id.btnStatus).isEnabled = false
                    }

                }
            }
        }
        // Written after the when so every type shares the same bar and label; the label prints the
        // raw int, so an uncapped 150 from the complete over target branches appears as 150%.
        helper.itemView.findViewById<ProgressBar>(R.id.pbTaskProgress).progress = progress
        helper.itemView.findViewById<TextView>(R.id.tvTaskProgress).text = "$progress%"


    }
}
