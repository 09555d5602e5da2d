/*
 * Shows who received a group red envelope: the activity reads groupId and groupRedId from the
 * ARouter route, asks the view model to load the open detail and renders it as a header above a
 * list of recipients. setViewData injects the route arguments, attaches the header, wires the
 * RecyclerView and only then starts the load. observeLiveData passes each loaded detail to
 * showDetail, which fills the header fields and replaces the adapter's rows. The inner adapter
 * binds one RedEnvelopesOpenResult per row through its ViewHolder.
 */
package com.galmeto.module.redenvelopes

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.ut.TimeUtil
import com.quararen.widget.GlideImageView
import com.galmeto.base.BaseActivity
import com.galmeto.base.bean.RedEnvelopesOpenDetail
import com.galmeto.base.bean.RedEnvelopesOpenResult

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.activity_redenvelopes_list.*

@Route(path = "/redenvelopes/detail")
class RedEnvelopesDetailActivity : BaseActivity<RedEnvelopesViewModel>() {

    // @JvmField exposes a plain field that ARouter's injector can assign; it stays null until
    // inject runs in setViewData.
    @JvmField
    @Autowired(required = true, name = "groupId")
    var groupId: String? = null

    @JvmField
    @Autowired(required = true, name = "groupRedId")
    var groupRedId: String? = null

    // Bound once in createHeaderView; showDetail reads these lateinit fields, so the header must
    // exist before any detail is delivered or access throws.
    private lateinit var headImageView: GlideImageView
    private lateinit var nameTextView: TextView
    private lateinit var descTextView: TextView
    private lateinit var coinTextView: TextView
    private lateinit var statusTextView: TextView
    private lateinit var countTextView: TextView



    // Created on first use in setViewData, where the header is attached before any data is set.
    private val mAdapter by lazy { RedEnvelopesDetailAdapter() }

    private fun createHeaderView(): View {
        // Inflated with no parent because the adapter hosts it as its header row rather than as
        // part of the activity layout.
        val headView = LayoutInflater.from(this).inflate(R.layout.redenvelopes_detail_item_header, null)
        headImageView = headView.findViewById(R.id.headIv)
        nameTextView = headView.findViewById(R.id.nameTv)
        descTextView = headView.findViewById(R.id.desTv)
        coinTextView = headView.findViewById(R.id.coinTv)
        statusTextView = headView.findViewById(R.id.statusTv)
        countTextView = headView.findViewById(R.id.countTv)
        return headView
    }

    private fun onDetailLoaded(detail: RedEnvelopesOpenDetail?) {
        showDetail(detail)
    }

    // A null detail is ignored, so the header and the list keep whatever they showed before.
    private fun showDetail(detail: RedEnvelopesOpenDetail?) {
        if (detail != null) {
            headImageView.loadUrl(detail.avatar, RequestOptions().apply {
                error(R.drawable.default_circle_small)
                placeholder(R.drawable.default_circle_small)
            })
            nameTextView.text = "${detail.nickname}的红包"
            descTextView.text = detail.send_word

            // The coin and status lines appear only when the current user got a share; GONE also
            // removes their space from the header.
            if (detail.self_geted) {
                coinTextView.visibility = View.VISIBLE
                coinTextView.text = "${detail.self_get_amount}金币"
                statusTextView.visibility = View.VISIBLE
                statusTextView.text = "获得的收益已存入您的账户"
            } else {
                coinTextView.visibility = View.GONE
                statusTextView.visibility = View.GONE
            }

            // With 5 of 5 taken the text reads as all 5 grabbed within use_total_time; with 3 of 5
            // it becomes "领取3/5个".
            if (detail.receive_num == detail.total_num) {
                countTextView.text = "${detail.total_num}个红包，${detail.use_total_time}内被抢光"
            } else {
                countTextView.text = "领取${detail.receive_num}/${detail.total_num}个"
            }

            // Replaces every row with the new recipient list rather than appending.
            mAdapter.setNewData(detail.redList)
        }
    }

    override fun observeLiveData() {
        viewModel.getOpenDetail().observe(this, Observer {
            onDetailLoaded(it)
        })
    }

    override fun requestLayoutId(): Int {
        return R.layout.activity_redenvelopes_list
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        // Must run before loadOpenDetail, since it is what fills groupId and groupRedId.
        ARouter.getInstance().inject(this)
        mAdapter.apply {
            setHeaderView(createHeaderView())
        }

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mAdapter

        viewModel.loadOpenDetail(groupId, groupRedId)

    }


    inner class RedEnvelopesDetailAdapter
        : BaseQuickAdapter<RedEnvelopesOpenResult, RedEnvelopesDetailAdapter.ViewHolder>(
        R.layout.item_redenvelopes_show, mutableListOf()
    ) {

        override fun convert(holder: ViewHolder?, item: RedEnvelopesOpenResult?) {
            holder?.bindItem(item)
        }

        inner class ViewHolder(override val containerView: View?) : BaseViewHolder(containerView), LayoutContainer {

            // time is in seconds
            fun formatTime(time: Long): String {
                // The input is in seconds and is scaled to milliseconds, so 90 becomes 90000
                // before formatting.
                return TimeUtil.getDateString(time * 1000, TimeUtil.Format.Y_M_D_H_M.format)
            }

            fun bindItem(item: RedEnvelopesOpenResult?) {
                if (item != null) {
                    itemView.findViewById<GlideImageView>(R.id.headIv).loadUrl(item.avatar, RequestOptions().apply {
                        placeholder(R.drawable.default_circle_small)
                        error(R.drawable.default_circle_small)
                    })

                    itemView.findViewById<TextView>(R.id.nameTv).text = item.nickname

                    itemView.findViewById<TextView>(R.id.timeTv).text = formatTime(item.get_time)

                    itemView.findViewById<TextView>(R.id.coinTv).text = String.format("%s金币", item.get_money)

                    // Visibility is set in both branches because recycled holders keep the
                    // previous row's state.
                    if (item.is_best) {
                        itemView.findViewById<TextView>(R.id.bestLuckyTv).visibility = View.VISIBLE
                    } else {
                        itemView.findViewById<TextView>(R.id.bestLuckyTv).visibility = View.GONE
                    }

                }

            }
        }


    }


}
