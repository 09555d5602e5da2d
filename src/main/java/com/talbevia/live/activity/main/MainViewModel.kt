/*
 * Holds the main screen's state. Each load method makes one repository call, mostly keyed by the
 * current user id, and publishes the result into a lazily created LiveData or a global holder,
 * logging errors and toasting some of them. registerListeners attaches the unread-message listener
 * and the IM login callback, loads user info and schedules a refresh one second later;
 * unregisterListeners detaches both listeners. That refresh stores the organize user type, quits
 * stale IM group conversations and, on completion, asks for the unread count.
 */
package com.talbevia.live.activity.main

import android.annotation.SuppressLint
import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.talbevia.live.activity.main.homepage.pages.HomeSubPageViewModel
import com.talbevia.live.utils.ActiveUtils
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.quararen.ut.AppUtil
import com.quararen.ut.MainThreadHelper
import com.quararen.ut.SpUtil
import com.galmeto.base.bean.ActiveModel
import com.galmeto.base.bean.AvRoom
import com.galmeto.base.bean.ClientConfigModel
import com.galmeto.base.bean.GiftHistroyModel
import com.galmeto.base.bean.IsRechargeModel
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.SignList
import com.galmeto.base.bean.Switch
import com.galmeto.base.bean.UpdateBean
import com.galmeto.base.bean.UserInfo
import com.galmeto.base.constants.SPConstant.AppConfig
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.ext.asToast
import com.galmeto.base.ext.withShowLoading
import com.galmeto.base.helper.GuildInfoManager
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.msg.UnreadMsgHelper
import com.galmeto.base.service.config.ConfigReposity
import com.galmeto.base.service.live.LiveReposity
import com.galmeto.base.service.room.RoomReposity
import com.galmeto.base.service.user.UserReposity
import com.galmeto.im.IMManager
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMGroupManager
import com.tencent.imsdk.ext.message.TIMManagerExt

class MainViewModel(application: Application) : BaseViewModel(application) {
    /**
     * Every LiveData here is built on first access by lazy, so observers and loaders always share
     * one instance.
     */
    val userInfoLiveData by lazy {
        MutableLiveData<UserInfo>()
    }
    val unreadCountLiveData by lazy {
        MutableLiveData<Int>()
    }
    val updataLiveData by lazy {
        MutableLiveData<UpdateBean>()
    }
    val avRoomLiveData by lazy {
        MutableLiveData<AvRoom>()
    }
    val singListLiveData by lazy {
        MutableLiveData<SignList>()
    }
    val fineQualityAnchorLiveData by lazy {
        MutableLiveData<LiveModel>()
    }
    val enterModelLiveData by lazy {
        MutableLiveData<HomeSubPageViewModel.EnterRoomWrap>()
    }
    val activeModel by lazy {
        MutableLiveData<ActiveModel>()
    }
    val xiaobaoSwitchLiveData by lazy {
        MutableLiveData<Switch>()
    }
    val isRechargeLiveData by lazy {
        MutableLiveData<IsRechargeModel>()
    }

    val receiveGiftLiveData by lazy {
        MutableLiveData<List<GiftHistroyModel?>>()
    }
    val sendGiftLiveData by lazy {
        MutableLiveData<List<GiftHistroyModel?>>()
    }
    val clientConfigLiveData by lazy {
        MutableLiveData<List<ClientConfigModel>>()
    }

    @SuppressLint("CheckResult")
    fun onRetry() {

    }

    @SuppressLint("CheckResult")
    fun loadGiftHistory(type:String) {
        getRepo(LiveReposity::class.java).getGiftHistroy(
            UserInfoManager.getUserId(),type
        )
            .subscribe({ data->
                if(type.equals("send")){
                    // setValue must run on the main thread, unlike the postValue used in
                    // loadUserInfo.
                    sendGiftLiveData.setValue(data)
                }else{
                    receiveGiftLiveData.setValue(data)
                }
            }, {
                it.printStackTrace()
                // The toast appears only when the error has a message; a null message shows
                // nothing.
                it.message?.asToast(getApplication())

            })
    }

