/*
 * Sends problem feedback and uploads feedback pictures through the user repository, showing a
 * loading state while each request runs. Results reach the screen through two LiveData fields:
 * uploaded picture info goes to picUrlLiveData, and a completed submission goes to
 * successLiveData. On failure, either call only toasts the error message and prints the stack
 * trace, so neither LiveData changes.
 */
package com.galmeto.moudule.user.feedback

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.ut.AppCache
import com.galmeto.base.bean.ProblemBean
import com.galmeto.base.ext.asToast
import com.galmeto.base.ext.withShowLoading
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity
import com.galmeto.moudule.user.R
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

class FBViewModel(application: Application) : BaseViewModel(application) {
    companion object {
        /**
         * Media types shared by every instance; uploadPic picks one of them from the file path.
         */
        private val pngType = "image/png; charset=utf-8".toMediaTypeOrNull()
        private val jpegType = "image/jpeg; charset=utf-8".toMediaTypeOrNull()

        fun getJpegMediaType() = jpegType

        fun getPngMediaType() = pngType
    }

    val picUrlLiveData by lazy { MutableLiveData<ProblemBean>() }
    val successLiveData by lazy { MutableLiveData<Any>() }

    @SuppressLint("CheckResult")
    fun submitFeedback(uid: String, description: String, img: String, device: String, sys_info: String) {
        // On success the result is published before the success toast, and the screen observing
        // successLiveData closes itself in response.
        getRepo(UserReposity::class.java).problemFeedback(uid, description, img, device, sys_info).withShowLoading(this).subscribe({
            successLiveData.value = it
            AppCache.getContext().resources.getString(R.string.feedback_problem_success).asToast()
        }, {
            it?.message?.asToast()
            it.printStackTrace()
        })
    }

    /**
     * 上传图片
     */
    @SuppressLint("CheckResult")
    fun uploadPic(pic: String) {
        // The form carries the user id and an img field holding the literal "photo", which matches
        // the name of the file part added below.
        val pic_body = MultipartBody.Builder().apply {
            addFormDataPart("uid", UserInfoManager.getUserId().toString())
            addFormDataPart("img", "photo")
        }
        // Any path containing "png" anywhere, such as "/sdcard/png/a.jpg", is sent as PNG; every
        // other path is sent as JPEG.
        val mediaType = if (pic.contains("png")) getPngMediaType() else getJpegMediaType()
        val file = File(pic)
        val requestBody = RequestBody.create(mediaType, file)
        pic_body.addFormDataPart("photo", file.name, requestBody)
        getRepo(UserReposity::class.java).problemUploadPic(pic_body.build()).withShowLoading(this).subscribe({
            picUrlLiveData.value = it
        }, {
            it?.message?.asToast()
            it.printStackTrace()
        })
    }
}
