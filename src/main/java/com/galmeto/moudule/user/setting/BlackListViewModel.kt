/*
 * Runs the block-list requests against UserReposity and reports their results through LiveData
 * fields that screens observe. Each method subscribes to a repository call and writes the result,
 * or a signal, into its LiveData on success. On failure it either posts to an error LiveData or
 * prints the throwable and toasts its message. Only loadBlackList leaves out the withShowLoading
 * wrapper.
 */
package com.galmeto.moudule.user.setting

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.ut.AppCache
import com.galmeto.base.bean.BlackListModel
import com.galmeto.base.bean.BlockUser
import com.galmeto.base.ext.asToast
import com.galmeto.base.ext.withShowLoading
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity
import com.galmeto.moudule.user.R

class BlackListViewModel(application: Application) : BaseViewModel(application) {
    /**
     * Each LiveData is created lazily on first access and then shared, so an observer registered
     * before a request sees its result.
     */
    val blackListLiveData by lazy {
        MutableLiveData<BlackListModel>()
    }
    val blackListErrorLiveData by lazy {
        MutableLiveData<Unit>()
    }
    val cancelBlackLiveData by lazy {
        MutableLiveData<BlackListModel.ListBean>()
    }
    val blackCancelLiveData by lazy {
        MutableLiveData<Unit>()
    }
    val anchorBlackListLiveData by lazy {
        MutableLiveData<List<BlockUser>?>()
    }

    /**
     * The disposable returned by subscribe is discarded in every method here, and the CheckResult
     * suppression covers this. Setting value directly needs the callbacks to run on the main
     * thread.
     */
    @SuppressLint("CheckResult")
    fun loadBlackList(pageIndex: Int, pageSeq: Long) {
        getRepo(UserReposity::class.java)
                .getBlacklist(UserInfoManager.getUserId(), pageIndex, pageSeq)
                .subscribe({
                    blackListLiveData.value = it
                }, {
                    // Failure posts Unit without a toast, and the list screen uses that signal to
                    // end its refresh.
                    blackListErrorLiveData.value = Unit
                })
    }

    @SuppressLint("CheckResult")
    fun blockOrUnblockUser(uid: String, ouid: String, action: String) {
        getRepo(UserReposity::class.java).blockOrUnBlock(uid, ouid, action).withShowLoading(this)
                .subscribe({
                    blackCancelLiveData.value = Unit
                    // Any action other than the exact string "add" gets the unblock toast text.
                    if ("add" == action) {
                        AppCache.getContext().getString(R.string.block_live_success).asToast(getApplication())
                    } else {
                        AppCache.getContext().getString(R.string.remove_success).asToast(getApplication())
                    }
                }, {
                    it.printStackTrace()
                    // A throwable with a null message produces no toast, only the stack trace.
                    it.message?.apply {
                        this.asToast(this@BlackListViewModel.getApplication())
                    }
                })
    }

    @SuppressLint("CheckResult")
    fun removeFromBlackList(item: BlackListModel.ListBean) {
        getRepo(UserReposity::class.java).optionBlackList(UserInfoManager.getUserId(), item.uid.toInt(), "cancel").withShowLoading(this)
                .subscribe({
                    // Posts the same bean that was passed in, so the list screen can remove it by
                    // equality.
                    cancelBlackLiveData.value = item
                    AppCache.getContext().getString(R.string.remove_success).asToast(getApplication())
                }, {
                    it.printStackTrace()
                    it.message?.apply {
                        this.asToast(this@BlackListViewModel.getApplication())
                    }
                })
    }

    @SuppressLint("CheckResult")
    fun loadAnchorBlackList(pageIndex: Int) {
        // This call sends the user id as a string and passes only a page index.
        getRepo(UserReposity::class.java).getAnchorBlackList(UserInfoManager.getUserId().toString(), pageIndex).withShowLoading(this)
                .subscribe({
                    anchorBlackListLiveData.value = it
                }, {
                    it.printStackTrace()
                    it.message?.apply {
                        this.asToast(this@BlackListViewModel.getApplication())
                    }
                })

    }
}
