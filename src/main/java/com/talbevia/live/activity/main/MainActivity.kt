/*
 * Hosts the main screen: a ViewPager with three fragments (home, conversation list, profile) kept
 * in step with a bottom RadioGroup. It also starts the IM, live, customer-service and room SDKs
 * and watches network changes. The fragments list must keep the order home, messages, me, because
 * indices 0..2 are tied to the tabs and fragments[0] is cast to HomeFragment. setViewData starts
 * the view-model loads, and their results come back through the observers set up in
 * observeLiveData. Those observers show dialogs, set global flags in EnvironmentConfig and
 * ConstantCacha, or navigate to a live room. onResume and onPause register and unregister the
 * view-model listeners, and onResume also logs the IM user in again when needed.
 */
package com.talbevia.live.activity.main

import android.Manifest
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.talbevia.live.R
import com.talbevia.live.activity.main.homepage.HomeFragment
import com.talbevia.live.activity.main.homepage.pages.HomeSubPageViewModel
import com.talbevia.live.dialog.ActiveDialog
import com.talbevia.live.dialog.FirstPushDialog
import com.talbevia.live.dialog.SignDialog
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.hw.ycshareelement.YcShareElement
import com.quararen.idialog.BaseDialogFragment
import com.quararen.logger.LogUtil
import com.quararen.permission.PermissionCallback
import com.quararen.prouter.PRouter
import com.quararen.ut.AppCache
import com.quararen.ut.SpUtil
import com.quararen.ut.StatusBarUtil
import com.galmeto.base.BaseActivity
import com.galmeto.base.CommonPagerAdapter
import com.galmeto.base.bean.ActiveModel
import com.galmeto.base.bean.ClientConfigModel
import com.galmeto.base.bean.IsRechargeModel
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.SignList
import com.galmeto.base.bean.Switch
import com.galmeto.base.bean.UpdateBean
import com.galmeto.base.constants.SPConstant
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.dialog.special.RechargeControl
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.utils.DesktopCornerUtil
import com.galmeto.base.utils.UploadPointManager
import com.galmeto.bzupdate.dialog.UpdateHelper
import com.galmeto.customerservicemodule.CustomerserviceManager
import com.galmeto.im.IMManager
import com.galmeto.im.UserinfoProvider
import com.galmeto.module.chat.conv.ConversationListFragment
import com.quararen.peiliao.mgr.PeiLiaoRoomManager
import com.galmeto.moudule.user.MeFragment
import com.snail.antifake.jni.EmulatorDetectUtil
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.imsdk.TIMManager
import com.tencent.rtmp.TXLiveBase
import java.util.ArrayList
import java.util.Random

/**
 * 顶层主页
 *
 */
@Route(path = "/main/main")
class MainActivity : BaseActivity<MainViewModel>(), BaseDialogFragment.BaseDialogListener {
    /**
     * Created and registered in onActivityCreateStart and unregistered in onDestroy. initView
     * reaches it through ?., so if the receiver does not exist yet when initView runs, no network
     * listener is attached.
     */
    private var networkReceiver: NetworkReceiver? = null
    /**
     * Set to true the first time updataLiveData delivers anything, even null. After that, a
     * restored network no longer triggers checkVersion.
     */
    private var updateChecked = false  // 防止重复触发检测

    /**
     * Order is fixed: index 0 is HomeFragment, 1 is ConversationListFragment and 2 is MeFragment.
     * Pager positions and the casts of fragments[0] depend on it.
     */
    private val fragments = ArrayList<Fragment>()
    /**
     * Assigned once in initView from the fragments list.
     */
    private lateinit var pageAdapter: CommonPagerAdapter


