/*
 * Decides from an update record's type whether to show the update dialog on the fragment manager
 * given at construction. Types 1 to 3 build the same dialog from the record's fields. Types 2 and
 * 3 first read a string stored in preferences under the record's version; when one is present,
 * they parse it as JSON, and a flag in it can suppress the dialog.
 */
package com.galmeto.bzupdate.dialog

import android.annotation.SuppressLint
import android.text.TextUtils
import androidx.fragment.app.FragmentManager
import com.quararen.ut.SpUtil
import com.galmeto.base.bean.UpdateBean
import com.galmeto.base.constants.SPConstant
import org.json.JSONObject

class UpdateHelper(private val fragmentManager: FragmentManager) {

    @SuppressLint("CheckResult")
    fun showUpdateDialog(updateBean: UpdateBean) {
        when (updateBean.type) {
            // Type 0 shows nothing, as does any type not listed below.
            0 -> {
            }
            1 -> {
                // Type 1 shows the dialog on every call, with no stored check.
                UpdateDialogFragment.newInstance(updateBean.type, updateBean.title,
                    updateBean.content, updateBean.download_page, updateBean.version, updateBean.is_validate, updateBean.validate_code)
                    .show(fragmentManager)
            }
            2 -> {
                // The preference key is the version string itself, so the stored flags are kept
                // separately for each version.
                val lastTimeVersion =  SpUtil.getInstance(SPConstant.AppConfig.spName).getString(updateBean.version)
                // Null or empty means nothing is stored for this version yet, so the dialog is
                // shown.
                if (TextUtils.isEmpty(lastTimeVersion)){
                    UpdateDialogFragment.newInstance(
                        updateBean.type, updateBean.title,
                        updateBean.content, updateBean.download_page, updateBean.version, updateBean.is_validate, updateBean.validate_code
                    )
                        .show(fragmentManager)
                } else {
                    // The stored entry must be a JSON object, because JSONObject throws
                    // JSONException on any other text.
                    val localVersion = JSONObject(lastTimeVersion!!)
                    // A missing "updatedialog" key defaults to true, so only an explicit false
                    // hides the dialog.
                    if(localVersion.optBoolean("updatedialog",true)){
                        UpdateDialogFragment.newInstance(
                            updateBean.type, updateBean.title,
                            updateBean.content, updateBean.download_page, updateBean.version, updateBean.is_validate, updateBean.validate_code
                        )
                            .show(fragmentManager)
                    }
                }
            }
            // Type 3 repeats type 2's steps but checks the "tipdialog" flag instead.
            3 -> {
                val lastTimeVersion =  SpUtil.getInstance(SPConstant.AppConfig.spName).getString(updateBean.version)
                if (TextUtils.isEmpty(lastTimeVersion)){
                    UpdateDialogFragment.newInstance(
                        updateBean.type, updateBean.title,
                        updateBean.content, updateBean.download_page, updateBean.version, updateBean.is_validate, updateBean.validate_code
                    )
                        .show(fragmentManager)
                } else {
                    val localVersion = JSONObject(lastTimeVersion!!)
                    if(localVersion.optBoolean("tipdialog",true)){
                        UpdateDialogFragment.newInstance(
                            updateBean.type, updateBean.title,
                            updateBean.content, updateBean.download_page, updateBean.version, updateBean.is_validate, updateBean.validate_code,
                        )
                            .show(fragmentManager)
                    }
                }

            }
            else -> {
            }
        }
    }

}
