/*
 * Lets the current user edit their profile: it reads and updates profile data through
 * UserReposity, uploads a new avatar image, and publishes results through two lazily created
 * LiveData fields. A successful avatar upload or profile update ends the same way: a success
 * toast, a sync of the IM profile through TCUserInfoMgr, and then loadUserInfo, which refreshes
 * the user info cached in UserInfoManager. Errors from any request are shown to the user as a
 * toast of the exception message.
 */
package com.galmeto.moudule.user.edit

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.renovace2.request.upload.UploadListener
import com.quararen.renovace2.request.upload.UploadRequest
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.quararen.ut.MainThreadHelper
import com.quararen.ut.helper.ActivityManager
import com.galmeto.base.bean.UserHomePageModel
import com.galmeto.base.bean.UserInfo
import com.galmeto.base.config.UploadHttpConfig
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity
import com.galmeto.im.TCUserInfoMgr
import com.galmeto.moudule.user.R
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Response
import org.json.JSONObject
import java.io.File

class UserInfoEditViewModel(application: Application) : BaseViewModel(application) {
    @SuppressLint("CheckResult")
    private fun loadUserInfo() {
        // Fetches the signed-in user's own record and stores it in UserInfoManager, so that later
        // reads of the cached user see the values just saved. It runs only after a successful
        // upload or update.
        getRepo(UserReposity::class.java)
            .getUserInfo(UserInfoManager.getUserId())
            .subscribe({ result ->
                saveUserInfo(result)
            }, { error ->
                showUserInfoError(error)
            })
    }

    @SuppressLint("CheckResult")
    fun loadHomePage(targetUserId: Int) {
        // targetUserId is the profile being viewed, and the signed-in user's id is sent with it.
        // The result reaches observers only through homePageLiveData.
        getRepo(UserReposity::class.java)
            .userHomePage(targetUserId, UserInfoManager.getUserId())
            .subscribe({
                updateHomePage(it)
            }, {
                onHomePageError(it)
            })
    }

    val homePageLiveData: MutableLiveData<UserHomePageModel> by lazy {
        MutableLiveData<UserHomePageModel>()
    }


    /**
     * activity is used only to find the temporary small.jpg in its external files directory, which
     * is deleted once the upload succeeds.
     */
    fun uploadAvatar(activity: UserInfoEditActivity, avatar: String) {
        UploadRequest(UploadHttpConfig::class.java)
            .setUrl("${EnvironmentConfig.HOST_URL}/q100/updateUserInfo")
            .addFile(
                UploadRequest.FileInput(
                    File(avatar), "avatar", "image/jpeg; charset=utf-8".toMediaTypeOrNull()
                )
            )
            .addParam("uid", UserInfoManager.getUserId().toString())
            .upload(object :
                UploadListener() {
                override fun onError(e: Throwable?) {
                    super.onError(e)
                    e?.run {
                        message?.run {
                            this.asToast(this@UserInfoEditViewModel.getApplication())
                        }
                    }

                }

                @SuppressLint("CheckResult")
                override fun onResponse(response: Response?) {
                    try {
                        val json = response?.body?.string()
                        // A malformed body or a body without a "data" object throws here and lands
                        // in the catch below, so no toast or state change follows. A missing
                        // "avatar" key yields an empty string instead.
                        val avatarUrl = JSONObject(json).getJSONObject("data").optString("avatar")
                        // LiveData.value must be set on the main thread, and the listener gives no
                        // guarantee of which thread it runs on.
                        MainThreadHelper.runOnUiThread {
                            AppCache.getContext().getString(R.string.modify_success)
                                .asToast(this@UserInfoEditViewModel.getApplication())
                            imageAvatar.value = avatarUrl
                            TCUserInfoMgr.getInstance().setSelfProfile(null, avatarUrl)
                            loadUserInfo()
                            val file =
                                File(
                                    "${activity.getExternalFilesDir("")?.absolutePath}/small.jpg"
                                )
                            // The temporary file is removed only on success, so a failed upload
                            // leaves it in place.
                            if (file.exists()) {
                                file.delete()
                            }
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
    }


    /**
     * 更新用户信息
     */
    @SuppressLint("CheckResult")
    fun updateUserInfo2(nickname: String, age: String, sign: String, sex: String, constellation: String) {
        val userId = UserInfoManager.getUserId()
        // Turns the displayed sex label into the value sent to the server. The male label becomes
        // "1" and the female label becomes "2", and any other string is sent unchanged. For
        // example, with the female label, sSex keeps the label and sgender becomes "2".
        val sSex = if (sex == AppCache.getContext().getString(R.string.male)) {
            "1"
        } else sex
        val sgender = if (sex == AppCache.getContext().getString(R.string.female)) {
            "2"
        } else sSex

        getRepo(UserReposity::class.java)
            .updateUserInfo(userId, nickname, age, sign, sgender, constellation)
            .subscribe({
                AppCache.getContext().getString(R.string.modify_success)
                    .asToast(this@UserInfoEditViewModel.getApplication())
                TCUserInfoMgr.getInstance().setSelfProfile(nickname, null)
                loadUserInfo()
                // The edit screen closes only on success; when the request fails it stays open, so
                // the user can retry.
                ActivityManager.getInstance().finishCurrentActivity()
            }, {
                onUpdateInfoError(it)
            })
    }

    private fun onUpdateInfoError(it: Throwable) {
        it.printStackTrace()
        it.message?.asToast(this@UserInfoEditViewModel.getApplication())
    }

    private fun saveUserInfo(result: UserInfo) {
        UserInfoManager.updateUserInfo(result)
    }

    private fun showUserInfoError(error: Throwable) {
        ToastUtil.show(AppCache.getContext(), error.message)
    }

    private fun updateHomePage(it: UserHomePageModel) {
        homePageLiveData.value = it
    }

    private fun onHomePageError(it: Throwable) {
        it.printStackTrace()
        it.message?.asToast(this@UserInfoEditViewModel.getApplication())
    }

    /**
     * Receives the new avatar URL only after a successful upload, with the value set on the main
     * thread.
     */
    public val imageAvatar: MutableLiveData<String> by lazy {
        MutableLiveData<String>()
    }
}