    /**
     * Shows a tip that has no cancel button. Confirming and dismissing both call System.exit(0),
     * so the process ends however the dialog closes. The clientConfig observer calls it when the
     * device white-list flag is on and an emulator is detected.
     */
    private fun openCloseDialog() {
        CommonTipDialog.TipBuild().isNeedCancelBtn(false).setContent(
            getString(R.string.update_check_version))
            .setTittle(getString(R.string.tip))
            .setPositiveText(getString(R.string.confirm)).setListener(object : BaseDialogFragment.BaseDialogListener {
                override fun onDialogPositiveClick(dialog: DialogFragment, info: Any) {
                    System.exit(0)
                }

                override fun onDismiss(dialog: DialogFragment, any: Any) {
                    System.exit(0)
                }
            }).build().show(supportFM, "loginactivity")
    }

    override fun isToolBarEnable(): Boolean {
        return false
    }

    override fun requestLayoutId(): Int {
        return R.layout.activity_main
    }

    /**
     * 切换tab高亮
     */
    private fun selectTab(position: Int) {
        // Maps a pager position to its radio button. It returns early when that button is already
        // checked, and any position other than 0..2 is ignored. A swipe to page 1 reaches here
        // through onPageSelected and checks rbMessage. That check fires onTabChecked, which sets
        // the same page again and plays the tab animation.
        when(position){
            0->{
                if (findViewById<RadioButton>(R.id.rbHome).isChecked) return
                findViewById<RadioGroup>(R.id.rgMainTab).check(R.id.rbHome)
            }
            1->{
                if (findViewById<RadioButton>(R.id.rbMessage).isChecked) return
                findViewById<RadioGroup>(R.id.rgMainTab).check(R.id.rbMessage)

            }
            2->{
                if (findViewById<RadioButton>(R.id.rbMe).isChecked) return
                findViewById<RadioGroup>(R.id.rgMainTab).check(R.id.rbMe)
            }
        }
    }

    /**
     * Builds a new AnimatorSet on each call that scales the view from 0.8 to 1 on both axes
     * together over 500 ms.
     */
    private fun animateTabSelect(view: View) {
        val animatorY = ObjectAnimator.ofFloat(view, "scaleY", 0.8f, 1f)
        val animatorX = ObjectAnimator.ofFloat(view, "scaleX", 0.8f, 1f)
        val set = AnimatorSet()
        set.play(animatorX).with(animatorY)
        set.duration = 500
        set.start()
    }

    /**
     * 切换底部tabbar
     */
    private fun onTabChecked(group: RadioGroup, position: Int) {
        // The second parameter is the id of the checked radio button, not a pager index. Each
        // known id selects pages 0, 1 or 2 and animates its button; any other id does nothing.
        when (position) {
            R.id.rbHome -> {
                findViewById<ViewPager>(R.id.mainPager).setCurrentItem(0)
                animateTabSelect(findViewById(R.id.rbHome))
            }
            R.id.rbMessage -> {
                findViewById<ViewPager>(R.id.mainPager).setCurrentItem(1)
                animateTabSelect(findViewById(R.id.rbMessage))

            }
            R.id.rbMe -> {
                // Each time the Me tab is checked, this asks for storage and phone-state
                // permissions with rationale strings. The page switch below runs right away and
                // does not depend on the result.
                permissionHelper
                    .requestPermissions(
                        mapOf(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE to getString(R.string.string_file_read_write_perssiom),
                            Manifest.permission.READ_PHONE_STATE to getString(R.string.string_read_phone_state)
                        ), object : PermissionCallback {
                            override fun onGranted() {
                            }
                        })
                findViewById<ViewPager>(R.id.mainPager).setCurrentItem(2)
                animateTabSelect(findViewById(R.id.rbMe))

            }

        }
    }

    override fun initView(contentView: View?) {
        super.initView(contentView)
        // Lets content lay out behind the status bar, which is then made transparent on API 21 and
        // above.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        if (Build.VERSION.SDK_INT >= 21) {
            window.statusBarColor = Color.TRANSPARENT

        }

        StatusBarUtil.setStatusBarMode(this, true)

