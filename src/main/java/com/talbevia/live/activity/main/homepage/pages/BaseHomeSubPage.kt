/*
 * Base fragment for home tab pages that list live rooms (LiveModel), with lazy loading,
 * pull-to-refresh and a shared-element transition into the viewer room. Subclasses supply the
 * adapter, the source tag from getFromType and a lookup from a model to its item view. initData
 * must create the adapter before initView wraps it in SmartRefreshHelper. lazyFetcher asks the
 * view model for the tag's list, which comes back on anchorLiveData or anchorErrorLiveData. A tap
 * goes to viewModel.enterLiveRoom, which answers with a room to open (gotoRoom), a prohibition
 * notice or a password request, and liveModel carries the tapped item to getShareElements.
 */
package com.talbevia.live.activity.main.homepage.pages

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.talbevia.live.R
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hw.ycshareelement.YcShareElement
import com.hw.ycshareelement.transition.IShareElements
import com.hw.ycshareelement.transition.ShareElementInfo
import com.quararen.idialog.BaseDialogFragment
import com.quararen.logger.LogUtil
import com.quararen.prouter.PRouter
import com.quararen.prouter.PRouterCallBack
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.galmeto.base.BaseLazyLoadFragment
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.ShareContentInfo
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.dialog.FirstChargeDialog
import com.galmeto.base.dialog.SecretDialog
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.refresh.SmartRefreshHelper
import com.galmeto.base.widget.LoadingDialog
import kotlinx.android.synthetic.main.layout_refresh_recyclerview.*

