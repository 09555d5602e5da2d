/*
 * Presents an app-update prompt in one of three button layouts and, on update, downloads the new
 * build while a progress dialog tracks it. Arguments from newInstance drive init. Init reads a
 * per-version JSON string from the app-config store once, and the cancel and got-it handlers later
 * rewrite the updatedialog and tipdialog flags in it. Both update handlers start the download
 * through startDownload. Its callback creates the progress dialog on start, forwards byte counts
 * to it, and on failure opens the download page in a viewer.
 */
package com.galmeto.bzupdate.dialog

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import com.quararen.idialog.BaseDialogFragment
import com.quararen.idialog.gravity.GravityEnum
import com.quararen.ut.AppCache
import com.quararen.ut.SpUtil
import com.galmeto.base.constants.SPConstant
import com.galmeto.bzupdate.R
import com.galmeto.bzupdate.download.UpdateDownloader
import com.galmeto.bzupdate.download.callback.IupdateDialogCallBack
import kotlinx.android.synthetic.main.dialog_update_app.*
import org.json.JSONObject

class UpdateDialogFragment : BaseDialogFragment() {
    companion object {
        /**
         * JSON keys of the per-version record stored under the version string.
         */
        const val updateDialogKey = "updatedialog"
        const val tipDialogKey = "tipdialog"

        fun newInstance(
            show_model: Int,
            title: String,
            content: String,
            download_page: String,
            version: String,
            isValidate: Boolean,
            validateCode:String
        ): UpdateDialogFragment {
            var bundle = Bundle()
            bundle.apply {
                putInt("type", show_model)
                putString("title", title)
                putString("context", content)
                putString("download_page", download_page)
                putString("version", version)
                putBoolean("isValidate", isValidate)
                putString("validateCode", validateCode)
            }
            var fragment = UpdateDialogFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    init {
        applyCancelable(false)
        applyGravityStyle(GravityEnum.Center)
    }

    /**
     * Created only when a download starts. It stays null until then, and the calls on it are
     * skipped.
     */
    var progressDialog: UpdataProgressDialog? = null

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_update_app
    }

    override fun init() {
        var type = arguments?.getInt("type")
        var title = arguments?.getString("title")
        var context = arguments?.getString("context")
        var download_page = arguments?.getString("download_page")
        var version = arguments?.getString("version")
        var validateCode = arguments?.getString("validateCode")
        // The verification label and code are shown only when isValidate is true. Otherwise the
        // layout's own visibility is kept.
        if (arguments?.getBoolean("isValidate") == true) {
            tvVerification.visibility = View.VISIBLE
            tvVerificationCode.visibility = View.VISIBLE
            tvVerificationCode.text = validateCode
        }
        tv_update_title.setText(title)
        tv_update_content.setText(context)
        // Read once here, so the handlers below work from this snapshot rather than rereading the
        // store when clicked.
        var tipDialogJsonStr = SpUtil.getInstance(SPConstant.AppConfig.spName).getString(version)
        // Type 1 shows one update button, type 2 shows update plus cancel, and type 3 shows one
        // got-it button. A null type (no arguments) or any other value wires no buttons.
        when (type) {
            1 -> {
                showUpdateButtons(false)
                bt_force_update.setText(AppCache.getContext().getString(R.string.update))
                bt_force_update.setOnClickListener { onForceUpdateClick(download_page, this, version, it) }
            }
            2 -> {
                showUpdateButtons(true)
                bt_update.setOnClickListener { onUpdateClick(download_page, this, version, it) }
                bt_cancel.setOnClickListener { onCancelClick(tipDialogJsonStr, version, this, it) }
            }
            3 -> {
                showUpdateButtons(false)
                bt_force_update.setText(AppCache.getContext().getString(R.string.got_it))
                bt_force_update.setOnClickListener { onGotItClick(tipDialogJsonStr, version, this, it) }
            }
        }

    }

    /**
     * Starts a download in enforced mode, so the progress dialog cannot be closed by its own
     * button. A null page does nothing, and a null version throws at the !! assertion.
     */
    private fun onForceUpdateClick(
        download_page: String?,
        updateDialogFragment: UpdateDialogFragment,
        version: String?,
        view: View
    ) {
        download_page?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                startDownload(version!!, it, true)
            } else {
                startDownload(version!!, it, true)
            }
        }
    }

    /**
     * Same as the forced path but in non-enforced mode, so the progress dialog can close when the
     * download ends.
     */
    private fun onUpdateClick(
        downloadPage: String?,
        updateDialogFragment: UpdateDialogFragment,
        version: String?,
        view: View
    ) {
        downloadPage?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                startDownload(version!!, it, false)
            } else {
                startDownload(version!!, it, false)
            }
            return
        }
    }

    /**
     * With no stored record, writes {"tipdialog":true,"updatedialog":false} under the version.
     * Otherwise it turns updatedialog false if it is true or missing, and leaves the rest of the
     * record as read.
     */
    private fun onCancelClick(s: String?, version: String?, updateDialogFragment: UpdateDialogFragment, view: View) {
        if (TextUtils.isEmpty(s)) {
            var jsonObject = JSONObject()
            jsonObject.apply {
                put(tipDialogKey, true)
                put(updateDialogKey, false)
            }
            Log.d("hhq", jsonObject.toString())
            SpUtil.getInstance(SPConstant.AppConfig.spName).putString(version, jsonObject.toString())
        } else {
            // Throws JSONException if the stored string is not a valid JSON object.
            var jsonObject = JSONObject(s)
            if (jsonObject.optBoolean(updateDialogKey, true)) {
                jsonObject.apply {
                    put(updateDialogKey, false)
                }
                Log.d("hhq", jsonObject.toString())
                SpUtil.getInstance(SPConstant.AppConfig.spName).putString(version, jsonObject.toString())
            }
        }
        // Dismisses whether or not anything was written.
        updateDialogFragment.dismiss()
    }

    /**
     * Mirrors onCancelClick with the keys swapped. An empty store gets
     * {"tipdialog":false,"updatedialog":true}, and an existing record only has a true or missing
     * tipdialog turned false.
     */
    private fun onGotItClick(
        s: String?,

        version: String?,

        updateDialogFragment: UpdateDialogFragment,
        view: View
    ) {
        if (TextUtils.isEmpty(s)) {
            var jsonObject = JSONObject()
            jsonObject.apply {
                put(tipDialogKey, false)
                put(updateDialogKey, true)
            }
            Log.d("hhq", jsonObject.toString())
            SpUtil.getInstance(SPConstant.AppConfig.spName).putString(version, jsonObject.toString())
        } else {
            var jsonObject = JSONObject(s)
            if (jsonObject.optBoolean(tipDialogKey, true)) {
                jsonObject.apply {
                    put(tipDialogKey, false)
                }
                Log.d("hhq", jsonObject.toString())
                SpUtil.getInstance(SPConstant.AppConfig.spName).putString(version, jsonObject.toString())
            }
        }
        updateDialogFragment.dismiss()
    }

    /**
     * The third argument builds the file-provider authority from the package name. For example,
     * com.example gives "com.example.fileProvider". The callback methods run the progress dialog
     * through its life.
     */
    private fun startDownload(version: String, downloadPage: String, forceUpdate: Boolean) {
        UpdateDownloader(AppCache.getContext()).download(
            version,
            downloadPage,
            AppCache.getContext().packageName + ".fileProvider",
            true,
            object : IupdateDialogCallBack {
                override fun onStart() {
                    // Needs an attached activity. If the fragment is detached, no progress dialog
                    // is created and later progress updates are dropped.
                    activity?.let {
                        progressDialog = UpdataProgressDialog.newInstance(forceUpdate)
                        progressDialog?.show(it.supportFragmentManager, "UpdataProgressDialog")
                    }
                }

                override fun onProgress(current: Long?, total: Long?) {
                    progressDialog?.updateProgress(current, total)
                }

                override fun onFinish() {
                }

                override fun onResult(result: Boolean) {
                    handleResult(result)
                }

                override fun onCancel() {
                }

                // Closes the progress dialog first, then falls back to opening the download page
                // only when the download reports failure.
                private fun handleResult(success: Boolean) {
                    progressDialog?.dismissIfNotEnforced(success)
                    if (!success) {
                        //如果下载出错,打开网页
                        openUrl(downloadPage)
                    }
                }

            })
    }

    /**
     * Switches between the two-button layout with the double background and the single-button
     * layout with the single background.
     */
    private fun showUpdateButtons(show: Boolean) {
        if (show) {
            bt_update.visibility = View.VISIBLE
            bt_cancel.visibility = View.VISIBLE
            bt_force_update.visibility = View.GONE
            iv.setBackgroundResource(R.drawable.update_bg_double)
        } else {
            bt_update.visibility = View.GONE
            bt_cancel.visibility = View.GONE
            bt_force_update.visibility = View.VISIBLE
            iv.setBackgroundResource(R.drawable.update_bg_single)
        }
    }

    /**
     * Sends an ACTION_VIEW intent for the page URI. Nothing starts if the fragment has no
     * activity.
     */
    private fun openUrl(downloadPage: String) {
        val urlPath: Uri = Uri.parse(downloadPage)
        val intent = Intent("android.intent.action.VIEW")
        intent.run {
            data = urlPath
            activity?.startActivity(this)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun createViewModelAndObserveLiveData() {
    }
}
