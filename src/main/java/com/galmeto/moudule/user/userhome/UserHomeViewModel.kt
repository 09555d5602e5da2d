/*
 * Backs the user home screen. It loads the home page and a target user's profile, sends reports
 * and follow or unfollow requests, and runs the room-entry flow. Each request result is written to
 * a private LiveData that the screen reads through the getters. The room-entry flow goes from
 * enterRoom to a blacklist check (skipped for managers), then either a secret-room dialog or
 * enterLiveRoom, which finally posts an EnterRoomWrap. Failures are mostly printed and shown as
 * toasts with the error message.
 */
package com.galmeto.moudule.user.userhome

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.renovace2.RenovaceException
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.galmeto.base.bean.EntenModel
import com.galmeto.base.bean.FollowResponse
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.UserHomePageModel
import com.galmeto.base.bean.UserInfoModel
import com.galmeto.base.bean.common.CommonListResult
import com.galmeto.base.constants.CODE_OK
import com.galmeto.base.ext.asToast
import com.galmeto.base.ext.withShowLoading
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.live.LiveReposity
import com.galmeto.base.service.user.UserReposity
import com.galmeto.moudule.user.R

/**
 *  个人主页
 */
class UserHomeViewModel(application: Application) : BaseViewModel(application) {
    /**
     * The Unit-typed LiveData carry no payload and only signal that a dialog should be shown. The
     * others carry the loaded model or follow state.
     */
    private val homePageLiveData = MutableLiveData<UserHomePageModel>()
    private val userInfoLiveModel = MutableLiveData<UserInfoModel>()
    private val followLiveData = MutableLiveData<Boolean>()
    private val showYaMedalsLiveData = MutableLiveData<Unit>()
    private val entenModelLiveData:MutableLiveData<EnterRoomWrap> = MutableLiveData<EnterRoomWrap>()
    private val blackDialogLiveData = MutableLiveData<Unit>()
    private val showSecretDialogLiveModel = MutableLiveData<LiveModel>()


    /**
     * 加载个人主页数据
     */
    @SuppressLint("CheckResult")
    fun loadUserHomePage(page: Int) {
        // The page is fetched for the logged-in user's id, not for a target user, with page passed
        // through unchanged.
        getRepo(UserReposity::class.java)
                .userHomePage(page, UserInfoManager.getUserId())
                .subscribe({ homePage -> postUserHomePage(this, homePage) },
                        { e -> onUserHomePageError(this,e) })
    }

    private fun postUserHomePage(viewModel: UserHomeViewModel, homePage: UserHomePageModel) {
        viewModel.homePageLiveData.value = homePage
    }

    private fun onUserHomePageError(viewModel: UserHomeViewModel, e: Throwable) {
        e.printStackTrace()
        e.message?.asToast(viewModel.getApplication())
    }

    /**
     * 加载个人信息
     */
    @SuppressLint("CheckResult")
    fun loadUserHomeInfo(targetUid: String) {
        // The callbacks receive the view model explicitly and write to its private LiveData
        // through that reference.
        val viewModel = this
        getRepo(UserReposity::class.java)
                .getUserHomeInfo(UserInfoManager.getUserId(), targetUid)
                .subscribe({ userInfo -> postUserInfo(viewModel, userInfo) },
                        { e -> onUserHomeInfoError(viewModel,e) })
    }

    private fun postUserInfo(viewModel: UserHomeViewModel, userInfo: UserInfoModel) {
        viewModel.userInfoLiveModel.value = userInfo
    }

    private fun onUserHomeInfoError(viewModel: UserHomeViewModel, e: Throwable) {
        e.printStackTrace()
        e.message?.asToast(viewModel.getApplication())
    }

    /**
     * 举报用户
     */
    @SuppressLint("CheckResult")
    fun reportUser(type: Int, ruid: String, content: String?) {
        // A non-numeric ruid throws NumberFormatException, and a null content throws
        // NullPointerException, before any request is made. The fourth argument is always "true".
        getRepo(UserReposity::class.java)
                .reportUser(type, ruid.toInt(), content!!, "true")
                .subscribe({ o -> showReportSuccessToast(o) },
                        { throwable -> showReportErrorToast(this,throwable) })
    }


    /**
     * The response is ignored, and the success text is resolved from the application held by
     * AppCache.
     */
    private fun showReportSuccessToast(any: Any?) {
        ToastUtil.show(AppCache.getApp(), AppCache.getApp().getResources().getString(R.string.dialog_report_success))
    }

    private fun showReportErrorToast(viewModel: UserHomeViewModel, throwable: Throwable) {
        ToastUtil.show(viewModel.getApplication(), throwable.message)
    }

    /**
     *  关注或取消关注用户
     */
    @SuppressLint("CheckResult")
    fun followUser(follow: Boolean, targetId: Int) {
        val viewModel = this
        // A follow value of true sends "follow" and false sends "cancel", with the target id sent
        // as a string and an empty last argument.
        getRepo(UserReposity::class.java)
                .followUser(
                        UserInfoManager.getUserId(),
                        if (follow) "follow" else "cancel",
                        targetId.toString(),
                        "")
                .map { response -> checkFollowResponse(response) }
                .subscribe({ followResponse -> onFollowResult(viewModel,follow,followResponse) },
                        { e -> onFollowError(viewModel,e) })
    }

