/*
 * Shows the current user's profile page: a header with avatar, name, counters and a fan-rank
 * strip, plus a menu whose entries each route to another screen, most of them after firing a
 * statistics call. onResume and refreshData ask the view model to reload user info. The
 * userInfoLiveData observer then redraws the header from UserInfoManager.userInfo, so the emitted
 * value only acts as a trigger. The do-not-disturb switch sends its state through the view model,
 * and a successful reply flips the cached loginModel flag. rankTopAdapter is created in initView,
 * so bindUserInfo must not reach it before initView has run.
 */
package com.galmeto.moudule.user

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.idialog.BaseDialogFragment
import com.quararen.imageloader.ImageLoader
import com.quararen.prouter.PRouter
import com.quararen.ut.SpUtil
import com.galmeto.base.BaseApplication
import com.galmeto.base.BaseFragment
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.constants.SPConstant
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity
import com.galmeto.base.utils.CustomServiceInfo
import com.galmeto.customerservicemodule.CustomerserviceManager
import com.galmeto.moudule.user.fansrank.MyFansRankActivity
import com.galmeto.moudule.user.feedback.FeedbackActivity
import de.hdodenhof.circleimageview.CircleImageView

class MeFragment : BaseFragment<MeViewModel>() {

    /**
     * Created in initView; bindUserInfo replaces its rows with the invester list, and reading it
     * before creation throws UninitializedPropertyAccessException.
     */
    private lateinit var rankTopAdapter: MyRankTopAdapter

    var label = ""


    /**
     * openType becomes the "type" extra; in this class follow taps pass 1 and fans taps pass 0.
     */
    private fun openFansFollow(openType:Int) {
        val postcard = ARouter.getInstance().build("/userCenter/FansFollow").withInt("type",openType)
        PRouter.navigate(context,postcard)
    }


    private fun openVipNoble() {
        val postcard = ARouter.getInstance().build("/userCenter/VipNobleActivity").withInt("type",5)
        PRouter.navigate(context,postcard)
    }

    /**
     * The model travels serialized under "web_url_model" to the /web/web route, the same key the
     * wallet entry uses for its web page.
     */
    private fun openCoinWeb() {
        val transportModel = WebTransportModel()
        transportModel.url = WebUrlConfig.GET_COIN
        transportModel.title = "领取金币"
        val cardPost = ARouter.getInstance().build("/web/web").withSerializable("web_url_model", transportModel)
        PRouter.navigate(activity, cardPost)
    }

    /**
     * Only starts the load; the view updates later, when userInfoLiveData emits and the observer
     * calls bindUserInfo.
     */
    fun refreshData() {
        viewModel.fetchUserInfo()
    }

