/*
 * Obtains a device id, preferring an OAID from MdidSdkHelper and falling back to UUIDUtils. The
 * companion object holds shared state: the cached oaid, the application context, the pending
 * listener and a main-thread handler. On Android Q and later the SDK may answer asynchronously, so
 * a 2000 ms timeout message makes a fallback id if OnSupport has not answered first. Whichever
 * answers first notifies the listener, cancels the timeout and clears the listener and context.
 */
package com.tortenex.deviceunique

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import com.bun.miitmdid.core.MdidSdkHelper
import com.bun.miitmdid.interfaces.IIdentifierListener
import com.bun.miitmdid.interfaces.IdSupplier
import com.tortenex.deviceunique.interfaces.IgetUUIDListener
import com.tortenex.deviceunique.utils.Encryption
import com.tortenex.deviceunique.utils.FileUtil

@SuppressLint("StaticFieldLeak")
class OAIDHelper {


    companion object : IIdentifierListener {

        /**
         * Cached id; it stays empty until requestUuid, OnSupport or the timeout fills it.
         */
        var oaid = ""


        /**
         * Returns the cached id, otherwise an id read from file, otherwise a fresh UUIDUtils id;
         * neither of the last two is stored in oaid.
         */
        @JvmStatic
        fun getUniqueId(cxt: Context): String {
            if (TextUtils.isEmpty(oaid)) {
                val uuid = FileUtil.readUUID(cxt.applicationContext)
                return if (TextUtils.isEmpty(uuid)) {
                    UUIDUtils.getUniqueID(cxt.applicationContext)
                } else
                    uuid
            }
            return oaid
        }


        /**
         * Stores the context and listener first, because generateUuid, the timeout and OnSupport
         * read them. A non-empty string from FileUtil.saveUUID is used as the id at once;
         * otherwise the SDK is queried.
         */
        @JvmStatic
        fun requestUuid(context: Context, callback: IgetUUIDListener) {
            this.context = context.applicationContext
            uuidListener = callback
            val s = FileUtil.saveUUID(context.applicationContext, oaid)
            if (s != "") {
                oaid = s
                callback.onGetUUID(oaid)
                freeResources()
            } else
                initMdidSdk(
                    context.applicationContext
                )
        }


        /**
         * 释放请求uuid回调接口的引用
         */
        @JvmStatic
        fun freeResources() {
            Log.e("TAG22", "onFree")
            uuidListener = null
            context = null
        }


        /**
         * 生成uuid并回调给监听者
         */
        @JvmStatic
        private fun generateUuid(cxt: Context?) {
            // When this runs from the timeout, the later removeMessages call has nothing to
            // cancel; on the synchronous path it clears any pending message.
            oaid = UUIDUtils.getUniqueID(cxt)
            uuidListener?.let {
                it.onGetUUID(oaid)
                freeResources()
            }
            handler.removeMessages(Constants.MSG_UUID_TIMEOUT)
        }


        /**
         * Runs on the main thread; the timeout message makes a fallback id from the stored
         * context.
         */
        private val handler = Handler(Looper.getMainLooper(), Handler.Callback { msg ->
            if (msg.what == Constants.MSG_UUID_TIMEOUT) generateUuid(context)
            false
        })

        /**
         * sdk初始化
         */
        @JvmStatic
        private fun initMdidSdk(cxt: Context?): Int {
            var errCode = -1
            // Below Android Q the SDK is skipped, errCode stays -1 and a fallback id is made at
            // once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                errCode = MdidSdkHelper.InitSdk(cxt, true, this)
                val msgBuilder = StringBuilder()
                when (errCode) {
                    1008615 -> msgBuilder.append("反射调用出错")
                    1008611 -> msgBuilder.append("不支持的设备厂商")
                    1008613 -> msgBuilder.append("加载配置文件出错")
                    1008612 -> msgBuilder.append("不支持的设备")
                    1008614 -> {
                        msgBuilder.append("获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程")
                        // Gives the asynchronous callback 2000 ms before generateUuid answers
                        // instead.
                        handler.sendEmptyMessageDelayed(Constants.MSG_UUID_TIMEOUT, 2000L)
                    }
                    else -> msgBuilder.append("其他错误请联系管理员！")
                }
                // Every other result code is final, so the fallback id is produced right away.
                if (errCode != 1008614) generateUuid(cxt)
                Log.e("OAIDHelper", "return value:" + msgBuilder.toString())
            } else
                generateUuid(cxt)
            return errCode
        }

        private var context: Context? = null

        private var uuidListener: IgetUUIDListener? = null

        /**
         * Created lazily; setInstance may replace or clear it, and the next getOrCreateInstance
         * call then creates a new one. Only requireInstance is synchronized.
         */
        private var instance: OAIDHelper? = null

        @Synchronized
        fun requireInstance(): OAIDHelper {
            return getOrCreateInstance()!!
        }

        fun getOrCreateInstance(): OAIDHelper? {
            if (instance == null) instance = OAIDHelper()
            return instance
        }

        fun setInstance(helper: OAIDHelper?) {
            instance = helper
        }

        override fun OnSupport(isSupported: Boolean, idSupplier: IdSupplier?) {
            // With no supplier the listener is not called here, so the pending timeout answers
            // instead.
            if (idSupplier == null)
                return

            val supplierOAID = idSupplier.oaid ?: ""
            // An empty OAID, or one with more than five occurrences of "0000", is replaced by a
            // UUIDUtils id; otherwise its MD5 is used.
            if (countOccurrences(
                    supplierOAID,
                    "0000"
                ) <= 5 && !TextUtils.isEmpty(supplierOAID)
            )
                oaid = Encryption.md5(supplierOAID)
            else
                oaid = UUIDUtils.getUniqueID(context)
            FileUtil.saveUUID(context, oaid)
            context?.let {
                // The code's own message says the callback may arrive on a worker thread, so the
                // listener is invoked on the main looper.
                Handler(it.mainLooper).post {
                    uuidListener?.let { lis ->
                        lis.onGetUUID(oaid)
                        handler.removeMessages(Constants.MSG_UUID_TIMEOUT)
                        freeResources()
                    }
                }
            }

        }

    }

}
