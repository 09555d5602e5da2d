/*
 * Runs the video feed's server requests: paging the top-select list, following authors and liking
 * items. Each request goes through a repository, and its result is delivered on LiveData or
 * through a callback. Follow results go to followLiveData, pages go to topSelectLiveData, and like
 * results go only to the caller's lambda.
 */
package com.galmeto.imglist.video

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.renovace2.RenovaceException
import com.galmeto.base.bean.TopSelectBean
import com.galmeto.base.constants.CODE_OK
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.circle.CircleReposity
import com.galmeto.base.service.user.UserReposity

class VideoVm(application: Application) : BaseViewModel(application) {

    val followLiveData by lazy { MutableLiveData<TopSelectBean>() }

    val topSelectLiveData by lazy { MutableLiveData<List<TopSelectBean>>() }

    val fcLikeOrUnlikeLiveData by lazy { MutableLiveData<TopSelectBean>() }

    /**
     * Paging cursor. It starts at "0", and each successful load replaces it with the response's
     * lastId, so the next call continues from the last page received.
     */
    var lastId: String = "0"

    @SuppressLint("CheckResult")
    fun toggleFollow(topSelectBean: TopSelectBean) {
        // This is the target state: an item that is not yet followed sends "follow", and a
        // followed one sends "cancel".
        var state: Boolean = !topSelectBean.isIs_follow
        getRepo(UserReposity::class.java).followUser(
            UserInfoManager.userId,
            if (state) "follow" else "cancel",
            topSelectBean.uid,
            ""
        )
            .map { if (CODE_OK != it.code) throw RenovaceException(it.code, it.message) else it }
            .subscribe({
                // The flag is flipped only when the reply reports isData. A non-OK code has
                // already been turned into an exception above, so it lands in the error branch and
                // shows a toast.
                if (it.isData) {
                    topSelectBean.isIs_follow = !topSelectBean.isIs_follow
                    followLiveData.value = topSelectBean
                }
            }, {
                it.printStackTrace()
                it.message?.apply {
                    asToast(this, getApplication<Application>())
                }
            })
    }

    @SuppressLint("CheckResult")
    fun loadTopSelect(i: Int) {
        getRepo(CircleReposity::class.java)
            .getTopSelect(UserInfoManager.userId, i, lastId)
            .subscribe({ data -> lastId = data.lastId;topSelectLiveData.value = data.data }, {
                // On failure the LiveData receives null rather than an empty list, and lastId
                // keeps its previous value.
                topSelectLiveData.value = null;it.printStackTrace(); it.message?.apply {
                asToast(
                    this, getApplication<Application>()
                )
            }
            })
    }


    @SuppressLint("CheckResult")
    fun toggleLike(circleModel: TopSelectBean, call: (TopSelectBean) -> Unit) {
        // Sends action 1 to like and 2 to unlike, chosen from the item's current flag.
        getRepo(CircleReposity::class.java).fcLikeOrUnlike(
            UserInfoManager.userId,
            circleModel.uid.toInt(),
            circleModel.id.toInt(),
            if (!circleModel.isIs_like) 1 else 2
        ).subscribe({
            // The item is updated locally on any successful reply. For example, an unliked item
            // with 5 likes becomes liked with 6, and liking it off again brings it back to 5.
            circleModel.isIs_like = !circleModel.isIs_like

            if (circleModel.isIs_like)
                circleModel.like_nums += 1
            else
                circleModel.like_nums -= 1

            call(circleModel)
        }, {
            it.message?.let { it1 ->
                asToast(it1, getApplication<Application>())
            }
            it.printStackTrace()
        })
    }
}