        val loginModel = UserInfoManager.getLoginModel()
        val uid = loginModel?.uid
        // Stores a new random int under "sequence" in the app config preferences each time
        // initView runs.
        val random = Random().nextInt()
        SpUtil.getInstance(SPConstant.AppConfig.spName).putInt("sequence",random)
        // Attaches uid and nickname to crash reports. A missing user or login model produces the
        // text "null" in these values.
        CrashReport.putUserData(this, "userInfo", "${UserInfoManager.getUserInfo()?.getUid()} -- ${UserInfoManager.getUserInfo()?.getNickname()}")
        // 再设置你的用户id，例如通过CrashReport.setUserId接口设置用户id
        CrashReport.setUserId(uid.toString())

        val homeFragment = HomeFragment().apply {
            attachRefreshListener(object : HomeFragment.RefreshListener {
                override fun onRefresh(isRefresh: Boolean) {


                }

            })
        }

        val messageFragment = ConversationListFragment()
        fragments.add(homeFragment)

        fragments.add(messageFragment)
        fragments.add(MeFragment())
        // Set to the list size (3), so every page is kept alive while swiping.
        findViewById<ViewPager>(R.id.mainPager).offscreenPageLimit = fragments.size
        pageAdapter = CommonPagerAdapter(fragments, supportFM)
        findViewById<ViewPager>(R.id.mainPager).adapter = pageAdapter
        findViewById<ViewPager>(R.id.mainPager).currentItem = 0
        // Runs before the RadioGroup listener is attached below, so this first check does not call
        // onTabChecked or animate.
        selectTab(0)
        findViewById<ViewPager>(R.id.mainPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                selectTab(position)
            }

        })
        findViewById<RadioGroup>(R.id.rgMainTab).setOnCheckedChangeListener { group, checkedId ->
            onTabChecked(
                group,
                checkedId
            )
        }
        // Fires on every tap of Home, even when it is already selected, so tapping the current tab
        // refreshes the home page.
        findViewById<RadioButton>(R.id.rbHome).setOnClickListener {
            (fragments[0] as HomeFragment).refreshCurrentPage()
        }

        // Unread count 0 or less hides the badge; above 99 it shows "99+", so 150 becomes "99+"
        // and 7 stays "7". The same number is sent to the launcher badge.
        messageFragment.setUnreadListener {
            findViewById<TextView>(R.id.vUnReadMsg).visibility = if (it > 0) View.VISIBLE else View.GONE
            findViewById<TextView>(R.id.vUnReadMsg).text = if (it > 99) "99+" else it.toString()
            DesktopCornerUtil.setBadgeNumber(it)

        }
        // For a new user, the recharge screen opens unless sendcoin parses to 0. So sendcoin "0"
        // skips it, while "5" or a null value opens it. Text that is not a number makes parseInt
        // throw NumberFormatException.
        val isNewUser = UserInfoManager.getLoginModel()?.isNewX() == true
        if (isNewUser) {
            var recharged = true
            if (UserInfoManager.getLoginModel() != null) {
                val sendcoin = UserInfoManager.getLoginModel()?.getSendcoin()
                if (sendcoin != null) {
                    if (Integer.parseInt(sendcoin) == 0) {
                        recharged = false
                    }
                }
            }
            if (recharged)  //新人礼包
            {
                RechargeControl.goToRecharge(this, supportFM)
            }
        }

        // When connectivity reports true before any update result has arrived, this asks for a
        // version check. It can fire on each reconnect until updateChecked becomes true.
        networkReceiver?.setOnNetworkChangedListener {
            if (it && !updateChecked) {
                viewModel.checkVersion()
            }
        }

        UploadPointManager.upLoadCrashLog(true)

    }


    override fun setViewData(savedInstanceState: Bundle?) {

        // Each load reports back through the matching LiveData observed in observeLiveData.
        viewModel.loadClientConfig()
        viewModel.loadSignList()
        viewModel.loadActiveModel()
        viewModel.loadLimitGameLv()
        viewModel.loadSwitches()
        viewModel.loadIsRecharge()

    }

    override fun observeLiveData() {
        // Any emission marks the check as done; only a non-null bean shows the update dialog.
        viewModel.updataLiveData.observe(this) { bean: UpdateBean? ->
            updateChecked = true
            bean?.let { UpdateHelper(supportFM)?.showUpdateDialog(it) }
        }
        viewModel.xiaobaoSwitchLiveData.observe(
            this,
            { xiaobaoSwitchModel: Switch? ->
                if (xiaobaoSwitchModel != null) {
                    // Cached globally; onResume reads it together with isReCharge to decide
                    // whether to reload the recharge state.
                    ConstantCacha.isXBCharge = xiaobaoSwitchModel.isSwitchs
                }
            }
        )

        viewModel.isRechargeLiveData.observe(
            this
        ) { isRechargeModel: IsRechargeModel? ->
            if (isRechargeModel != null) {
                // While this stays false and isXBCharge is true, every onResume calls
                // loadIsRecharge again.
                ConstantCacha.isReCharge = isRechargeModel.isRecharge()
            }
        }

        viewModel.singListLiveData.observe(
            this,
            { list: SignList? ->
                if (list != null) {
                    // Shows a new sign-in dialog for each non-null list emitted.
                    val signDialog = SignDialog.newInstance(list)
                    signDialog.show(supportFM)
                }
            }
        )
        viewModel.enterModelLiveData.observe(
            this,
            { enterRoomBean: HomeSubPageViewModel.EnterRoomWrap? ->
                if (enterRoomBean != null) {
                    val liveModel = enterRoomBean.liveModel
                    // Passed as ROOM_LIST, so the live room opens with an empty room list. The
                    // value observed here comes from viewModel.enterRoom, which
                    // onDialogPositiveClick calls.
                    val arrayList = ArrayList<Any>()
                    PRouter.navigation(this,
                        ARouter.getInstance().build("/liveroom/ViewerLiveRoomActivity")
                            .withParcelable("liveModel", liveModel)
                            .withSerializable("entenModel", enterRoomBean.entenModel)
                            .withSerializable("ROOM_LIST", arrayList),
                        null
                    )
                }
            }
        )

        viewModel.activeModel.observe(this) { activeModel: ActiveModel? ->
            if (activeModel != null) {
                ActiveDialog.newInstance(activeModel).show(supportFM)
            }
        }

        // Each entry is matched by sign and unknown signs are ignored; with duplicate signs the
        // last one wins. For gift_close, game_close and game_eject, status 0 means enabled:
        // gift_close with status 1 sets isOpenGift false. For virtualDeviceWhiteList, status 1
        // turns the check on.
        viewModel.clientConfigLiveData.observe(this) { clientConfigModelList: List<ClientConfigModel> ->
            clientConfigModelList.forEach { config ->
                when (config.sign) {
                    "achieveLevel" -> EnvironmentConfig.level = config.level
                    "effect" -> EnvironmentConfig.levelEnterAnimalList = config.list
                    "gift_close" -> EnvironmentConfig.isOpenGift = config.status == 0
                    "game_close" -> EnvironmentConfig.isOpenGame = config.status == 0
                    "virtualDeviceWhiteList" -> EnvironmentConfig.isOpenWhiteDevice = config.status == 1

                    "game_eject" -> EnvironmentConfig.isGameEject = config.status == 0
                    "imMinLevelLimit" -> EnvironmentConfig.imMinLevelLimit =config.level
                }
            }

            // Runs after every entry is applied, so the white-list flag from this same list
            // decides whether an emulator gets the exit dialog.
            if (EnvironmentConfig.isOpenWhiteDevice && EmulatorDetectUtil.isEmulator(this)){
                openCloseDialog()
            }
        }

        viewModel.userInfoLiveData.observe(this){

        }

    }

    /**
     * Registers for CONNECTIVITY_ACTION broadcasts; onDestroy unregisters the same instance.
     */
    override fun onActivityCreateStart() {
        super.onActivityCreateStart()
        val connvectionFilter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        networkReceiver = NetworkReceiver()
        registerReceiver(networkReceiver, connvectionFilter)

        LogUtil.debug("MainActivity --- onActivityCreateStart")


        YcShareElement.enableContentTransition(application)
        //初始化客服
        CustomerserviceManager.getInstance().init(this, EnvironmentConfig.appKey, EnvironmentConfig.groupId)
        TXLiveBase.getInstance().setLicence(AppCache.getContext(), EnvironmentConfig.TX_LICENCE, EnvironmentConfig.TX_KEY)
        IMManager.setSdkConfig(MainImSdkConfig())
        // Each getter reads UserInfoManager at call time, falling back to an empty string or level
        // 1 when the user or login model is missing.
        IMManager.setUserinfoProvider(object : UserinfoProvider{
            override fun getNickname(): String {
                return UserInfoManager.getUserInfo()?.nickname?:""
            }

            override fun getAvatar(): String {
                return UserInfoManager.getUserInfo()?.avatar?:""
            }

            override fun getUserSig(): String {
                return UserInfoManager.getLoginModel()?.getSig()?:""
            }

            override fun getLevel(): Int {
                return UserInfoManager.getUserInfo()?.getLevel()?:1
            }

            override fun getUid(): String {
                return UserInfoManager.getUserId().toString()
            }

        })
        // Called after setSdkConfig and setUserinfoProvider above.
        IMManager.getInstance().init2(applicationContext)
        PeiLiaoRoomManager.init(EnvironmentConfig.AGORA_APPID)

    }

    override fun onActivityReenter(resultCode: Int, data: Intent) {
        super.onActivityReenter(resultCode, data)
        // The shared element is handed back only when the pager shows the home page (index 0), and
        // only its first element is passed.
        YcShareElement.onActivityReenter(this, resultCode, data) {
            if (findViewById<ViewPager>(R.id.mainPager).currentItem == 0) {
                (fragments[0] as HomeFragment).transferShareElement(it[0])
            }
        }
    }

    override fun onBackPressed() {
        // Back sends the task to the background instead of finishing the activity.
        moveTaskToBack(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the registerReceiver call in onActivityCreateStart.
        unregisterReceiver(networkReceiver)
    }

    override fun onDialogPositiveClick(dialog: DialogFragment, info: Any) {
        // Only a FirstPushDialog whose info is a LiveModel leads to enterRoom; other dialogs or
        // payloads are ignored.
        if (dialog is FirstPushDialog && info is LiveModel) viewModel.enterRoom(info)
    }


    override fun onPause() {
        super.onPause()
        // Pairs with registerListeners in onResume, so listeners are active only while the
        // activity is in the foreground.
        viewModel.unregisterListeners()
        LogUtil.debug( "生命周期 onPause")
    }

    override fun onRestart() {
        super.onRestart()
        (fragments[0] as HomeFragment).refreshCurrentPage()
        LogUtil.debug( "生命周期 onRestart")
    }

    override fun onResume() {
        super.onResume()
        viewModel.registerListeners()
        // Checks the recharge state again only while the flag from xiaobaoSwitchLiveData is on and
        // no recharge has been seen yet.
        if (ConstantCacha.isXBCharge && !ConstantCacha.isReCharge) {
            viewModel.loadIsRecharge()
        }
        LogUtil.debug( "生命周期 onResume")

        // IM 未登录时重新登录
        if (TextUtils.isEmpty(TIMManager.getInstance().loginUser)) {
            UserInfoManager.getLoginModel()?.let {
                IMManager.getInstance().login2(it.uid.toString(), it.getSig())
            }
        }
        // Runs on every resume, right after the IM login check.
        PeiLiaoRoomManager.loginRtm()
        PeiLiaoRoomManager.startPeiliaoService()

    }

}
