/*
 * Screen for reporting a user. It lists reasons from ReportVm in a single-choice adapter and lets
 * the user attach one photo. On confirm it sends the uid, the chosen reason id, the typed text and
 * the photo path to ReportVm.reportUser2. The uid arrives through ARouter injection in initView,
 * and the reason list is observed in setViewData. The photo file is set in onActivityResult and
 * read on confirm.
 */
package com.quararen.peiliao.report

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation
import com.quararen.peiliao.R
import com.quararen.peiliao.newvm.BaseVmActivity
import com.quararen.peiliao.newvm.activityViewModel
import com.galmeto.base.utils.PhotoUtil
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import kotlin.jvm.JvmField

@Route(path = "/peiliao/ReportActivity")
class ReportActivity : BaseVmActivity() {



    /**
     * Null until a photo result arrives. On confirm, its absolute path is sent, or an empty string
     * when it is null.
     */
    var photoFile: File? = null

    /**
     * Set by ARouter's inject in initView and keeps "0" until then.
     */
    @Autowired(required = true)
    @JvmField
    var uid = "0"

    private val reasonAdapter by lazy { ReportReasonAdapter() }

    private val mReportVm: ReportVm by lazy {
        this.activityViewModel(ReportVm::class.java)
    }

    override fun requestLayoutId() = R.layout.activity_report

    override fun initView(contentView: View?) {
        // Must run before the confirm button can read uid, since injection replaces the default.
        ARouter.getInstance().inject(this)
        title = getString(R.string.report_user)
        findViewById<RecyclerView>(R.id.revReportReason).run {
            adapter = reasonAdapter
        }

        findViewById<RecyclerView>(R.id.revReportReason).run {
            layoutManager = LinearLayoutManager(this@ReportActivity, RecyclerView.VERTICAL, false)
        }

        findViewById<ImageView>(R.id.ivReasonImg).run {
            // Starts PhotoUtil.getPhotoLib, whose result returns through onActivityResult.
            setOnClickListener {
                PhotoUtil.getPhotoLib(this@ReportActivity)
            }
        }

        findViewById<Button>(R.id.btnOk).run {
            setOnClickListener {
                val reason = reasonAdapter.selectedItem
                val etReportReason = this@ReportActivity.findViewById<EditText>(R.id.etReportReason).text.toString()
                // With no reason selected, a tip is shown and nothing is sent, whatever text or
                // photo is present.
                if (reason == null) {
                    Toast.makeText(this@ReportActivity, getString(R.string.tip_report_reason), Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                // For example, uid "42", reason id 3, text "spam" and no photo send ("42", "3",
                // "spam", "").
                mReportVm.reportUser2(
                    uid, reason.id.toString(),
                    etReportReason, photoFile?.absolutePath ?: ""
                )
            }
        }
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        mReportVm.reasonList.observe(this, Observer {
            // Replaces the adapter's whole list each time the observed value changes.
            reasonAdapter.setNewData(it!!)
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // PhotoUtil turns the result into a file, and photoFile is reassigned with whatever it
        // returns.
        photoFile = PhotoUtil.onActivityResult(requestCode, resultCode, data, this)
        // Only a non-null file updates the preview image.
        photoFile?.run {
            val bitmap = decodeBitmap(absolutePath)
            findViewById<ImageView>(R.id.ivReasonImg).setImageBitmap(bitmap)
        }
    }

    /**
     * Returns null when the file can't be opened, and the exception is only printed.
     */
    private fun decodeBitmap(path: String): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            bitmap =
                NBSBitmapFactoryInstrumentation.decodeStream(FileInputStream(path))
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }
        return bitmap
    }
}
