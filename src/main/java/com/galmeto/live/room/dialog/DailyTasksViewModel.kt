/*
 * Loads the current user's daily silver task and reports finished tasks for a dialog, with both
 * calls going through RoomReposity and keyed by UserInfoManager's user id. Creating the view model
 * starts the first load, which fills dailySilverTaskLivedata. finishTask fills
 * finishTaskTaskLivedata once the repository call succeeds. On failure, the message goes to
 * asToast and the stack trace is printed, so neither LiveData value changes.
 */
package com.galmeto.live.room.dialog

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.bean.DailyTask
import com.galmeto.base.bean.DailyTask.DailyTaskBean
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.room.RoomReposity

class DailyTasksViewModel(application: Application) : BaseViewModel(application) {
    val dailySilverTaskLivedata by lazy {
        MutableLiveData<DailyTask?>()
    }
    val finishTaskTaskLivedata by lazy {
        MutableLiveData<DailyTaskBean?>()
    }

    init {
        loadDailySilverTask()
    }

    @SuppressLint("CheckResult")
    fun finishTask(item: DailyTaskBean) {
        getRepo(RoomReposity::class.java)
            .finishTask(UserInfoManager.getUserId(), item.flag)
            .subscribe({
                // Publishes the item that was passed in, not the response body, so observers learn
                // which task finished.
                finishTaskTaskLivedata.value = item
            }, { throwable ->
                throwable.message?.asToast(getApplication<Application>())
                throwable.printStackTrace()
            })


    }


    @SuppressLint("CheckResult")
    fun loadDailySilverTask() {
        getRepo(RoomReposity::class.java)
            .getDailySilverTask(UserInfoManager.getUserId())
            .subscribe({
                dailySilverTaskLivedata.value = it
            }, { throwable ->
                throwable.message?.asToast(getApplication<Application>())
                throwable.printStackTrace()
            })
    }
}
