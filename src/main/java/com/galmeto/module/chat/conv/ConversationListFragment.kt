package com.galmeto.module.chat.conv

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.quararen.logger.LogUtil
import com.quararen.prouter.PRouter
import com.quararen.ut.StatusBarUtil
import com.quararen.widget.util.OnItemClickListener
import com.galmeto.base.BaseFragment
import com.galmeto.base.msg.UnreadMsgHelper
import com.galmeto.im.IMManager
import com.galmeto.module.chat.R
import com.galmeto.module.chat.bean.ConversationItem
import com.tencent.imsdk.TIMConversationType

class ConversationListFragment : BaseFragment<ConversationViewModel>() {

    companion object {
        fun newInstance(anchorUid: String): ConversationListFragment {
            val fragment = ConversationListFragment()
            val bundle = Bundle()
            bundle.putString("anchorUid", anchorUid)
            fragment.arguments = bundle
            return fragment
        }
    }

    private lateinit var messageHeadViewHolder: ConversationHeadViewHolder
    private var unreadCount: Int = 0
    private var totalUnread: Int = 0

    private var unreadListener: ((Int) -> Unit)? = null

    // Heard only while resumed, as the view model's own listeners are.
    private val unreadMsgListener = object : UnreadMsgHelper.UnreadMsgListener {
        override fun unreadCountUpdate(showUnreadNum: Boolean) {
            viewModel.registerListeners()
        }
    }

    private val mAdapter: ConversationListAdapter by lazy {
        ConversationListAdapter()
    }

    fun getTotalUnread(): Int = totalUnread

    fun setTotalUnread(v: Int) {
        totalUnread = v
    }

    fun setUnreadListener(listener: (unreadCount: Int) -> Unit) {
        unreadListener = listener
    }

    private fun showOptionMenu(view: View, x: Int, y: Int, position: Int, item: ConversationItem) {
        ConversationPopMenu(activity!!, view, item, { topItem ->
            if (topItem.topType == 1) {
                viewModel.addTop(topItem.peer)
            } else if (topItem.topType == 0) {
                viewModel.removeTop(topItem.peer)
            }
            mAdapter.sortAndRefresh()
        }, { markReadItem ->
            mAdapter.refreshNotifyItemChanged(position)
        }, { delItem ->
            mAdapter.remove(position)

        }).showAt(x, y)

    }

    private fun openPrivateChat(position: Int) {
        val item = mAdapter.getItem(position)
        item?.let {
            if (it.convType == TIMConversationType.C2C) {
                var postcard= ARouter.getInstance()
                    .build("/message/private_chat")
                    .withSerializable("conv_type", it.convType)
                    .withString("conv_peer", it.peer)
                PRouter.openPostcard(activity,postcard)
            }
        }
    }

    @SuppressLint("CheckResult")
    override fun initData(argments: Bundle?) {
        var anchorUid = argments?.getString("anchorUid")
        if (anchorUid != null) {
            requireView().findViewById<TextView>(R.id.gift_histroy).visibility=View.GONE
        }
        // Reload the conversation list only on the first IM conversation update
        IMManager.getInstance().conversations.observe(this, Observer {
            if (firstLoad) {
                viewModel.reload()
                firstLoad = false
            }

        })
    }

    override fun initView(rootView: View?) {
        requireView().findViewById<ConstraintLayout>(R.id.constrainlayout).setPadding(0,StatusBarUtil.getStatusBarHeight(context),0,0)
        val topView =
            mInflater.inflate(R.layout.chat_conversation_list_topview, null)
        messageHeadViewHolder = ConversationHeadViewHolder(topView)
        mAdapter.addHeaderView(topView)
        UnreadMsgHelper.getInstance().registUnreadMsgListener(unreadMsgListener, true)
        messageHeadViewHolder.setNoticeClickListener {
            unreadCount = 0
        }

    }

    override fun observeLiveData() {
        viewModel.getOfficialConvLiveData().observe(this, Observer {
            it?.let {
                unreadCount = it.unreadCount
                messageHeadViewHolder.bindOfficialNotice(it)
            }
        })

        viewModel.getGuildConvLiveData().observe(this, Observer {
            it?.let {
                messageHeadViewHolder.bindConversationItem(it)
            }
        })

        viewModel.getCustomConvListLiveData().observe(this, Observer {
            LogUtil.debug("\u4f1a\u8bdd\u5217\u8868--\u300b" + it?.size)
            it?.let {
                mAdapter.setNewData(it)
                totalUnread = 0
                it.forEach {
                    totalUnread += it.unreadMessageNum.toInt()
                }
                totalUnread += unreadCount
                unreadListener?.let {
                    it(totalUnread.toInt())
                }
            }
        })
    }

    override fun onDestroyView() {
        messageHeadViewHolder.unregisterListeners()
        super.onDestroyView()
    }

    override fun onPause() {
        viewModel.unregisterListeners()
        UnreadMsgHelper.getInstance().registUnreadMsgListener(unreadMsgListener, false)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        viewModel.registerListeners()
        UnreadMsgHelper.getInstance().registUnreadMsgListener(unreadMsgListener, true)
    }

    override fun requestLayoutId(): Int {
        return R.layout.chat_conversation_list
    }

    private var firstLoad = true

    override fun setViewData(savedInstanceState: Bundle?) {
        requireView().findViewById<RecyclerView>(R.id.msgRv).layoutManager = LinearLayoutManager(
            activityContext,
            RecyclerView.VERTICAL,
            false
        )
        requireView().findViewById<RecyclerView>(R.id.msgRv).adapter = mAdapter
        requireView().findViewById<RecyclerView>(R.id.msgRv).addOnItemTouchListener(object :
            OnItemClickListener() {

            @SuppressLint("CheckResult")
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                openPrivateChat(position)
            }

            override fun onItemLongPress(
                adapter: BaseQuickAdapter<*, *>?,
                view: View?,
                event: MotionEvent,
                position: Int
            ) {
                super.onItemLongClick(adapter, view, position)
                val item = mAdapter.getItem(position)

                // The option menu is only offered for one-to-one conversations
                item?.let {
                    if (it.convType == TIMConversationType.C2C) {
                        showOptionMenu(view!!, event.x.toInt(), 0, position, it)
                    }
                }
            }

        })


        requireView().findViewById<TextView>(R.id.gift_histroy).setOnClickListener {
            PRouter.openRoute(activity, "/main/histroy")
        }
    }

}