    @SuppressLint("CheckResult")
    fun loadSignList() {
        getRepo(UserReposity::class.java).signinLog(
            UserInfoManager.getUserId())
            .subscribe({
                // Publishes only while today is not yet signed in; otherwise observers get no
                // value at all.
                if(!it.status.isTodaySignIn){
                    singListLiveData.setValue(it)
                }
            }, {
                it.printStackTrace()
            })
    }

    @SuppressLint("CheckResult")
    fun loadSwitches(){
        // Asks for the "hotTopLock" switch and sends the app's version code as a string.
        getRepo(ConfigReposity::class.java).getSwitchs(UserInfoManager.getUserId(),"hotTopLock", AppUtil.getVersionCode(AppCache.getApp()).toString()).subscribe({
            xiaobaoSwitchLiveData.setValue(it)
        },{
            it.printStackTrace()
        })
    }

    @SuppressLint("CheckResult")
    fun loadLimitGameLv() {
        getRepo(RoomReposity::class.java).getLimitGameLv(
            UserInfoManager.getUserId()
        )
            .subscribe({
                // No LiveData here: both levels go straight into the global EnvironmentConfig.
                EnvironmentConfig.linkMicLevel = it.getMsg_level()
                EnvironmentConfig.sanguoGameLevel = it.game_level
            }, {
                it.printStackTrace()
            })
    }

    @SuppressLint("CheckResult")
    fun loadIsRecharge() {
        getRepo(ConfigReposity::class.java).isRecharge(
            UserInfoManager.getUserId()
        )
            .subscribe({
                isRechargeLiveData.setValue(it)
        }, {
            it.printStackTrace()
        })
    }

    @SuppressLint("CheckResult")
    fun loadFineQualityAnchor(){
        // The default is true, so with no stored flag the request runs; once the flag is stored as
        // false this returns without any request.
        if(!SpUtil.getInstance(AppConfig.spName).getBoolean(AppConfig.KEY_NEED_FIRST_PUSH, true)){
            return
        }

        getRepo(UserReposity::class.java).fineQualityAnchor(
            UserInfoManager.getUserId()
        )
            .subscribe({
                fineQualityAnchorLiveData.setValue(it)
            }, {
                it.printStackTrace()
            })
    }

    @SuppressLint("CheckResult")
    fun checkVersion() {
        getRepo(ConfigReposity::class.java)
            .getVersion("android", "new")
            .doFinally { } .subscribe(
                {
                    updataLiveData.value = it
                },
                {
                    it.printStackTrace()
                }
            )
    }

    @SuppressLint("CheckResult")
    fun loadActiveModel(){
        getRepo(ConfigReposity::class.java).getActiveModel(UserInfoManager.getUserId()).subscribe (
            {
                // Nothing is published unless both url and img are non-empty. With no stored
                // last-shown time the model goes out at once; otherwise ActiveUtils.isNewDay with that
                // stored value decides.
                if(!TextUtils.isEmpty(it.url) && !TextUtils.isEmpty(it.img)){
                    val lastTime = SpUtil.getInstance(AppConfig.spName).getString(AppConfig.KEY_LAST_SHOW_ACTIVE_DIALOG,"")
                    if(lastTime.isEmpty()){
                        activeModel.setValue(it)
                    }else{
                        if(ActiveUtils.isNewDay(lastTime)){
                            activeModel.setValue(it)
                        }
                    }
                }
            },
            { it.printStackTrace() }
        )
    }

    @SuppressLint("CheckResult")
    fun loadClientConfig(){
        getRepo(ConfigReposity::class.java).getClientConfig().subscribe (
            {
                clientConfigLiveData.setValue(it)
            },
            {
                // On failure observers receive null instead of keeping the last list, so they must
                // handle a null value despite the non-null element type.
                clientConfigLiveData.setValue(null)
                it.printStackTrace()
            }
        )
    }

