/*
 * Loads the data for the home sub-pages through repositories obtained with getRepo: room lists,
 * banners, PK list, online users, nearby users and the shop switch. Each result is posted into a
 * LiveData field that the page observes. Entering a room takes several steps. enterLiveRoom sends
 * managers straight to enterRoom and sends everyone else to checkBlacklist. checkBlacklist either
 * signals a blacklist dialog, signals a password dialog, or calls enterRoom, which posts an
 * EnterRoomWrap. None of the subscriptions are kept, so a request keeps running until it finishes.
 */
package com.talbevia.live.activity.main.homepage.pages

import android.annotation.SuppressLint
import android.app.Application
import android.text.TextUtils
import android.util.Log

import androidx.lifecycle.MutableLiveData

import com.talbevia.live.R
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.json.JsonUtil
import com.quararen.renovace2.RenovaceException
import com.quararen.ut.AppCache
import com.quararen.ut.AppUtil
import com.galmeto.base.bean.BannerModel
import com.galmeto.base.bean.CloseChatModel
import com.galmeto.base.bean.EntenModel
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.NearbyModel
import com.galmeto.base.bean.OnlineUserModel
import com.galmeto.base.bean.PKLiveModel
import com.galmeto.base.bean.Switch
import com.galmeto.base.constants.CODE_OK
import com.galmeto.base.ext.asToast
import com.galmeto.base.ext.withShowLoading
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.config.ConfigReposity
import com.galmeto.base.service.live.LiveReposity
import com.galmeto.base.service.user.UserReposity
import com.galmeto.base.utils.GpsTracker
import com.galmeto.base.utils.NetworkUtils
import com.galmeto.base.utils.UploadPointManager

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class HomeSubPageViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Filled by loadListByTag for every tag except "fj", and by loadHomeList with the rooms left
     * after the first four.
     */
    val anchorLiveData by lazy { MutableLiveData<List<LiveModel>>() } // 关注/附近/同城
    val followPlayingLiveData by lazy { MutableLiveData<List<LiveModel>>() } // 关注
    /**
     * Carries only Unit, so observers learn that a list load failed but get no details.
     * loadListByTag and loadHomeList both post to it.
     */
    val anchorErrorLiveData by lazy { MutableLiveData<Unit>() }// 关注/附近/同城  全球/新 请求数据错误回调
    val bannerLiveData by lazy { MutableLiveData<List<BannerModel>>() } // banner
    val topLiveData by lazy { MutableLiveData<List<LiveModel>>() } // 全球
    val canSetLiveData by lazy { MutableLiveData<Any>() }
    val pkListLiveData by lazy { MutableLiveData<List<PKLiveModel>>() }
    val onlineUserLiveData by lazy { MutableLiveData<List<OnlineUserModel>>() }
    val followLiveData by lazy { MutableLiveData<LiveModel>() }
    /**
     * Kept private and exposed read-only through getCloseChatListData. It holds null after a
     * failed load.
     */
    private val closeChatLiveData by lazy { MutableLiveData<List<CloseChatModel>>() }

    val shopSwitchLiveData by lazy { MutableLiveData<Switch>() }
    val nearbyLiveData by lazy { MutableLiveData<List<NearbyModel>>() }
    val showYaMedalsLiveData by lazy { MutableLiveData<Unit>() }
    val entenModelLiveData by lazy { MutableLiveData<EnterRoomWrap>() }
    val blackDialogLiveData by lazy { MutableLiveData<Unit>() }
    val showSecretDialogLiveModel by lazy { MutableLiveData<LiveModel>() }

    /**
     * Its longitude and latitude are turned into strings for the follow and nearby requests. When
     * the tracker is null, Kotlin's nullable toString sends the text "null".
     */
    private var gpsTracker: GpsTracker? = GpsTracker(application)

    @SuppressLint("CheckResult")
    fun loadOnlineUsers() {
        getRepo(LiveReposity::class.java).getOnlineUser(UserInfoManager.getUserId())
                .subscribe({
                    // Only a non-null result is posted. On failure the error is printed and
                    // observers keep the previous list.
                    it?.also { this.onlineUserLiveData.value = it }
                },{
                    it.printStackTrace()
                })
    }

    /**
     * A failed load posts null.
     */
    @SuppressLint("CheckResult")
    fun loadCloseChatList() {
        getRepo(LiveReposity::class.java).getCloseChatList(UserInfoManager.getUserId())
                .subscribe({
                    closeChatLiveData.value = it
                }, {
                    it.printStackTrace()
                    closeChatLiveData.value = null
                })
    }

    fun getCloseChatListData() = closeChatLiveData

    /**
     * A null entenModel is the marker enterRoom uses when the room has already ended.
     */
    class EnterRoomWrap(val liveModel: LiveModel, val entenModel: EntenModel?)

    /**
     * 加载PK列表
     */
    @SuppressLint("CheckResult")
    fun loadPkList() {
        getRepo(LiveReposity::class.java).getPKList(UserInfoManager.getUserId())
                .subscribe({
                    pkListLiveData.value = it
                }, {
                    Log.d("yzq", it.message ?: "位置")
                    it.printStackTrace()
                })

    }

    @SuppressLint("CheckResult")
    fun loadListByTag(tag: String) {
        // Picks the request by tag. "sjtj" calls newFollowList and posts to anchorLiveData. "fj"
        // calls nearbyList and posts to nearbyLiveData. Any other tag is passed to liveList with a
        // limit of 100 and posts to anchorLiveData. Every failure goes to anchorErrorLiveData.
        if(tag=="sjtj")getRepo(LiveReposity::class.java)
                .newFollowList(UserInfoManager.getUserId().toString(),gpsTracker?.longitude.toString(),gpsTracker?.latitude.toString())
                .subscribe({
                    anchorLiveData.value = it}, {
                    anchorErrorLiveData.value = Unit
                }) else if(tag=="fj")getRepo(LiveReposity::class.java)
                .nearbyList(UserInfoManager.getUserId().toString(),gpsTracker?.longitude.toString(),gpsTracker?.latitude.toString())
                // 附近
                .subscribe({
                    nearbyLiveData.value = it
                }, {
                    anchorErrorLiveData.value = Unit
                })
        else getRepo(LiveReposity::class.java)
                .liveList("", UserInfoManager.getUserId().toString(), tag, 100) // 关注，同城，新
                .subscribe({
                        anchorLiveData.value = it
                }, {
                    anchorErrorLiveData.value = Unit
                })

    }


    @SuppressLint("CheckResult")
    fun loadShopSwitch() {
        // Asks for the single "shopSwitch" flag, sending the app's version code as a string.
        getRepo(ConfigReposity::class.java).getSwitchs(
                UserInfoManager.getUserId(),
                "shopSwitch",
                AppUtil.getVersionCode(AppCache.getApp()).toString()
        )
                .subscribe({
                    shopSwitchLiveData.value = it
                }, {
                    it.printStackTrace()
                })

    }


    @SuppressLint("CheckResult")
    fun loadFollowList() {
        // Uses the same "gz" tag as the generic list load but posts to followPlayingLiveData, so
        // it never overwrites anchorLiveData.
        getRepo(LiveReposity::class.java)
                .liveList("", UserInfoManager.getUserId().toString(), "gz", 100) // 关注
                .subscribe({
                    followPlayingLiveData.value = it
                }, {
                    it.printStackTrace()
                })

    }


    /**
     * 上报首页直播列表点击埋点
     */
    @SuppressLint("CheckResult")
    fun reportLiveListStatistics(posi: String, type: String) {
        // Success and error handlers are both empty, so the result is ignored. Note that the
        // repository receives type before posi.
        getRepo(UserReposity::class.java).liveListStatistics(
                UserInfoManager.getUserId(), type, posi
        ).subscribe({}, {})
    }

    @SuppressLint("CheckResult")
    fun loadHomeList(language: String) {
        // Observable.concat subscribes to the banner request only after the live list completes,
        // so the live list result arrives first. This flag marks that the first emission has been
        // handled, so a later empty banner list does not clear the room lists.
        var liveListDone = false
        Observable.concat(
                getRepo(LiveReposity::class.java)
                        .liveList(language, UserInfoManager.getUserId().toString(), "rm", 100), // 全球
                getRepo(LiveReposity::class.java).getHotLiveBanner(UserInfoManager.getUserId().toString()))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Each emission is routed by the type of its first element. An empty live list
                    // clears both topLiveData and anchorLiveData.
                    if (it.isNotEmpty()) {
                        // Both requests feed one stream of lists, so each list is routed by the
                        // type of its first element.
                        if (it[0] is LiveModel) {
                            // With 10 rooms, topLiveData gets indices 0 to 3 and anchorLiveData
                            // gets the 6 rooms at indices 4 to 9. With 3 rooms, topLiveData gets
                            // all 3 and anchorLiveData gets an empty list.
                            if (it.size > 4) {
                                topLiveData.value = it.subList(0, 4) as MutableList<LiveModel>
                                anchorLiveData.value = it.subList(4, it.size) as MutableList<LiveModel>?
                            } else if (it.size <= 4) {
                                topLiveData.value = it.subList(0, it.size) as MutableList<LiveModel>
                                anchorLiveData.value =  it.subList(0, 0) as MutableList<LiveModel>?
                            }
                        } else if (it[0] is BannerModel) {
                            bannerLiveData.value = it as MutableList<BannerModel>
                        }
                    } else if (!liveListDone) {
                        // An empty first result posts empty lists to both fields, so the page is
                        // not left showing stale rooms.
                        topLiveData.value = it.subList(0, 0) as MutableList<LiveModel>
                        anchorLiveData.value = it.subList(0, 0) as MutableList<LiveModel>?
                    }
                    liveListDone = true
                }, {
                    // An error from either source ends the concatenated stream, so a failed live
                    // list also means the banner is never requested.
                    it.printStackTrace()
                    anchorErrorLiveData.value = Unit
                })

    }


    @SuppressLint("CheckResult")
    fun reportLivePage() {
        getRepo(LiveReposity::class.java)
                .setLivePage(UserInfoManager.getUserId())
                .subscribe({
                    canSetLiveData.value = it
                }, { it.printStackTrace() })
    }

    /**
     * 点击进入直播间
     */
    fun enterLiveRoom(model: LiveModel) {
        // Without cached user info nothing happens at all.
        val userInfo = UserInfoManager.getUserInfo() ?: return
        if (userInfo.isManager()) {
            // Managers skip both the blacklist check and the password dialog, and "1" is sent as
            // the secret.
            enterRoom(model, "1")// 管理员看密码直播间
        } else {
            checkBlacklist(model)// 是否在黑名单
        }
    }

    /**
     * 判断是否是黑名单
     *
     * @param liveModel 直播间
     */
    @SuppressLint("CheckResult")
    private fun checkBlacklist(liveModel: LiveModel) {
        // Runs a blacklist "search" in the host's group for the current user. A countNum of 0
        // means the user is not blacklisted.
        getRepo(LiveReposity::class.java)
                .getGroupManage(
                        0,
                        liveModel.host.uid,
                        liveModel.host.uid,
                        "blacklist",
                        "search",
                        UserInfoManager.getUserId()
                )
                .withShowLoading(this).subscribe({ response ->
                    if (response.countNum == 0) {// 不是黑名单
                        if (liveModel.isSecret()) {// 密码直播间弹窗输入密码
                            // No entry request is made here. The password entered in the dialog
                            // has to reach enterRoom through a separate call.
                            showSecretDialogLiveModel.value = liveModel
                        } else {
                            enterRoom(liveModel, "")
                        }
                    } else {// 黑名单
                        blackDialogLiveData.value = Unit
                        // Besides signalling the dialog, a blacklist toast is shown from the app's
                        // string resources.
                        AppCache.getApp().resources.getString(R.string.be_blacklist).asToast()
                    }
                }, { error ->
                    error.printStackTrace()
                    error.message?.apply {
                        // Only errors that carry a message produce a toast.
                        asToast(getApplication<Application>())
                    }
                })
    }

    /**
     * 进入直播间
     */
    @SuppressLint("CheckResult")
    fun enterRoom(liveModel: LiveModel, secret: String) {
        val aUid = liveModel.host.uid.toString()
        val rid = liveModel.avRoomId.toString()
        // This string is used only for event tracking. The actual entry request is getEntenModel
        // below.
        val url = "/live/enterroomauid=" + aUid + "&rid=" + rid + "&secret=" + secret + "&uid=" + UserInfoManager.getUserId()

        // Records the request start time. The success path later records the end time with code
        // "1000" and the response JSON appended; the failure path records code "500" with the
        // error message.
        UploadPointManager.addEventInfo(true, NetworkUtils.getAPNType(AppCache.getApp()), 1,
                System.currentTimeMillis(), 0, "", url)// 埋点


        getRepo(LiveReposity::class.java)
                .getEntenModel(liveModel.host.uid, liveModel.avRoomId, secret, UserInfoManager.getUserId())
                .withShowLoading(this)
                .subscribe({ entenModel ->
                    UploadPointManager.addEventInfo(false, -1, -1, 0, System.currentTimeMillis(), "1000", url + JsonUtil.toJson(entenModel))

                    if (liveModel.isSecret()) {
                        // For password rooms the stream address comes from the entry response and
                        // is written into the caller's LiveModel before it is posted.
                        liveModel.steamurl = entenModel.steamurl
                    }
                    this.entenModelLiveData.value = HomeSubPageViewModel.EnterRoomWrap(liveModel, entenModel)
                }, {
                    val time = System.currentTimeMillis()
                    UploadPointManager.addEventInfo(false, -1, -1, 0, time, "500", it.message ?: "")
                    UploadPointManager.upLoadCrashLog(false)

                    // An error whose message contains the "live has ended" text still posts a
                    // wrap, with a null entenModel, so the UI can react. Any other error only
                    // shows a toast.
                    if (it.message?.contains("直播已结束") == true) {
                        this.entenModelLiveData.value = HomeSubPageViewModel.EnterRoomWrap(liveModel, null)
                    } else {
                        it.message?.let { it1 -> it1.asToast(getApplication<Application>()) }
                    }
                })

    }

    /**
     * 关注主播
     */
    @SuppressLint("CheckResult")
    fun followHost(liveModel: LiveModel) {
        getRepo(UserReposity::class.java)
                .followUser(UserInfoManager.getUserId(), "follow", liveModel.host.uid, "")
                .map {
                    // Turns a response without the OK code into a RenovaceException, so it reaches
                    // the error handler and its message is shown as a toast.
                    if (CODE_OK != it.code) {
                        throw RenovaceException(it.code, it.message)
                    }
                    return@map it;
                }
                .subscribe({
                    // The medal signal and the follow confirmation depend on separate flags, so
                    // either one can fire without the other.
                    it.isYaMedals.also { if (it) showYaMedalsLiveData.value = Unit }
                    it.isData.also { if (it) followLiveData.value = liveModel }
                    UserInfoManager.getUserInfo()?.run {
                        // The follow count is stored as a string. An empty value counts as 0, so
                        // "" becomes "1" and "7" becomes "8". The update is local only and is
                        // written back into the cached user info.
                        var i = if (TextUtils.isEmpty(concern)) 0 else concern!!.toInt();
                        i++; UserInfoManager.getUserInfo()?.concern = i.toString() }

                }, {
                    it.printStackTrace()
                    it.message?.apply { asToast(getApplication<Application>()) }
                })
    }

}
