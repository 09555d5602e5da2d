/*
 * Backs a report screen. It requests the list of report reasons as soon as the view model is built
 * and publishes that list through LiveData. It then submits a report about another user. When a
 * photo path is given, the file is first uploaded as multipart form data, and the path the upload
 * returns goes into the report call. Without a photo, the report is sent at once with an empty
 * photo path. Errors at each stage are printed and their message is shown as a toast.
 */
package com.quararen.peiliao.report

import android.annotation.SuppressLint
import android.app.Application
import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.quararen.peiliao.R
import com.quararen.peiliao.newvm.BaseViewModel
import com.galmeto.base.bean.ReportReasonItem
import com.galmeto.base.ext.asToast
import com.galmeto.base.ext.withShowLoading
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.peiliao.PeiliaoReposity
import com.galmeto.base.service.user.UserReposity
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

class ReportVm(application: Application, bundle: Bundle?) : BaseViewModel(application, bundle) {

    /**
     * Observers receive the reasons once the request started in init completes; if that request
     * fails, no value is ever set.
     */
    val reportReasonsLiveData by lazy {
        MutableLiveData<List<ReportReasonItem>>()
    }
    val reasonList get() = reportReasonsLiveData

    /**
     * Passes its arguments unchanged to reportUser.
     */
    fun reportUser2(touid: String, reasonid: String, report_content: String, photo: String) =
        reportUser(touid, reasonid, report_content, photo)

    init {
        // Runs during construction, so the request starts before any observer attaches; LiveData
        // still delivers the latest value to observers added later.
        reportReasons()
    }

    @SuppressLint("CheckResult")
    fun reportReasons() {
        getRepo(PeiliaoReposity::class.java)
            .reportReasons(UserInfoManager.getUserId().toString())
            .subscribe({
                reportReasonsLiveData.value = it
            }, {
                it.printStackTrace()
                it.message?.asToast()
            })
    }

    @SuppressLint("CheckResult")
    fun reportUser(
        touid: String,
        reasonid: String,
        report_content: String,
        photo: String
    ) {
        val requestBody = MultipartBody.Builder()
            .addFormDataPart("uid", UserInfoManager.getUserId().toString())
            .addFormDataPart("name", "photo")
        // An empty path skips the upload stage and files the report directly.
        if (!TextUtils.isEmpty(photo)) {
            val mediaType = when {
                // Only a path ending in png is sent as PNG; any other ending, such as photo.jpg or
                // photo.webp, is sent as JPEG.
                photo.endsWith("png") -> {
                    "image/png; charset=utf-8".toMediaTypeOrNull()
                }
                else -> {
                    "image/jpeg; charset=utf-8".toMediaTypeOrNull()
                }
            }
            val file = File(photo)
            val fileBody = file.asRequestBody(mediaType)
            requestBody.addFormDataPart("photo", file.name, fileBody)
            getRepo(UserReposity::class.java)
                .uploadFile(requestBody.build())
                .withShowLoading(this)
                .subscribe({
                    // If the upload response carries no path, the report is still filed, with an
                    // empty photo.
                    doReport(touid, reasonid, report_content, it.path ?: "")
                }, {
                    it.message?.asToast()
                    it.printStackTrace()
                })
        } else {
            doReport(touid, reasonid, report_content, "")
        }
    }

    @SuppressLint("CheckResult")
    private fun doReport(
        touid: String,
        reasonId: String,
        reportContent: String,
        photo: String
    ) {
        getRepo(PeiliaoReposity::class.java)
            .reportUser(
                UserInfoManager.getUserId().toString(), touid, reasonId, reportContent,
                photo
            )
            .withShowLoading(this)
            .subscribe({
                getApplication<Application>().getString(R.string.tip_report_success).asToast()
                // Runs only after the report request succeeds, and only if a dismiss listener has
                // been set.
                dismissListener?.invoke()
            }, {
                it.printStackTrace()
                it.message?.asToast()
            })
    }
}
