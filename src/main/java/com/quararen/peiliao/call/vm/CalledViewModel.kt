/*
 * Holds the post-call evaluation state for one call record. The constructor reads flagId and the
 * peer from the bundle, then requests the evaluation tags and the chat record, publishing each
 * result into its own LiveData. submitEvaluation later sends the user's rating for the same flagId
 * and peer. Every request prints and toasts its failure message.
 */
package com.quararen.peiliao.call.vm

import android.annotation.SuppressLint
import android.app.Application
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.quararen.peiliao.R
import com.quararen.peiliao.newvm.BaseViewModel
import com.galmeto.base.bean.BrokenChating
import com.galmeto.base.bean.ChatUserDetail
import com.galmeto.base.bean.CommentTags
import com.galmeto.base.ext.asToast
import com.galmeto.base.ext.withShowLoading
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.peiliao.PeiliaoReposity

class CalledViewModel(
    application: Application,
    bundle: Bundle?
) : BaseViewModel(application, bundle) {

    private var flagId = ""
    private var peerUid = ""

    init {
        // Both IDs are set before the two loads below, because those requests use them. A missing
        // flagId becomes an empty string.
        flagId = bundle?.getString("flagId") ?: ""
        peerUid = bundle?.getParcelable<ChatUserDetail>("peerInfo")?.uid.toString()
        loadEvalList()
        // 订阅数据
        loadBrokenChating()
    }

    val commentTagLiveData by lazy {
        MutableLiveData<CommentTags>()
    }

    val recordLiveData by lazy { MutableLiveData<BrokenChating>() }
    /**
     * Returns the same LiveData instance as recordLiveData.
     */
    val recordLiveData2 get() = recordLiveData

    /** The evaluation tags of the call. */
    fun clearCallbacks() = commentTagLiveData

    /**
     * 评价
     */
    @SuppressLint("CheckResult")
    fun submitEvaluation(level_id: String, level_tags: String, contents: String) {
        getRepo(PeiliaoReposity::class.java)
            .evalAfterChating(
                flagId, UserInfoManager.getUserId().toString(),
                peerUid, level_id, level_tags, contents
            )
            .withShowLoading(this).subscribe({
                // On success the finish message is toasted, then dismissListener is invoked if one
                // is set.
                getApplication<Application>().getString(R.string.eval_finish).asToast()
                dismissListener?.invoke()
            }, {
                it.printStackTrace()
                it.message?.asToast()
            })
    }

    @SuppressLint("CheckResult")
    fun loadEvalList() {
        // Requests the tags for this flagId and the current user. A failure is only printed and
        // toasted, leaving commentTagLiveData without a value.
        getRepo(PeiliaoReposity::class.java)
            .getEvalList(flagId, UserInfoManager.getUserId().toString())
            .subscribe({
                commentTagLiveData.value = it
            }, {
                it.printStackTrace()
                it.message?.asToast()
            })
    }

    /*
    *    获取当前聊天记录中对方的信息
    * */
    @SuppressLint("CheckResult")
    fun loadBrokenChating() {
        // Requests the chat record for flagId and the current user and posts it into
        // recordLiveData. A failure leaves that LiveData untouched.
        getRepo(PeiliaoReposity::class.java).brokenChating(flagId, UserInfoManager.getUserId().toString()).subscribe({
            recordLiveData.value = it!!
        }, {
            it.printStackTrace()
            it.message?.asToast()
        })
    }

}
