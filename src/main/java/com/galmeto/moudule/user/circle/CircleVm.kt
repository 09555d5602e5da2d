/*
 * Backs the circle feed screens: it publishes image or video posts, deletes posts, toggles likes
 * and follows, and loads the feed page by page. Each result goes out through its own
 * MutableLiveData. Image posts are compressed one after another with Luban on an IO thread, then
 * sent as one multipart request through CircleReposity. Video posts go out on a GlobalScope
 * coroutine through UploadRequest. The BaseViewModel loading flag is raised before work starts and
 * cleared when it ends, with setValue on the main thread and postValue from background callbacks.
 */
package com.galmeto.moudule.user.circle

import android.annotation.SuppressLint
import android.app.Application
import android.os.Bundle
import android.util.Log

import androidx.lifecycle.MutableLiveData

import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.renovace2.RenovaceException
import com.quararen.renovace2.request.upload.UploadListener
import com.quararen.renovace2.request.upload.UploadRequest
import com.galmeto.base.bean.CircleModel
import com.galmeto.base.config.UploadHttpConfig
import com.galmeto.base.constants.CODE_OK
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.ext.asToast
import com.galmeto.base.ext.withShowLoading
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.circle.CircleReposity
import com.galmeto.base.service.user.UserReposity

import com.vincent.videocompressor.video.VideoCompress

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import okhttp3.MediaType.Companion.toMediaTypeOrNull

import top.zibin.luban.Luban

class CircleVm(application: Application, bundle: Bundle?) : BaseViewModel(application, bundle) {

    /**
     * Receives the same CircleModel after a confirmed follow change, with isIs_follow already
     * flipped; like the other LiveData here it is created on first access.
     */
    val followLiveData: MutableLiveData<CircleModel> by lazy { MutableLiveData<CircleModel>() }

    val fcLikeOrUnlikeLiveData: MutableLiveData<CircleModel> by lazy { MutableLiveData<CircleModel>() }

    /**
     * Holds one page at a time, not an accumulated feed; null signals that the load failed.
     */
    val circleLiveData: MutableLiveData<List<CircleModel>?> by lazy { MutableLiveData<List<CircleModel>?>() }

    /**
     * Only the emission matters: a fresh Any() is set after either image or video publishing
     * succeeds, so one observer handles both kinds of post.
     */
    val pubFriendTimeLineLiveData by lazy { MutableLiveData<Any>() }
    /**
     * Builds the Luban output folder under the app's external files dir and creates it if missing;
     * it is called once per image inside the compression observable, so it runs on the IO thread.
     */
    private fun getCompressDir(activity: CircleCreateActivity): String {
        val file = activity.getExternalFilesDir("")
        val path = file?.absolutePath + "/Luban/image/"
        File(path).mkdirs()
        return path
    }