    /**
     * A response whose code is not CODE_OK is turned into a RenovaceException, so it reaches
     * onFollowError and is toasted instead of updating state.
     */
    private fun checkFollowResponse(response: FollowResponse): FollowResponse {
        if (CODE_OK != response.code) {
            throw RenovaceException(response.code, response.message)
        }
        return response
    }

    private fun onFollowResult(viewModel: UserHomeViewModel, follow: Boolean, response: FollowResponse) {
        // The two flags are checked independently, so both signals can fire for one response. When
        // isData is false, followLiveData keeps its previous value.
        if (response.isYaMedals)
            viewModel.showYaMedalsLiveData.value = Unit
        if (response.isData)
            viewModel.followLiveData.value = follow
    }

    private fun onFollowError(viewModel: UserHomeViewModel, e: Throwable) {
        e.printStackTrace()
        e.message?.asToast(viewModel.getApplication())
    }

    fun getFollowLiveData(): MutableLiveData<Boolean> {
        return followLiveData
    }

    fun getShowYaMedalsLiveData(): MutableLiveData<Unit> {
        return showYaMedalsLiveData
    }

    /**
     * 进入房间：管理员直接进入，其他用户先检测拉黑
     */
    fun enterRoom(liveModel: LiveModel) {
        // Without stored user info, nothing happens and no feedback is shown.
        val userInfo = UserInfoManager.getUserInfo()
                ?: return
        if (userInfo.isManager) {
            // Managers skip the blacklist check and pass "1" as the secret argument.
            enterLiveRoom(liveModel, "1")
        } else {
            checkBlacklist(liveModel)
        }
    }

    /**
     * 检测当前用户是否再拉黑列表中
     */
    @SuppressLint("CheckResult")
    private fun checkBlacklist(liveModel: LiveModel) {
        // A room with no host is silently ignored.
        if (liveModel.host == null)
            return
        // The host uid is passed twice, with "blacklist" and "search" as the query type, to look
        // up the current user in that host's list.
        getRepo(LiveReposity::class.java)
                .getGroupManage(0, liveModel.host.uid, liveModel.host.uid, "blacklist", "search", UserInfoManager.getUserId())
                .withShowLoading(this)
                .subscribe({ result -> onBlacklistResult(liveModel, this,result) },
                        { throwable -> showErrorToast(this,throwable) })
    }

    private fun onBlacklistResult(liveModel: LiveModel, viewModel: UserHomeViewModel, result: CommonListResult<Any>) {
        // A countNum of zero means the current user was not found on the host's blacklist. Any
        // other count, for example 1, only raises the blacklist dialog signal. A secret room is
        // not entered here; its model is posted so the dialog can collect the secret.
        if (result.countNum == 0) {
            if(liveModel.isSecret)
                viewModel.showSecretDialogLiveModel.value = liveModel
            else
                viewModel.enterLiveRoom(liveModel,"")
        } else {
            viewModel.blackDialogLiveData.value = Unit
        }
    }

    private fun showErrorToast(viewModel: UserHomeViewModel, e: Throwable) {
        e.printStackTrace()
        e.message?.asToast(viewModel.getApplication())
    }

    /**
     * 进入房间
     * secret 加密房间的参数
     */
    @SuppressLint("CheckResult")
    fun enterLiveRoom(liveModel: LiveModel, secret: String) {
        // Unlike checkBlacklist, this dereferences liveModel.host without a null check, so callers
        // must pass a model that has a host.
        getRepo(LiveReposity::class.java)
                .getEntenModel(liveModel.host.uid, liveModel.avRoomId, secret, UserInfoManager.getUserId())
                .withShowLoading(this)
                .subscribe({entenModel -> onEnterRoomModel(liveModel,this,entenModel)},
                        { e -> onEnterRoomError(this,liveModel,e) })
    }

    private fun onEnterRoomModel(liveModel: LiveModel, viewModel: UserHomeViewModel, entenModel: EntenModel) {
        // For secret rooms, the stream url from the response is written into the caller's
        // liveModel before wrapping.
        if (liveModel.isSecret) {
            liveModel.steamurl = entenModel.steamurl
        }
        viewModel.entenModelLiveData.value =EnterRoomWrap(liveModel,entenModel)
    }

    private fun onEnterRoomError(viewModel: UserHomeViewModel,liveModel: LiveModel, throwable: Throwable) {
        // Only an exact message match counts as an ended room. That case posts a wrap with a null
        // EntenModel, so observers must handle null. Every other error is toasted.
        if (throwable.message.equals("直播已结束")) {
            viewModel.entenModelLiveData.value = EnterRoomWrap(liveModel,null)
        } else {
            throwable.message?.asToast(viewModel.getApplication())
        }
    }


    fun getHomePageLiveData() = homePageLiveData

    fun getUserInfoLiveModel() = userInfoLiveModel

    fun getEntenModelLiveData() = entenModelLiveData

    fun getBlackDialogLiveData(): MutableLiveData<Unit> = blackDialogLiveData

    fun getShowSecretDialogLiveModel(): MutableLiveData<LiveModel> = showSecretDialogLiveModel

    /**
     * Pairs the room model with the enter response. The response is null only when
     * onEnterRoomError posts the ended-room case.
     */
    class EnterRoomWrap(private val liveModel: LiveModel,private val entenModel: EntenModel?){
        fun getEntenModel(): EntenModel? {
            return entenModel
        }

        fun getLiveModel():LiveModel{
            return liveModel
        }
    }
}
