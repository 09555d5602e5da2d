/*
 * Bottom sheet listing daily tasks. The ViewModel's task LiveData feeds onTasksChanged, which
 * drops "watchLog" entries, reports the list to the caller, sorts it and hands it to the adapter.
 * Adapter callbacks either navigate by a flag string, ask the ViewModel to finish a task, or
 * forward "SendGrab" and "GameWin" to the caller and dismiss. A finish result sets that bean to
 * status 2 and redraws the list. bindCallBack must be called first, because callBack is lateinit.
 */
package com.galmeto.live.room.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.idialog.BaseDialogFragment
import com.quararen.idialog.gravity.GravityEnum
import com.quararen.prouter.PRouter
import com.galmeto.base.bean.DailyTask
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.live.R
import com.galmeto.live.room.adapter.DailyTaskAdapter
import java.util.Collections

class DailyTasksDialog : BaseDialogFragment() {
    companion object {
        /**
         * watchTime goes to DailyTaskAdapter's constructor; wapurl becomes the address of the
         * first-recharge web page.
         */
        fun newInstance(watchTime: Long, wapurl: String): DailyTasksDialog {
            val args = Bundle()
            args.putLong("watchTime", watchTime)
            args.putString("wapurl", wapurl)
            val dailyTasksDialog = DailyTasksDialog()
            dailyTasksDialog.arguments = args
            return dailyTasksDialog
        }
    }

    init {
        applyCancelable(true)
        applyGravityStyle(GravityEnum.Bottom)
    }

    private lateinit var dailyTasksViewModel: DailyTasksViewModel
    private var watchTime: Long = 0
    private var wapUrl = ""
    private lateinit var dailyTaskAdapter: DailyTaskAdapter


    override fun createViewModelAndObserveLiveData() {
        dailyTasksViewModel = ViewModelProviders.of(this).get(DailyTasksViewModel::class.java)
        dailyTasksViewModel.dailySilverTaskLivedata.observe(this, Observer(::onTasksChanged))
        dailyTasksViewModel.finishTaskTaskLivedata.observe(this, Observer(::onTaskStatusUpdated))
    }

    override fun getViewLayoutId(): Int = R.layout.dialog_daily_task

    override fun init() {
        arguments?.let {
            watchTime = it.getLong("watchTime")
            // Missing arguments leave watchTime at 0 and wapUrl empty.
            wapUrl = it.getString("wapurl", "")

        }
        dailyTaskAdapter = DailyTaskAdapter(watchTime)
        // Unknown flags fall through the when and do nothing; "guarder" opens DialogTaskHost as a
        // child dialog instead of navigating.
        dailyTaskAdapter.flagListener = {
            when (it) {
                "1" -> {//我的钱包
                    PRouter.navigate(context, "/userCenter/myWallet")
                }
                "nick" -> {//修改昵称
                    PRouter.navigate(context, "/userCenter/UserInfoEditActivity")
                }
                "guarder" -> {//群守护成员
                    val fr = DialogTaskHost()
                    fr.show(childFragmentManager)
                }
                "cellphone" -> {//绑定手机号码
                    PRouter.navigate(context, "/userCenter/bindPhone")
                }
                "recharge" -> {//首充
                    // The web screen receives the wapurl argument and a fixed title, passed as a
                    // Serializable extra under "web_url_model".
                    val model = WebTransportModel()
                    model.url = wapUrl
                    model.title = "首充"
                    //直接跳转
                    val postcard = ARouter.getInstance().build("/web/web").withSerializable("web_url_model", model)
                    PRouter.navigate(context, postcard)
                }
            }
        }
        // The row's status changes only when finishTaskTaskLivedata later emits, in
        // onTaskStatusUpdated.
        dailyTaskAdapter.beanListener = {
            dailyTasksViewModel.finishTask(it)
        }
        dailyTaskAdapter.setEnableLoadMore(false)
        val emptyView = LayoutInflater.from(activity).inflate(R.layout.empty_daily_task, null)
        dailyTaskAdapter.setEmptyView(emptyView)
        requireView().findViewById<RecyclerView>(R.id.recyTasks)
            .layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyTasks).adapter = dailyTaskAdapter
        // These two keys notify the caller and then dismiss, which also reaches onDismiss and so
        // calls callBack.onDismiss afterwards.
        dailyTaskAdapter.bindListener {
            when (it) {
                "SendGrab" -> {
                    callBack.onSendGrab()
                    dismiss()
                }
                "GameWin" -> {
                    callBack.onGameWin()
                    dismiss()
                }
            }
        }
    }

    private fun onTasksChanged(dailyTask: DailyTask?) {
        if (dailyTask != null) {
            val list = arrayListOf<DailyTask.DailyTaskBean>()

            dailyTask.dailyTask.forEach { bean ->
                if (bean.type != "watchLog") {
                    list.add(bean)
                }
            }
            // The caller gets the filtered list before sorting; Collections.sort then reorders
            // that same ArrayList in place, so a caller holding the reference sees the sorted
            // order.
            callBack.onTasksLoaded(list)
            Collections.sort(list) { bean, bean1 ->
                compareTaskBeans(bean, bean1)

            }
            dailyTaskAdapter.setNewData(list)
        }
    }

    /**
     * Sorts by status ascending, except that a status of 1 goes before 0; for example statuses [0,
     * 2, 1] end up as [1, 0, 2].
     */
    private fun compareTaskBeans(
        bean: DailyTask.DailyTaskBean,
        bean1: DailyTask.DailyTaskBean
    ): Int {
        if (bean.status == 0 && bean1.status > 0 && bean1.status < 2) {
            return 1
        }
        if (bean.status > 0 && bean.status < 2 && bean1.status == 0) {
            return -1
        }

        if (bean.status > bean1.status) {
            return 1
        }
        if (bean.status < bean1.status) {
            return -1
        }

        return 0
    }


    /**
     * A null emission is ignored; the emitted bean is changed directly and every row is redrawn,
     * since its position is not looked up.
     */
    private fun onTaskStatusUpdated(dailyTaskBean: DailyTask.DailyTaskBean?) {
        dailyTaskBean?.let {
            dailyTaskBean.status = 2
            dailyTaskAdapter.notifyDataSetChanged()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The caller is told before the base class handles dismissal; this throws
     * UninitializedPropertyAccessException if bindCallBack was never called.
     */
    override fun onDismiss(dialog: DialogInterface) {
        callBack.onDismiss()
        super.onDismiss(dialog)
    }


    lateinit var callBack: CloseCallback
    fun bindCallBack(callBack: CloseCallback) {
        this.callBack = callBack
    }

    interface CloseCallback {
        fun onTasksLoaded(list: ArrayList<DailyTask.DailyTaskBean>)
        fun onSendGrab()
        fun onGameWin()
        fun onDismiss()
    }
}