    @SuppressLint("CheckResult")
    fun enterRoom(liveModel: LiveModel) {
        // Requests the enter model with the host uid, the room id, an empty third argument and the
        // current user id.
        getRepo(LiveReposity::class.java).getEntenModel(
            liveModel.getHost().getUid(),
            liveModel.getAvRoomId(),
            "",
            UserInfoManager.getUserId()
        )
            .withShowLoading(this)
            .subscribe({
                // The result is wrapped with the LiveModel that was passed in, so the observer
                // knows which room it belongs to.
                enterModelLiveData.setValue(HomeSubPageViewModel.EnterRoomWrap(liveModel, it))
            }, {
                it.printStackTrace()
                it.message?.asToast(getApplication())

            })
    }

    /**
     * On an IM login error the error text is toasted; on success the big group is rejoined.
     */
    private val imLoginCallback = object : TIMCallBack {
        override fun onError(p0: Int, p1: String?) {
            ToastUtil.show(AppCache.getApp(), p1)
        }

        override fun onSuccess() {
            IMManager.rejoinGroup(EnvironmentConfig.IMSDK_BIGGROUDID)
        }
    }

    fun unregisterListeners() {
        // The second argument of both register calls is the on/off flag: false detaches here, true
        // attaches in registerListeners.
        IMManager.getInstance().registerCallback(imLoginCallback, false)
        UnreadMsgHelper.getInstance().registUnreadMsgListener(unreadMsgListener,false)
    }

    fun registerListeners() {
        UnreadMsgHelper.getInstance().registUnreadMsgListener(unreadMsgListener,true)
        IMManager.getInstance().registerCallback(imLoginCallback,true)
        loadUserInfo()
        // Removing first means repeated registerListeners calls do not stack refreshes; one
        // refresh runs 1000 ms after the latest call.
        MainThreadHelper.removeCallbacks(refreshRunnable)
        MainThreadHelper.postDelayed(refreshRunnable, 1000L)
    }

    private val unreadMsgListener = object : UnreadMsgHelper.UnreadMsgListener {
        override fun unreadCountUpdate(hasNewMsgCount: Boolean) {
            // The flag is mapped to 1 or 0, not a real message count.
            unreadCountLiveData.setValue(if(hasNewMsgCount) 1 else 0)
        }
    }
    private val refreshRunnable = Runnable {
        loadOrganizeUserType()
    }
    @SuppressLint("CheckResult")
    private fun loadUserInfo() {
        getRepo(UserReposity::class.java).getUserInfo(UserInfoManager.getUserId())
            .subscribe({
                UserInfoManager.updateUserInfo(it)
                // postValue may be called from any thread; the value reaches observers on the main
                // thread.
                userInfoLiveData.postValue(it)
            }, {
                ToastUtil.show(AppCache.getApp(), it.message)
            })
    }

    @SuppressLint("CheckResult")
    private fun loadOrganizeUserType() {
        getRepo(UserReposity::class.java).getOrganizeUserType(UserInfoManager.getUserId())
            .subscribe({
                // The guild info is stored before the group cleanup, which relies on group_id from
                // the same response.
                GuildInfoManager.updateOrganizeUserType(it)
                val conversationList = TIMManagerExt.getInstance().conversationList
                for (conversation in conversationList) {
                    // Only group conversations are quit, keeping the big group and this user's
                    // group; for example, with peers A (big group), B (it.group_id) and C, only C
                    // is quit.
                    if (conversation.type == TIMConversationType.Group &&
                        !TextUtils.equals(conversation.peer, EnvironmentConfig.IMSDK_BIGGROUDID) &&
                        !TextUtils.equals(conversation.peer, it.group_id)
                    ) {
                        // The outcome of each quit is ignored in both callbacks.
                        TIMGroupManager.getInstance().quitGroup(conversation.peer, object : TIMCallBack {
                            override fun onError(p0: Int, p1: String?) {
                            }

                            override fun onSuccess() {
                            }
                        })
                    }
                }
            }, {

            }, {
                // This runs only on completion; after an error the empty error handler runs
                // instead and no unread count is requested.
                requestUnreadCount()
            })
    }

    private fun requestUnreadCount() {
        UnreadMsgHelper.getInstance().getUnreadMsgCount()
    }

}