abstract class BaseHomeSubPage<T:HomeSubPageViewModel> : BaseLazyLoadFragment<T>(),
    IShareElements {
    // Assigned in initData from createAdapter. It is used by every later method, so nothing may
    // touch it before initData has run.
    private lateinit var adapter: BaseQuickAdapter<LiveModel, BaseViewHolder>
    private lateinit var smartRefreshHelper: SmartRefreshHelper<LiveModel>
    // Receives scroll updates about whether the first visible row is item 0.
    private var refreshListener: RefreshListener? = null
    // The item whose view takes part in the shared-element transition. It is set by gotoRoom and
    // by scrollToShareElement.
    open var liveModel: LiveModel? = null
    // Keeps the blocking loading dialog to the first fetch. It is cleared once either a result or
    // an error arrives.
    private var isFirstLoad = true

    abstract fun createAdapter(): BaseQuickAdapter<LiveModel, BaseViewHolder>
    abstract fun setTypeFilter(typeFilter:String)
    abstract fun findItemView(liveModel: LiveModel): View?
    abstract fun getFromType():String

    private val permissions = listOf(
        Manifest.permission.CAMERA,
        Manifest.permission.RECORD_AUDIO
    )


    // Only checks the audio and camera permissions and does not request them. The room opens when
    // both are granted, and otherwise a hint toast is shown.
    private fun checkPermissionsAndEnter(){
        if (ContextCompat.checkSelfPermission(
                context!!,
                Manifest.permission.RECORD_AUDIO
            ) == PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(
                context!!,
                Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED){
            enterLiveRoom()
        }else{
            ToastUtil.show(AppCache.getApp(), resources.getString(R.string.permission_tip))
        }
    }

    // Opens the anchor-side room, using the current user's id as the room id.
    private fun enterLiveRoom() {
        val postcard = ARouter.getInstance()
            .build("/liveroom/LiverLiveRoomActivity")
            .withString("roomId", UserInfoManager.userId.toString())
        PRouter.navigate(context, postcard)
    }

    override fun initData(argments: Bundle?) {
        adapter = createAdapter()
        adapter.setEnableLoadMore(false)//禁止footerview入场
    }

    override fun initView(rootView: View?) {
        // Load-more calls lazyFetcher(null), so paging reuses the same tag request as the first
        // load.
        smartRefreshHelper = SmartRefreshHelper(
            adapter,
            recycler_view,
            refresh_layout,
            emptyView,
            0,
            0,
            false,
            onLoadMore = { lazyFetcher(null) })
        adapter.setOnItemClickListener { adapter, view, position ->
            onItemClick(
                adapter,
                view,
                position
            )
        }

        recycler_view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            }

            // With no attached child it returns without notifying. Otherwise it passes true when
            // the first attached child is not adapter position 0 or its position is unknown. For
            // example, with item 3 first it passes true, and with item 0 first it passes false.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val firstChild =
                    (recyclerView.layoutManager?.getChildAt(0)) ?: return
                val firstPosition =
                    (recyclerView.layoutManager?.getPosition(firstChild))
                getRefreshListener()?.onTopStateChanged(
                    firstPosition == null || firstPosition != 0
                )
            }

        })
        // The start-live button is shown, but a tap only shows a toast.
        tv_startlive.visibility = View.VISIBLE
        tv_startlive.setOnClickListener { onStartLiveClick(it) }
    }

    private fun onStartLiveClick(view: View){
        ToastUtil.show(AppCache.getApp(), getString(R.string.start_live_to_connect_service))
    }

    override fun requestLayoutId(): Int {
        return R.layout.layout_refresh_recyclerview
    }
    // Success and error both clear isFirstLoad and dismiss the loading dialog, so a failed first
    // load does not leave the dialog on screen.
    override fun observeLiveData() {
        viewModel.anchorLiveData.observe(
            this,
            {
                smartRefreshHelper.onFetchDataFinish(it)
                isFirstLoad = false
                LoadingDialog.getInstance().cancelLoadingDialog()

            })
        viewModel.anchorErrorLiveData.observe(this,{smartRefreshHelper.onFetchDataError()
            isFirstLoad = false
            LoadingDialog.getInstance().cancelLoadingDialog()})
        viewModel.entenModelLiveData.observe(this,{onEnterRoom(it)})
        viewModel.blackDialogLiveData.observe(this,{showProhibitDialog()})
        viewModel.showSecretDialogLiveModel.observe(this,{onSecretRequired(it)})
    }

    // Also serves refresh and load-more. Only the first call shows the loading dialog.
    override fun lazyFetcher(savedInstanceState: Bundle?) {
        if (isFirstLoad){
            LoadingDialog.getInstance().showLoadingDialog(activity,"")
        }

        viewModel.loadListByTag(getFromType())
    }


    private fun onItemClick(
        quickAdapter: BaseQuickAdapter<*, *>,
        view: View,
        i: Int
    ) {
        // 跳转直播间
        val model = adapter.data[i]
        // When isXBCharge is set, isReCharge is not, and the user is not a manager, a tap on
        // position 0 or 1 shows FirstChargeDialog and does not enter the room. For example,
        // position 1 shows the dialog, while position 2 always enters. The user info is
        // force-unwrapped, so a null user info throws here.
        if (ConstantCacha.isXBCharge && !ConstantCacha.isReCharge && !UserInfoManager.getUserInfo()!!.isManager && (i == 0 || i==1)){
            val dialog = FirstChargeDialog()
            dialog.show(fragmentManager!!)
        }else{
            viewModel.enterLiveRoom(model)
        }

    }

    private fun onEnterRoom(wrap: HomeSubPageViewModel.EnterRoomWrap?) {
        wrap?.let {
            gotoRoom(it)
        }
    }

    private fun onSecretRequired(model:LiveModel?){
        model?.let { showSecretDialog(it) }
    }

    // Finds the row by comparing cover values. If several rows share a cover, the last match wins.
    private fun scrollToShareElement(info: ShareElementInfo<*>) {
        val model = info.data as LiveModel
        liveModel = model

        var position = -1
        adapter.data.forEachIndexed { index, item ->
            if (item.cover == model.cover) {
                position = index
            }
        }

        val layoutManager = recycler_view.layoutManager
        layoutManager!!.scrollToPosition(position)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Shows a one-button notice that entry into the room is forbidden.
    private fun showProhibitDialog() {
        CommonTipDialog.TipBuild().setTittle(activity!!.getString(R.string.dailog_prohibit_goin))
            .setContent(activity!!.getString(R.string.dialog_content_prohibit_goin))
            .isNeedCancelBtn(false).build().show(
                getSupportFM()!!
            )
    }
    /**
     * 密码弹窗
     */
    private fun showSecretDialog(model:LiveModel) {
        // Nothing is shown if no fragment manager is available. A positive click retries entry
        // with the entered text as the password, and a click that returns no String is ignored.
        getSupportFM()?.let {
            val secretDialog = SecretDialog()

            secretDialog.setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
                override fun onDialogNegativeClick(fragment: DialogFragment, data: Any) {
                    super.onDialogNegativeClick(fragment, data)
                }

                override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                    if (any is String){
                        viewModel.enterRoom(model,any)
                        }
                }

                override fun onDismiss(fragment: DialogFragment, any: Any) {
                    super.onDismiss(fragment, any)
                }

            })
            secretDialog.show(it)
        }
    }


    // Reloads by calling lazyFetcher(null). The loading dialog appears only if no result has
    // arrived yet.
    open fun refresh() {
        lazyFetcher(null)
    }

    fun setRefreshListener(refreshListener: RefreshListener) {
        this.refreshListener = refreshListener
    }

    // Same as setRefreshListener, but it also accepts null, which stops the scroll updates.
    fun assignRefreshListener(refreshListener: RefreshListener?) {
        this.refreshListener = refreshListener
    }

    fun getRefreshListener(): RefreshListener? {
        return refreshListener
    }

    open fun handleShareElement(shareElementInfo: ShareElementInfo<*>) {
        scrollToShareElement(shareElementInfo)
    }

    // Passes a copy of the current list as ROOM_LIST, so later adapter changes do not alter the
    // extra. The share-element options and the request code are added only when the tapped item's
    // view is on screen.
    open fun gotoRoom(
        data:HomeSubPageViewModel.EnterRoomWrap
    ) {
        val list = ArrayList(adapter.data)

        val postcard = ARouter.getInstance()
            .build("/liveroom/ViewerLiveRoomActivity")
            .withParcelable("liveModel",data.liveModel)
            .withSerializable("entenModel", data.entenModel)
            .withSerializable("fromType", getFromType())
            .withSerializable("ROOM_LIST", list)

        // The shared element is attached only when the tapped item's view is found. liveModel is
        // set so getShareElements() can return that view.
        val view = findItemView(data.liveModel)
        if (view != null) {
            liveModel = data.liveModel
            postcard.withBundle(PRouter.OPTIONS, YcShareElement.buildOptionsBundle(activity!!, this))
                .withInt(PRouter.REQUEST_CODE, 123)
        }

        // A failed navigation is only logged, and a success does nothing further.
        PRouter.navigation(context, postcard,object : PRouterCallBack {
            override fun onFail(type: PRouterCallBack.TYPE?, content: String?) {
                LogUtil.error(content)
            }

            override fun onSuccess() {

            }
        })
    }

    // Returns null when no item has been chosen. It returns an empty array when that item's view
    // is not found, for example because it has scrolled off screen, and otherwise returns that one
    // view paired with its model.
    override fun getShareElements(): Array<ShareContentInfo>? {
        val model = liveModel
        if (model == null)
            return null

        val view = findItemView(model)

        if (view == null)
            return arrayOf()

        return arrayOf(ShareContentInfo(view, model))
    }

    // Implemented by the host to react to the scroll-position flag sent from onScrolled.
    interface RefreshListener {
        fun onTopStateChanged(isTop: Boolean)
    }
}