    /**
     * Redraws the header from the cached UserInfoManager.userInfo. If that is null the header is
     * left as it was, but the bind-phone tip logic below still runs.
     */
    @SuppressLint("SetTextI18n")
    fun bindUserInfo() {
        UserInfoManager.userInfo?.also {
            // The font is loaded from assets on every call, and mContext!! throws if the fragment
            // has no context at that moment.
            val typface = Typeface.createFromAsset(mContext!!.assets, "DINCond-Bold.otf")
            requireView().findViewById<TextView>(R.id.tvFollowNumber).typeface = typface
            requireView().findViewById<TextView>(R.id.tvFansNumber).typeface = typface

            requireView().findViewById<TextView>(R.id.tvUserName).text = it.nickname
            requireView().findViewById<TextView>(R.id.tvUserID).text = "ID:${it.uid}"

            requireView().findViewById<TextView>(R.id.tvFollowNumber).text = it.concern
            requireView().findViewById<TextView>(R.id.tvFansNumber).text = it.fans
            // A null invester list keeps the previous rows; otherwise it is copied into a new
            // ArrayList before being handed to the adapter.
            it.invester?.let {inverst->
                rankTopAdapter.setNewData(ArrayList(inverst))
            }

            if (it.isIs_agent) {
                requireView().findViewById<ImageView>(R.id.ivAgent).visibility = View.VISIBLE
            } else {
                requireView().findViewById<ImageView>(R.id.ivAgent).visibility = View.GONE
            }
            ImageLoader.with(context).load(it.avatar).placeholder(R.drawable.default_circle_small)
                .error(R.drawable.default_circle_small).into(requireView().findViewById<CircleImageView>(R.id.ivUserAvatar))
            var avatarMask :String = it.medals.img
            // TextUtils.isEmpty is true for both null and "", so either value hides the mask view
            // instead of loading an image.
            if (TextUtils.isEmpty(avatarMask)){
                requireView().findViewById<ImageView>(R.id.ivAvatarMask).visibility = View.GONE
            }else{
                requireView().findViewById<ImageView>(R.id.ivAvatarMask).visibility = View.VISIBLE
                ImageLoader.with(context).load(avatarMask).into(requireView().findViewById<ImageView>(R.id.ivAvatarMask))
            }

        }

        // Once the user has confirmed the close dialog, hasTipBind is true and this returns early,
        // leaving clTipBind hidden. Only a null cellphone shows the tip; an empty string hides it.
        if (SpUtil.of(SPConstant.AppConfig.spName).getBoolean("hasTipBind",false)) return
        if (UserInfoManager.userInfo?.cellphone == null) {
            requireView().findViewById<ConstraintLayout>(R.id.clTipBind).visibility = View.VISIBLE
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.clTipBind).visibility = View.GONE
        }
    }

    override fun initData(argments: Bundle?) {
    }

    /**
     * The two isLiver checks are mirror images: when it is true cl_otherinfo shows and
     * clDontDistrub hides, and otherwise the reverse.
     */
    override fun initView(rootView: View?) {



        if (UserInfoManager.isLiver) {
            requireView().findViewById<ConstraintLayout>(R.id.cl_otherinfo).visibility = View.VISIBLE
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.cl_otherinfo).visibility = View.GONE
        }

        if (UserInfoManager.isLiver) {
            requireView().findViewById<ConstraintLayout>(R.id.clDontDistrub).visibility = View.GONE
        }else{
            requireView().findViewById<ConstraintLayout>(R.id.clDontDistrub).visibility = View.VISIBLE
        }
        // The switch is seeded before its listener is attached, so this initial setChecked does
        // not call setDisturbance2.
        UserInfoManager.loginModel?.also {
            val isDistrub = it.is_disturbance == 1
            requireView().findViewById<Switch>(R.id.switcher).setChecked(isDistrub)
        }
        // Each toggle sends 1 for checked and 0 for unchecked; the cached flag changes only when
        // the reply arrives in observeLiveData.
        requireView().findViewById<Switch>(R.id.switcher).setOnCheckedChangeListener { view, isChecked ->
            viewModel.setDisturbance2(if (isChecked) 1 else 0)
        }

        // The avatar, edit icon, name and signature all open the same edit screen with the current
        // userId.
        requireView().findViewById<CircleImageView>(R.id.ivUserAvatar).setOnClickListener {
            val cardPost = ARouter.getInstance().build("/userCenter/UserInfoEditActivity").withInt("uid", UserInfoManager.userId)
            PRouter.navigate(context, cardPost)
        }
        requireView().findViewById<ImageView>(R.id.ivEditUserInfo).setOnClickListener {
            val cardPost = ARouter.getInstance().build("/userCenter/UserInfoEditActivity").withInt("uid", UserInfoManager.userId)
            PRouter.navigate(context, cardPost)
        }

        requireView().findViewById<TextView>(R.id.tvUserName).setOnClickListener {
            val cardPost = ARouter.getInstance().build("/userCenter/UserInfoEditActivity").withInt("uid", UserInfoManager.userId)
            PRouter.navigate(context, cardPost)
        }
        requireView().findViewById<TextView>(R.id.tvUserSign).setOnClickListener {
            val cardPost = ARouter.getInstance().build("/userCenter/UserInfoEditActivity").withInt("uid", UserInfoManager.userId)
            PRouter.navigate(context, cardPost)
        }
        requireView().findViewById<TextView>(R.id.tvFollow).setOnClickListener {
            openFansFollow(1)
        }
        requireView().findViewById<TextView>(R.id.tvFollowNumber).setOnClickListener {
            openFansFollow(1)
        }
        requireView().findViewById<TextView>(R.id.tvFans).setOnClickListener {
            openFansFollow(0)
        }
        requireView().findViewById<TextView>(R.id.tvFansNumber).setOnClickListener {
            openFansFollow(0)
        }
        requireView().findViewById<ConstraintLayout>(R.id.clFansRank).setOnClickListener {
            // The statistics call is subscribed with empty handlers, so its result and errors are
            // dropped and navigation never waits for it; the third argument is the only difference
            // between the menu entries.
            ReposityManager.getInstance().getRepository( UserReposity::class.java).liveListStatistics(UserInfoManager.userId, "3", "fsphb").subscribe({}, {})
            val intent = Intent()
            intent.setClass(requireContext(),MyFansRankActivity::class.java)
            startActivity(intent)
        }
        requireView().findViewById<TextView>(R.id.ivWallet).setOnClickListener {
            // Users with isCommonUser true open a web page built from PAY_PAL; everyone else logs
            // a statistic and opens the native wallet route.
            if (UserInfoManager.isCommonUser) {
                val transportModel = WebTransportModel()
                transportModel.url = WebUrlConfig.PAY_PAL
                transportModel.title = getString(R.string.my_wallet)
                val cardPost = ARouter.getInstance().build("/web/web").withSerializable("web_url_model", transportModel)
                PRouter.navigate(context, cardPost)
            } else {
                ReposityManager.getInstance().getRepository(  UserReposity::class.java).liveListStatistics(UserInfoManager.userId, "3", "wdqb").subscribe({}, {})
                PRouter.openPath(context,"/userCenter/myWallet")
            }

        }
        requireView().findViewById<ConstraintLayout>(R.id.clMyLevel).setOnClickListener {
            ReposityManager.getInstance().getRepository( UserReposity::class.java).liveListStatistics(UserInfoManager.userId, "3", "wddj").subscribe({}, {})
            PRouter.openPath(context,"/userCenter/userLevel")
        }
        requireView().findViewById<ConstraintLayout>(R.id.clCustomer).setOnClickListener {
            ReposityManager.getInstance().getRepository( UserReposity::class.java).liveListStatistics(UserInfoManager.userId, "3", "lxkf").subscribe({}, {})
            CustomerserviceManager.getInstance().openCustomerService(BaseApplication.instance.applicationContext, CustomServiceInfo.getInfo())
        }
        requireView().findViewById<ConstraintLayout>(R.id.clSetting).setOnClickListener {
            ReposityManager.getInstance().getRepository( UserReposity::class.java).liveListStatistics(UserInfoManager.userId, "3", "sz").subscribe({}, {})
            PRouter.openPath(context,"/userCenter/setting")
        }
        requireView().findViewById<ConstraintLayout>(R.id.clRoomManager).setOnClickListener {
            ReposityManager.getInstance().getRepository( UserReposity::class.java).liveListStatistics(UserInfoManager.userId, "3", "zbjgl").subscribe({}, {})
            PRouter.openPath(context,"/userCenter/roomManager")
        }
        requireView().findViewById<ConstraintLayout>(R.id.clFeedback).setOnClickListener {
            startActivity(Intent(context, FeedbackActivity::class.java))
        }
        requireView().findViewById<ConstraintLayout>(R.id.clModifyPwd).setOnClickListener {
            PRouter.openPath(context,"/userCenter/modifyPwd")
        }
        // Closing the bind tip asks for confirmation first. Only the positive button stores
        // hasTipBind and hides the tip; cancelling leaves both unchanged.
        requireView().findViewById<ImageView>(R.id.ivBIndClose).setOnClickListener {
            CommonTipDialog
                .TipBuild()
                .isNeedCancelBtn(true).setTittle("提示").setContent("不显示此消息")
                .setListener(object : BaseDialogFragment.BaseDialogListener {
                    override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                        SpUtil.of(SPConstant.AppConfig.spName).putBoolean("hasTipBind",true)
                        requireView().findViewById<ConstraintLayout>(R.id.clTipBind).visibility = View.GONE
                    }
                }).build().show(supportFM)
        }
        // The album and video entries share AlbumActivity and differ only in mediaType; uid goes
        // as a String here, while the circle route takes an Int targetUid.
        requireView().findViewById<TextView>(R.id.me_album).setOnClickListener {
            val cardPost = ARouter.getInstance().build("/userCenter/AlbumActivity")
                .withString("uid", UserInfoManager.userId.toString())
                .withString("mediaType", "photo")
            PRouter.navigate(activity, cardPost)
        }
        requireView().findViewById<TextView>(R.id.me_video).setOnClickListener {
            val cardPost = ARouter.getInstance().build("/userCenter/AlbumActivity")
                .withString("uid", UserInfoManager.userId.toString())
                .withString("mediaType", "video")
            PRouter.navigate(activity, cardPost)
        }
        requireView().findViewById<TextView>(R.id.me_orz).setOnClickListener {
            val cardPost = ARouter.getInstance()
                .build("/userCenter/circle")
                .withInt("targetUid", UserInfoManager.userId)
            PRouter.navigate(activity, cardPost)
        }

        // Horizontal strip for the fan-rank avatars; its adapter starts empty until bindUserInfo
        // supplies invester.
        val linearLayoutManager = LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false)
        requireView().findViewById<RecyclerView>(R.id.rcyFansRank).layoutManager = linearLayoutManager
        rankTopAdapter = MyRankTopAdapter()
        requireView().findViewById<RecyclerView>(R.id.rcyFansRank).adapter = rankTopAdapter
    }

    override fun observeLiveData() {
        // Observers are bound to the fragment's lifecycle through observe(this). Null emissions
        // are ignored.
        viewModel.userInfoLiveData.observe(this) {
            it?.also {
                bindUserInfo()
            }
        }
        viewModel.setDisturbanceLiveData.observe(this) {
            // A reply counts as success when its toString contains "200" anywhere. The flag is
            // then inverted rather than set from the switch. For example, with is_disturbance 0,
            // turning the switch on and getting a matching reply makes it 1.
            if (it.toString().contains("200")) {
                UserInfoManager.loginModel?.also {
                    it.is_disturbance = if (it.is_disturbance == 1) 0 else 1
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs every time the fragment resumes, so the counters and avatar refresh after the user
        // returns from the edit, fans or wallet screens.
        viewModel.fetchUserInfo()
    }

    override fun requestLayoutId(): Int {
        return R.layout.fragment_me
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // When the page becomes visible and its view exists, this redraws from cached info without
        // a network request; before the view exists, requireView would throw.
        if (isVisibleToUser && view != null){
           bindUserInfo()
        }
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        // Binds cached info right away so the header is not blank until the fetch started in
        // onResume returns.
        bindUserInfo()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