    /**
     * Needs at least one media item, because the first item's caption and sortIndex supply
     * widthHeight and time for the whole post; an empty list throws at get(0). It must be called
     * on the main thread because doOnSubscribe below calls setValue on the subscribing thread.
     */
    @SuppressLint("CheckResult")
    fun publishCircle(activity: CircleCreateActivity, itemKind: Int, contentTxt: String, mediaArray: List<CircleMedia>) {

        if (itemKind == 2) { // type 1图文 2视频
            publishVideo(contentTxt, mediaArray.get(0))
            return
        }

        val widthHeight = mediaArray.get(0).caption
        val time = mediaArray.get(0).sortIndex

        val observables = ArrayList<Observable<String>>()
        for (media in mediaArray) {
            // Items with itemKind 0 get no observable, so they are never uploaded; if every item
            // is skipped, concat completes at once and the upload goes out with no files.
            if (media.itemKind == 0) continue
            observables.add(Observable.create<String> {
                // get() compresses synchronously, which is why each observable must run on the IO
                // scheduler set further down.
                val list = Luban.with(getApplication<Application>())
                        .setTargetDir(getCompressDir(activity))
                        .load(arrayListOf(media.playPath))
                        .get()

                for (f in list) {
                    it.onNext(f.path)
                }
                it.onComplete()

            })
        }

        // Shared with httpCall and filled on the main thread by the subscriber; concat keeps the
        // paths in mediaArray order.
        var paths: MutableList<String> = mutableListOf<String>()
        var compressFailed = false

        // With one path the post is type 1 and the file field is photo; with three paths it is
        // type 2 and photo[] is repeated three times. A part gets the png media type only when its
        // name ends in png, otherwise jpeg.
        val httpCall: () -> Disposable = {

            val type = if (paths.size > 1) {
                "2"
            } else {
                "1"
            }

            val builder = okhttp3.MultipartBody.Builder()
            builder.addFormDataPart("uid", UserInfoManager.getUserId().toString())
                    .addFormDataPart("type", type)
                    .addFormDataPart("content", contentTxt)
                    .addFormDataPart("time", time.toString())
                    .addFormDataPart("widthHeight", widthHeight)

            val name = "photo"
            // several files are sent under an array field name
            val typeName = name + if (paths.size > 1) "[]" else ""
            builder.addFormDataPart("name", name)


            for (s in paths) {
                val body = if (s.endsWith("png")) okhttp3.RequestBody.create(pngMediaType, File(s)) else okhttp3.RequestBody.create(jpegMediaType, File(s))
                builder.addFormDataPart(typeName, File(s).name, body)
            }

            getRepo(CircleReposity::class.java)
                    .pubFriendTimeLine(builder.build())
                    .withShowLoading((this))
                    .subscribe({
                        pubFriendTimeLineLiveData.value = Any()
                    }, {
                        it.message?.asToast()
                        it.printStackTrace()
                    })
        }


        // compress the images first, then upload whatever was produced
        Observable.concat(observables)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally {
                    // doFinally runs after completion or error. The upload starts only if no
                    // compression failed, using the paths collected, which may be none.
                    getShowLoadingLiveData().setValue(false)

                    // Reading compressFailed here works because doFinally runs after the
                    // subscriber's onError has already set it.
                    if (!compressFailed) httpCall()

                }
                .doOnSubscribe {

                    // Runs on the thread that called subscribe, not on the IO scheduler, so
                    // setValue is allowed when publishCircle is called from the main thread.
                    getShowLoadingLiveData().setValue(true)
                }
                .subscribe({
                    Log.d("COMPRESS_QUALITY_MEDIUM", "得到一个数据 " + it)
                    paths.add(it)
                }, {
                    compressFailed = true
                    it.message?.asToast()
                    it.printStackTrace()
                })

    }

    /**
     * Posts type 3 with the video and its cover both under video[]; widthHeight and time come from
     * this single item, as they do for image posts.
     */
    fun publishVideo(content: String, circleMedia: CircleMedia) {
        val widthHeight = circleMedia.caption
        val time = circleMedia.sortIndex
        // Raised on the caller's thread before the coroutine starts; the listener callbacks below
        // run off the main thread and therefore clear it with postValue.
        getShowLoadingLiveData().setValue(true)
        GlobalScope.launch(Dispatchers.IO) {

            // The path returned here, not playPath, is the file that gets uploaded.
            val video = VideoCompress.e(circleMedia.playPath)

            UploadRequest(UploadHttpConfig::class.java)
                    .setUrl("${EnvironmentConfig.HOST_URL}/v1/qlive14/pubFriendTimeLine")
                    .addFile(UploadRequest.FileInput(File(video), "video[]", "video/mp4; charset=utf-8".toMediaTypeOrNull()))
                    .addFile(UploadRequest.FileInput(File(circleMedia.coverUrl), "video[]", "image/jpeg; charset=utf-8".toMediaTypeOrNull()))
                    .addParam("uid", UserInfoManager.getUserId().toString())
                    .addParam("name", "video")
                    .addParam("type", "3")
                    .addParam("content", content)
                    .addParam("time", time.toString())
                    .addParam("widthHeight", widthHeight)
                    .upload(object : UploadListener() {
                        override fun onError(error: Throwable?) {
                            error?.printStackTrace()

                            error?.message?.asToast()
                            getShowLoadingLiveData().postValue(false)
                        }

                        override fun onResponse(response: okhttp3.Response?) {
                            // The body is closed because nothing reads it, and then success is
                            // reported.
                            response?.close()
                            pubFriendTimeLineLiveData.postValue(Any())
                            getShowLoadingLiveData().postValue(false)
                        }
                    })

        }
    }

