/*
 * Runs the repository calls for a room's managed user lists and hands the results to the screen
 * through four LiveData: the loaded list, the search result, the added user and the removed user.
 * Each call sends the signed-in user's id as the acting user, along with the room, page and list
 * type. Any error is shown as a toast of its message and leaves the LiveData unchanged. Adding and
 * removing go through the same repository method and are told apart by managerType.
 */
package com.galmeto.moudule.user.manage

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.galmeto.base.bean.ManagerModel
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity
import com.quararen.frame.mvvm.architecture.BaseViewModel

/**
 * A room's blacklist ("blacklist"), mute list ("nowords") or managers ("manager") as its anchor or a
 * room manager keeps them: load, search by user id, add, remove. The room is the anchor's uid.
 */
class ManageSetViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Created on first access, so every observer and writer gets the one instance.
     */
    val manageListLiveData: MutableLiveData<List<ManagerModel>?> by lazy { MutableLiveData<List<ManagerModel>?>() }
    val searchListLiveData: MutableLiveData<List<ManagerModel>?> by lazy { MutableLiveData<List<ManagerModel>?>() }
    val removeLiveData: MutableLiveData<ManagerModel?> by lazy { MutableLiveData<ManagerModel?>() }
    val addLiveData: MutableLiveData<ManagerModel?> by lazy { MutableLiveData<ManagerModel?>() }

    @SuppressLint("CheckResult")
    fun loadManageList(roomUid: String, page: Int, type: String) {
        getRepo(UserReposity::class.java)
                .getManagerGroupList(UserInfoManager.getUserId().toString(), roomUid, page, type, "")
                .subscribe({ manageListLiveData.value = it }, { it.message?.asToast() })
    }

    @SuppressLint("CheckResult")
    fun searchManageUser(roomUid: String, page: Int, type: String, uid: String) {
        getRepo(UserReposity::class.java)
                .searchManagerGroupList(UserInfoManager.getUserId().toString(), roomUid, page, type, uid)
                .subscribe({ searchListLiveData.value = it }, { it.message?.asToast() })
    }

    /** The server answers the added user, as it answers a removal. */
    @SuppressLint("CheckResult")
    fun addManageUser(roomUid: String, page: Int, type: String, uid: String) {
        getRepo(UserReposity::class.java)
                .delManagerGroupList(UserInfoManager.getUserId().toString(), roomUid, page, type, uid, managerType = "add")
                .subscribe({ addLiveData.value = it }, { it.message?.asToast() })
    }

    @SuppressLint("CheckResult")
    fun removeManageUser(roomUid: String, page: Int, type: String, model: ManagerModel) {
        getRepo(UserReposity::class.java)
                .delManagerGroupList(UserInfoManager.getUserId().toString(), roomUid, page, type, model.uid)
                .subscribe({ removeLiveData.value = model }, { it.message?.asToast() })
    }
}
