/*
 * Shows official messages as list rows. For each item, the adapter's convert hands the bean to its
 * view holder. The holder fills in the title and a formatted time, shows or hides the detail
 * button, and registers a click on the content view. Views are found by id once and then kept in a
 * per-holder map, so later binds of the same row reuse them. Times are shown as the clock time
 * alone for today, with the yesterday string in front for the day before, and as the full date
 * otherwise.
 */
package com.galmeto.module.chat.office

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.ut.AppCache
import com.galmeto.base.bean.OfficialMsgBean
import com.galmeto.module.chat.R
import kotlinx.android.extensions.LayoutContainer
import java.text.SimpleDateFormat
import java.util.Calendar

class OfficialMessageAdapter : BaseQuickAdapter<OfficialMsgBean, OfficialMessageAdapter.OfficialViewHolder>(R.layout
    .chat_official_message_item, mutableListOf()
) {

    override fun convert(holder: OfficialViewHolder?, item: OfficialMsgBean?) {
        holder?.bind(item)
    }

    inner class OfficialViewHolder(override val containerView: View?) : BaseViewHolder(containerView), LayoutContainer {

        fun bind(bean: OfficialMsgBean?) {
            bean?.let {
                findView<TextView>(R.id.contentTv)!!.text = it.title
                // init_time is treated as seconds. Multiplying by 1000L turns it into epoch
                // milliseconds, and the L keeps the product a Long.
                findView<TextView>(R.id.timeTv)!!.text = formatTime(it.init_time * 1000L)

                // The detail button is shown only when the bean allows details and href is
                // non-empty. Both branches set visibility, so a recycled row never keeps the
                // previous item's state.
                if (!it.isIs_show_detail || TextUtils.isEmpty(it.href)) {
                    findView<TextView>(R.id.detailBtn)!!.visibility = View.GONE
                } else {
                    findView<TextView>(R.id.detailBtn)!!.visibility = View.VISIBLE
                }

                // The click is reported through the adapter's child-click listener, not handled
                // here.
                addOnClickListener(R.id.contentView)
            }
        }

        /**
         * The result depends only on year and day-of-year, not on elapsed hours. For example, with
         * today as day 100, a message from day 99 of the same year gives dayCount 1 and
         * "yesterday" plus HH:mm. Day 100 gives 0, which shows HH:mm only. A message from the
         * previous year falls to the full date, even across a single midnight.
         */
        private fun formatTime(time: Long) : String {

            val now = Calendar.getInstance().also {
                it.timeInMillis = time
            }

            val today = Calendar.getInstance()
            val y = now[Calendar.YEAR]
            val e = now[Calendar.DAY_OF_YEAR]
            val y2 = today[Calendar.YEAR]
            val d2 = today[Calendar.DAY_OF_YEAR]
            now.clear()
            today.clear()
            // A future timestamp in the same year makes dayCount negative. That value passes the
            // <= 1 test and lands in the else branch, which also shows the full date.
            val dayCount = d2 - e
            // days since the message within the current year, -1 when it is older or in another year
            val flag = if ((y2 - y == 0) && dayCount <= 1) {
                dayCount
            } else {
                -1
            }
            return when(flag){
                -1 -> {
                    SimpleDateFormat("yyyy/MM/dd HH:mm").format(time)
                }

                0 -> {
                    SimpleDateFormat("HH:mm").format(time)
                }

                1 -> {
                    "${AppCache.getContext().getString(R.string.yesterday_chat)}${SimpleDateFormat("HH:mm").format(time)}"
                }

                else -> {
                    SimpleDateFormat("yyyy/MM/dd HH:mm").format(time)
                }
            }

        }

        // views already looked up in containerView, by id
        private val views  = mutableMapOf<Int, View>();

        /**
         * A cached view is cast unchecked to T. On a miss the lookup goes to containerView, and
         * the view is stored only when it is found. A missing id therefore returns null and is
         * looked up again on the next call.
         */
        fun <T : View> findView(viewId: Int): T? {
            return views[viewId]?.let {
                it as T

            }?: containerView?.findViewById<T>(viewId)?.let {
                views[viewId] = it
                it
            }
        }

        /**
         * Empties the cache, so the next findView calls search containerView again.
         */
        fun clearViews(){
            views.clear()
        }


    }


}
