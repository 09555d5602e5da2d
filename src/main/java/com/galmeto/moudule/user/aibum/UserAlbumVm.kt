/*
 * Runs a user's album through the server: it lists photos and videos, deletes them, and uploads
 * new photos and videos. Each outcome is published through LiveData for the UI to observe. Photo
 * upload, delete and list go through UserReposity and report back on their subscribe callbacks.
 * Video upload compresses the file on an IO coroutine, then reports status and progress through an
 * upload listener. Every upload step republishes the same PhotoOrVideoBeen instance with its
 * status or progress changed.
 */
package com.galmeto.moudule.user.aibum

import android.annotation.SuppressLint
import android.app.Application
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.renovace2.RenovaceException
import com.quararen.renovace2.request.upload.UploadListener
import com.quararen.renovace2.request.upload.UploadRequest
import com.galmeto.base.bean.PhotoOrVideoBeen
import com.galmeto.base.bean.UploadStatus
import com.galmeto.base.config.UploadHttpConfig
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.ext.asToast
import com.galmeto.base.ext.withShowLoading
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity
import com.galmeto.moudule.user.circle.CircleVm
import com.vincent.videocompressor.video.VideoCompress
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.Response

class UserAlbumVm(application: Application, bundle: Bundle?) :
    BaseViewModel(application, bundle) {

    /**
     * Receives the page from listUserPhotoVideo2, or null when that request fails.
     */
    val listUserPhotoVideoLiveData by lazy {
        MutableLiveData<List<PhotoOrVideoBeen>?>()
    }

    /**
     * Set to true after a successful delete and to false after a failed one.
     */
    val delUserVideoPhotoLiveData by lazy {
        MutableLiveData<Boolean?>()
    }

    /**
     * Carries one upload item whenever its status or progress changes, so observers see the same
     * object updated in place.
     */
    val uploadLiveData by lazy {
        MutableLiveData<PhotoOrVideoBeen>()
    }

    @SuppressLint("CheckResult")
    fun uploadPhoto(been: PhotoOrVideoBeen) {
        val path = been.path
        val uid = UserInfoManager.userId
        val imgBuilder = MultipartBody.Builder()
            .addFormDataPart("uid", uid.toString())
            .addFormDataPart("name", "photo")
        // Only the path suffix is checked. "a.png" gets the PNG type, while "a.jpg", "a.webp" or a
        // path with no extension all fall back to JPEG.
        val mediaType = if (path.endsWith("png")) {
            CircleVm.pngMediaType
        } else {
            CircleVm.jpegMediaType
        }
        val file = File(path)
        imgBuilder.addFormDataPart("photo", file.name, file.asRequestBody(mediaType))
        getRepo(UserReposity::class.java)
            .addUserPhoto(imgBuilder.build())
            .withShowLoading(this)
            .subscribe({
                been.uploadStatus = UploadStatus.Success
                uploadLiveData.value = been
            }, {
                it?.message?.asToast()
                // Only RenovaceException failures change the item's status and republish it. Any
                // other error shows a toast and leaves the item as it was.
                if (it != null && it is RenovaceException) {
                    // Server code 4003 marks the item Illegal, and any other code marks it Fail.
                    if (it.code == 4003) {
                        been.uploadStatus = UploadStatus.Illegal
                    } else {
                        been.uploadStatus = UploadStatus.Fail
                    }
                    uploadLiveData.value = been
                }
                it.printStackTrace()
            })
    }

    /**
     * 添加用户视频
     */
    fun addUserVideo(
        item: PhotoOrVideoBeen
    ) {
        // Uses value rather than postValue, so this method must be called on the main thread.
        showLoadingLiveData.value = true
        item.uploadStatus = UploadStatus.Uploading
        item.upLoadProcess = 0
        // Publishes the Uploading state at 0% before compression starts, so the item shows as in
        // progress at once.
        uploadLiveData.postValue(item)
        // Compression and upload run off the main thread, which is why every callback below uses
        // postValue.
        GlobalScope.launch(Dispatchers.IO) {
            val destPath = VideoCompress.e(item.path)

            // Both files are sent under the same field "video[]": the compressed video first, then
            // the JPEG cover.
            UploadRequest(UploadHttpConfig::class.java)
                .setUrl(EnvironmentConfig.HOST_URL + "/v1/qlive12/addUserVideo")
                .addFile(
                    UploadRequest.FileInput(
                        File(destPath),
                        "video[]",
                        "video/mp4; charset=utf-8".toMediaTypeOrNull()
                    )
                )
                .addFile(
                    UploadRequest.FileInput(
                        File(item.cover_path),
                        "video[]",
                        "image/jpeg; charset=utf-8".toMediaTypeOrNull()
                    )
                )
                .addParam("uid", UserInfoManager.userId.toString())
                .addParam("time", item.videoTime.toString())
                .addParam("name", "video")
                .upload(object : UploadListener() {
                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        item.uploadStatus = UploadStatus.Fail
                        uploadLiveData.postValue(item)
                        showLoadingLiveData.postValue(false)
                    }

                    override fun onProgress(
                        currentLength: Long,
                        totalLength: Long,
                        done: Boolean
                    ) {
                        super.onProgress(currentLength, totalLength, done)
                        // Skips the update when either length is zero, which also avoids dividing
                        // by zero.
                        if (currentLength == 0L || totalLength == 0L) {
                            return
                        }
                        // Truncates to a whole percent. For example, 1536 of 2048 bytes gives 0.75
                        // × 100 = 75.
                        item.upLoadProcess = ((currentLength.toDouble() / totalLength) * 100).toInt()
                        uploadLiveData.postValue(item)
                    }

                    override fun onResponse(response: Response?) {
                        // The body is never read. Only closing the response matters before the
                        // item is marked Success.
                        response?.close()
                        item.uploadStatus = UploadStatus.Success
                        uploadLiveData.postValue(item)
                        showLoadingLiveData.postValue(false)
                    }
                })

        }
    }


    /**
     * 删除用户视频,或图片
     */
    @SuppressLint("CheckResult")
    fun delUserVideoPhoto2(ids: String, type: String) {
        val uid = UserInfoManager.userId
        getRepo(UserReposity::class.java)
            .delUserVideoPhoto(uid, ids, type)
            .withShowLoading(this)
            .subscribe({
                // Observers get only a true/false flag, not the ids that were removed.
                delUserVideoPhotoLiveData.value = true
            }, {
                delUserVideoPhotoLiveData.value = false
                it?.message?.asToast()
                it?.printStackTrace()
            })
    }


    /**
     * 获取用户视频与图片列表
     */
    @SuppressLint("CheckResult")
    fun listUserPhotoVideo2(
        p: Int,
        ps: Int,
        type: String
    ) {
        val uid = UserInfoManager.userId
        getRepo(UserReposity::class.java)
            .listUserPhotoVideo(uid, p, ps, type)
            .subscribe({
                // The page is loaded for the current user, with p and ps passed straight to the
                // repository.
                listUserPhotoVideoLiveData.value = it
            }, {
                it.printStackTrace()
                it.message?.asToast()
                // Null tells observers that the load failed, as distinct from an empty list.
                listUserPhotoVideoLiveData.value = null
            })
    }
}
