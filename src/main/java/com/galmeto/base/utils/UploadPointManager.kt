/*
 * Collects app events into one report of device and app details plus a list of path nodes, and
 * sends it as JSON through a repository; separately, it uploads and then deletes crash log files
 * from the app's external storage. The current node and its event are shared state between calls.
 * addEventInfo either starts a new node and event pair or fills fields on the current one through
 * saveData. upLoadCrashLog sends the report and, on success, clears the list and forgets the
 * current pair, so the next event starts a fresh node.
 */
package com.galmeto.base.utils

import android.annotation.SuppressLint
import android.os.Build
import android.text.TextUtils
import com.tortenex.cos.TortenexCosManager
import com.tortenex.deviceunique.UUIDUtils
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.json.JsonUtil
import com.quararen.ut.AppCache
import com.quararen.ut.AppUtil
import com.quararen.ut.OsInfoUtil
import com.quararen.ut.helper.ActivityManager
import com.galmeto.base.BaseApplication
import com.galmeto.base.bean.UploadPointBean
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.config.ConfigReposity
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object UploadPointManager {
    /**
     * Event and stage codes; some share a number (IM_JOIN_GROUP and START_LIVE are both 2), so the
     * right group must be known from context.
     */
    const val IM_JOIN_GROUP = 2
    const val IM_CREATE_GROUP = 3
    const val JOIN_ROOM = 1
    const val START_LIVE = 2
    const val PUSH_PULL_STREAM = 3
    const val INTERFACE = 1
    const val CRASH = 0
    /**
     * Last path built by either crash-log loop; both loops overwrite it.
     */
    var filePath = ""
    var content = ""
    const val FAIL = "500"
    const val SUCCESS = "1000"
    /**
     * Current event, null before the first event and after a successful upload.
     */
    private var eventInfoBean: UploadPointBean.PathNodeListBean.EventInfoBean? = null
    private var pathNodeListBean: UploadPointBean.PathNodeListBean? = null
    /**
     * Built once on first access, so device, user id, channel and version are fixed at that moment
     * for the life of the process.
     */
    val uploadPointBean: UploadPointBean by lazy {
        UploadPointBean().apply {
            devInfo = UploadPointBean.DevInfoBean()
            devInfo.device = OsInfoUtil.getDeviceModel()
            devInfo.systemVersion = "Android ${Build.VERSION.RELEASE}"
            devInfo.equipNum = UUIDUtils.getDeviceId(AppCache.getContext())
            appInfo = UploadPointBean.AppInfoBean()
            appInfo.userId = UserInfoManager.getUserInfo()?.uid
            appInfo.channel = ChannelUtil.getChannel(AppCache.getContext())
            appInfo.appVersion = "${AppUtil.getAppVersion(AppCache.getContext())}"
            appInfo.appNum = BaseApplication.appId
            pathNodeList = ArrayList()
        }
    }

    /**
     * Defaults mark a field as unset: -1 for ints, 0 for times, empty for strings. saveData skips
     * these, so a call with isNew false changes only the fields passed.
     */
    fun addEventInfo(
        isNew: Boolean,
        netWorkType: Int = -1,
        eventType: Int = -1,
        eventStartTime: Long = 0,
        eventEndTime: Long = 0,
        eventResult: String = "",
        eventContent: String = ""
    ) {
        // A new pair is made before saveData, so saveData's null checks pass and it writes into
        // this pair. For example, addEventInfo(true, eventType = 1, eventStartTime = t) then
        // addEventInfo(false, eventEndTime = t2, eventResult = SUCCESS) gives one node with all
        // four fields.
        if (isNew) {
            eventInfoBean = UploadPointBean.PathNodeListBean.EventInfoBean()
            pathNodeListBean = UploadPointBean.PathNodeListBean()
            saveData(
                netWorkType,
                eventType,
                eventStartTime,
                eventEndTime,
                eventResult,
                eventContent
            )
            pathNodeListBean?.eventInfo = eventInfoBean
            uploadPointBean.pathNodeList.add(pathNodeListBean)
        } else {
            saveData(
                netWorkType,
                eventType,
                eventStartTime,
                eventEndTime,
                eventResult,
                eventContent
            )
        }
    }

    private fun deleteAllFiles() {
        try {
            val SDPATH = ActivityManager.getInstance().getCurrentActivity().getExternalFilesDir("")?.absolutePath + "/LKCrash/"
            val file = File(SDPATH)
            if (file.exists() && file.isDirectory) {
                val tempList = file.list()
                if (tempList != null) {
                    for (i in tempList.indices) {
                        // Only regular files are deleted; subfolders are left in place.
                        filePath = SDPATH + tempList[i]
                        val fileIn = File(filePath)
                        if (fileIn.isFile){
                            fileIn.delete()
                        }
                    }
                }
            }

        } catch (e: Exception) {
            // Any error, such as having no current activity, is printed and the remaining files
            // are left.
            e.printStackTrace()
        }
    }

    // Uploads every crash log file, then deletes the local copies after five seconds.
    private fun isExitLogFile() {
        val SDPATH = ActivityManager.getInstance().getCurrentActivity().getExternalFilesDir("")?.absolutePath + "/LKCrash/"
        val file = File(SDPATH)
        if (file.exists() && file.isDirectory) {
            val tempList = file.list()
            if (tempList != null) {
                for (i in tempList.indices) {
                    filePath = SDPATH + tempList[i]
                    // Set up again before each file; each upload is passed the user id as text and
                    // the CrashLog label.
                    TortenexCosManager.initCos("android-lklog-YOUR_APP_ID", "ap-hongkong")
                    TortenexCosManager.uploadFile(
                        AppCache.getContext(),
                        UserInfoManager.getUserId().toString(),
                        filePath,
                        "CrashLog")
                }
            }
            // The five-second wait is fixed and does not wait for the uploads, so deletion happens
            // whether or not they have finished.
            GlobalScope.launch {
                delay(5000)
                deleteAllFiles()
            }
        }
    }
    /**
     * Reads the whole file in 1024-byte chunks, decodes it with the platform default charset,
     * stores the text in content and returns it, or returns an empty string on any error.
     */
    private fun readFileContent(path: String): String {
        try {
            val inStream = FileInputStream(path)
            val outStream = ByteArrayOutputStream()
            val data = ByteArray(1024)
            var count: Int
            while (inStream.read(data).also { count = it } != -1) outStream.write(data, 0, count)

            content = String(outStream.toByteArray())
            inStream.close()
            outStream.close()
            return content
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    private fun saveData(
        netWorkType: Int,
        eventType: Int,
        eventStartTime: Long,
        eventEndTime: Long,
        eventResult: String,
        eventContent: String
    ) {
        // Covers calls with isNew false made before any event exists or after an upload reset the
        // pair; a new pair is created and appended here.
        if (pathNodeListBean == null) {
            pathNodeListBean = UploadPointBean.PathNodeListBean()
        }
        if (eventInfoBean == null) {
            eventInfoBean = UploadPointBean.PathNodeListBean.EventInfoBean()
            pathNodeListBean?.eventInfo = eventInfoBean
            uploadPointBean.pathNodeList.add(pathNodeListBean)
        }
        // Sentinel checks leave earlier values in place when a field is not passed.
        if (netWorkType != -1) {
            pathNodeListBean?.netWorkType = netWorkType
        }
        if (eventType != -1) {
            eventInfoBean?.eventType = eventType
        }
        if (eventStartTime != 0L) {
            eventInfoBean?.eventStartTime = eventStartTime
        }
        if (eventEndTime != 0L) {
            eventInfoBean?.eventEndTime = eventEndTime
        }
        if (!TextUtils.isEmpty(eventResult)) {
            eventInfoBean?.eventResult = eventResult
        }
        if (!TextUtils.isEmpty(eventContent)) {
            eventInfoBean?.eventContent = eventContent
        }
    }

    @SuppressLint("CheckResult")
    fun upLoadCrashLog(isCrash: Boolean = false) {
        // In crash mode only the log files are uploaded; the event report is not sent.
        if (isCrash) {
            isExitLogFile()
            return
        }
        // With no nodes there is nothing to send, so endTime is not stamped.
        if (uploadPointBean.pathNodeList.size == 0) {
            return
        }
        uploadPointBean.endTime = System.currentTimeMillis()
        val reposity = ReposityManager.getInstance().getReposity(ConfigReposity::class.java)
        val json = JsonUtil.toJson(uploadPointBean)
        reposity.savePointMsg(json)
            .subscribe({
                uploadPointBean.startTime = -1
                uploadPointBean.actionType = -1
                uploadPointBean.pathNodeList.clear()
                eventInfoBean = null
                pathNodeListBean = null
            }) { t -> t.printStackTrace() }
    }

}
