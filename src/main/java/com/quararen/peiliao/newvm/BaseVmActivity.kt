/*
 * Base activity for the view-model screens. It handles loading changes with the shared
 * LoadingDialog and fixes the toolbar settings: disabled, centered title, back icon and background
 * drawable. It accepts any saved state and can push a local log folder to COS.
 */
package com.quararen.peiliao.newvm

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Environment
import androidx.core.content.ContextCompat
import com.tortenex.cos.TortenexCosManager
import com.quararen.frame.FinalActivity
import com.quararen.ut.AppCache
import com.galmeto.base.R
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.widget.LoadingDialog
import java.io.File

abstract class BaseVmActivity : FinalActivity(), LoadingObserverView {


    /** Called by the end screens once no call is active: the call's logs go up. */
    fun onRoomInactive() = uploadLogs()

    /**
     * Uploads the local log directory to COS when it exists.
     */
    fun uploadLogs() {
        // The folder sits under the external storage root. For example, a root of
        // /storage/emulated/0 gives /storage/emulated/0/com.lucky.live.
        val logPath = "com.lucky.live"
        val path = "/agora"
        val root = Environment.getExternalStorageDirectory().absolutePath + "/" + logPath
        var directory = File(root)
        // Without the folder there is nothing to send, so COS is never set up.
        if (!directory.exists()) {
            return
        }
        // The bucket and region are set on every call, before uploadFolder. The user id, the local
        // root and path are then passed to uploadFolder.
        TortenexCosManager.initBucket("android-lklog-YOUR_APP_ID", "ap-hongkong")
        TortenexCosManager.uploadFolder(
            AppCache.getContext(), UserInfoManager.getUserId().toString(), root, path
        )
    }

    override fun checkData(savedInstanceState: Bundle?): Boolean {
        return true
    }

    override fun preDestroy() {
    }

    /**
     * Both branches act on the one shared LoadingDialog instance, so any screen can cancel a
     * dialog another screen opened.
     */
    override fun showLoading(isLoading: Boolean) {
        if (isLoading) {
            LoadingDialog.getInstance().showLoadingDialog(this)
        } else {
            LoadingDialog.getInstance().cancelLoadingDialog()
        }
    }

    override fun requestNavigationIcon() = R.drawable.btn_back_black


    override fun isToolBarEnable(): Boolean {
        return false
    }

    /**
     * Resolves the resource from requestToolBarBackgroundRes against this activity.
     */
    override fun requestToolBarBackground(): Drawable? {
        return ContextCompat.getDrawable(this, requestToolBarBackgroundRes())
    }

    protected fun requestToolBarBackgroundRes() = R.drawable.base_shape_toolbar_bg

    override fun isTitleCenter(): Boolean = true
}