    /**
     * On success the same CircleModel instance is emitted so the observer can remove it from its
     * list; failures only toast.
     */
    @SuppressLint("CheckResult")
    fun deleteCircle(circleModel: CircleModel) {
        getRepo(CircleReposity::class.java).delFriendCircle(UserInfoManager.getUserId().toString(), circleModel.id)
                .subscribe({
                    delCircleLiveData.value = circleModel
                }, {
                    it.message?.asToast()
                    it.printStackTrace()
                })
    }

    val delCircleLiveData: MutableLiveData<CircleModel> by lazy { MutableLiveData<CircleModel>() }

    /**
     * Sends action 1 to like when isIs_pull is false and 2 to unlike when it is true. The flag and
     * the string counter change in place only after the server succeeds: pull_nums "5" while not
     * liked becomes liked with "6". call then lets the caller refresh its view from the changed
     * model.
     */
    @SuppressLint("CheckResult")
    fun fcLikeOrUnlike(circleModel: CircleModel, call: () -> Unit) {
        getRepo(CircleReposity::class.java).fcLikeOrUnlike(UserInfoManager.getUserId(), circleModel.uid.toInt(), circleModel.id.toInt(), if (!circleModel.isIs_pull) 1 else 2)
                .subscribe({
                    circleModel.isIs_pull = !circleModel.isIs_pull
                    if (circleModel.isIs_pull) {
                        circleModel.pull_nums = (circleModel.pull_nums.toInt() + 1).toString()
                    } else {
                        circleModel.pull_nums = (circleModel.pull_nums.toInt() - 1).toString()
                    }

                    call.invoke()
                }, {
                    it.message?.asToast()
                    it.printStackTrace()
                })
    }

    /**
     * The map step turns any reply whose code isn't CODE_OK into a RenovaceException, so it lands
     * in the error toast. The flag flips and followLiveData fires only when the reply's data is
     * true; otherwise nothing is emitted.
     */
    @SuppressLint("CheckResult")
    fun toggleFollow(circleModel: CircleModel) {
        val follow = !circleModel.isIs_follow

        getRepo(UserReposity::class.java).followUser(UserInfoManager.getUserId(),
                if (follow) "follow" else "cancel", circleModel.uid, "")
                .map {
                    if (CODE_OK != it.code) {
                        throw RenovaceException(it.code, it.message);
                    }
                    it
                }
                .subscribe({
                    if (it.isData) {
                        circleModel.isIs_follow = (!circleModel.isIs_follow)
                        followLiveData.value = circleModel
                    }
                }, {
                    it.printStackTrace();
                    it.message?.asToast(getApplication())
                })
    }

    /**
     * Cursor from the last successful load; it falls back to "0" when the server returns none.
     */
    private var lastId: String = ""

    /**
     * Page 1 always sends "0" as the cursor and later pages send lastId: a first reply with lastId
     * 87 makes page 2 request from 87. Calls must come in page order, since each reply overwrites
     * lastId.
     */
    @SuppressLint("CheckResult")
    fun loadCircles(page: Int, topic_id: Int = 0) {
        getRepo(CircleReposity::class.java).getFriendCircleV2(UserInfoManager.getUserId(),
                page, topic_id, if (page > 1) lastId else "0")
                .subscribe({
                    lastId = it.lastId ?: "0"
                    circleLiveData.value = it.data
                }, {
                    it.printStackTrace()
                    it.message?.asToast()

                    circleLiveData.value = null
                })
    }

    /**
     * Media types are parsed once and reused for every image part built in publishCircle.
     */
    companion object {
        val pngMediaType = "image/png; charset=utf-8".toMediaTypeOrNull()
        val jpegMediaType = "image/jpeg; charset=utf-8".toMediaTypeOrNull()
        val videoMediaType = "video/mp4; charset=utf-8".toMediaTypeOrNull()
    }
}
