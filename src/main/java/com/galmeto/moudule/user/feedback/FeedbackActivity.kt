/*
 * Feedback screen where the user types a description with a length counter, attaches pictures,
 * fills in device and system info, and submits. Pictures live in listPic, which the grid adapter
 * shows; a trailing entry with an empty img_url acts as the add tile. Picking an image calls the
 * view model's upload, and the returned ProblemBean arrives through picUrlLiveData and is inserted
 * at the front. Submitting joins the uploaded img_url values and calls submitFeedback, and the
 * success LiveData then closes the screen.
 */
package com.galmeto.moudule.user.feedback

import android.annotation.SuppressLint
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.fenrinor.mediapicker.PickCallback
import com.fenrinor.mediapicker.Size
import com.quararen.matisse.KdMatisse
import com.quararen.prouter.PRouter
import com.quararen.ut.AppCache
import com.quararen.ut.OsInfoUtil
import com.quararen.ut.ViewUtil
import com.galmeto.base.BaseActivity
import com.galmeto.base.bean.ImgWatchWrap
import com.galmeto.base.bean.ProblemBean
import com.galmeto.base.ext.doubleCheckClick
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.moudule.user.R
import kotlinx.android.synthetic.main.activity_feedback.*

class FeedbackActivity : BaseActivity<FBViewModel>() {
    // Backing list for the grid, handed to the adapter by reference; it starts with one blank
    // ProblemBean that serves as the add tile.
    private val listPic by lazy { ArrayList<ProblemBean>() }
    val adapter by lazy { FeedbackAdapter() }
    override fun observeLiveData() {
        viewModel.picUrlLiveData.observe(this) {
            // Keeps at most five entries: with four pictures plus the add tile, the tile is
            // dropped and the new picture leaves five pictures and no add tile.
            if (listPic.size == 5) listPic.removeAt(listPic.size - 1)
            listPic.add(0, it)
            adapter.setNewData(listPic)
        }
        viewModel.successLiveData.observe(this) {
            finish()
        }
    }

    override fun requestLayoutId(): Int = R.layout.activity_feedback

    var description = ""
    // Filled only by the two fetch buttons below and sent as they are on submit, so they stay
    // empty strings if those buttons are never tapped.
    var deviceInfo = ""
    var systemInfo = ""
    override fun setViewData(savedInstanceState: Bundle?) {
        setTitle(AppCache.getContext().resources.getString(R.string.ques_feedback))
        //获取设备信息
        tvGetDeviceInfo.doubleCheckClick { view ->
            deviceInfo = OsInfoUtil.getDeviceInfo().toString()
            etInputDeviceInfo.setText(deviceInfo)
        }

        //获取系统信息
        tvGetSystemInfo.doubleCheckClick { view ->
            systemInfo = "Android ${Build.VERSION.RELEASE}"
            etInputSystemInfo.setText(systemInfo)
        }

        listPic.add(ProblemBean())
        recyclerView.layoutManager = GridLayoutManager(this, 3)
        recyclerView.addItemDecoration(GridThreeItemDecoration())
        recyclerView.adapter = adapter
        adapter.setNewData(listPic)

        //内容输入监听
        et.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            @SuppressLint("SetTextI18n")
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                var length = 0
                if (s != null) {
                    length = s.length
                }
                tvLength.text = "$length/500"
                // Submit is enabled whenever the field holds any character, but the click handler
                // trims first, so text made only of spaces enables the button yet sends nothing.
                btnSubmit.isEnabled = length != 0
            }
        })
        adapter.setOnItemClickListener { adapter, view, position ->
            if (position == this.adapter.data.size - 1) {
                val img_url = this.adapter.data[position].img_url
                // Tapping the last tile while it has no image opens the picker, and only the first
                // chosen path is uploaded.
                if (img_url.isEmpty()) {
                    //添加
                    KdMatisse(this).pickImage(Size(0, 0), object : PickCallback {
                        override fun onSuccess(pathList: MutableList<String>) {
                            viewModel.uploadPic(pathList[0])
                        }
                    })
                    return@setOnItemClickListener
                }
            }
            // The viewer list holds only tiles that have an image, each as domain plus img_url, so
            // the add tile is left out.
            val imgWatchWraps = ArrayList<ImgWatchWrap>()
            for (item in listPic) {
                if (!TextUtils.isEmpty(item.img_url)) {
                    val imgWatchWrap = ImgWatchWrap()
                    imgWatchWrap.thumbnail = item.domain + item.img_url
                    imgWatchWraps.add(imgWatchWrap)
                }
            }
            val url = listPic[position].img_url
            // Blank tiles never open the viewer.
            if (url.isNotEmpty()) {
                PRouter.navigation(
                    this, ARouter.getInstance().build("/ImgList/photoList")
                        .withParcelableArrayList("img_lists", imgWatchWraps)
                        .withInt("position", position)
                )
            }
        }

        //删除
        adapter.setOnItemChildClickListener { adapter, view, position ->
            if (listPic.size == 5) {
                // At five entries, a filled last entry means the grid is full with no add tile, so
                // after removing the tapped picture a blank ProblemBean is appended to bring the
                // tile back; for example, five pictures with index 2 deleted leaves four pictures
                // and the tile. In every other case the tile is already present and only the
                // removal is needed.
                val img_url = this.listPic[listPic.size - 1].img_url
                if (img_url.isNotEmpty()) {
                    this.listPic.removeAt(position)
                    this.listPic.add(ProblemBean())
                    this@FeedbackActivity.adapter.notifyDataSetChanged()
                } else {
                    this.listPic.removeAt(position)
                    this@FeedbackActivity.adapter.notifyDataSetChanged()
                }
            } else {
                this.listPic.removeAt(position)
                this@FeedbackActivity.adapter.notifyDataSetChanged()
            }
        }

        //提交
        btnSubmit.doubleCheckClick {
            val content = et.text.toString().trim()
            if (content.length > 0) {
                // Joins uploaded names with commas and drops the trailing one, so "a.png" and
                // "b.png" become "a.png,b.png"; with no pictures the string stays empty.
                val stringBuffer = StringBuffer()
                for (item in listPic) {
                    if (!TextUtils.isEmpty(item.img_url)) {
                        stringBuffer.append(item.img_url).append(",")
                    }
                }
                if (stringBuffer.isNotEmpty()) {
                    stringBuffer.deleteCharAt(stringBuffer.lastIndex)
                }
                // Nothing is sent when no user info is stored.
                UserInfoManager.getUserInfo()?.let {
                    viewModel.submitFeedback(it.uid, content, stringBuffer.toString(), deviceInfo, systemInfo)
                }
            }
        }
    }

    override fun isToolBarEnable() = true

    // Spaces a three-column grid by layout position % 3: the left column gets 3dp only on its
    // right, the middle column 3dp on both sides, the right column 3dp only on its left, and every
    // cell gets 6dp below.
    inner class GridThreeItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val childPosition = (view.layoutParams as RecyclerView.LayoutParams).viewLayoutPosition
            val spacing = ViewUtil.dp2px(3F)
            val spacing_bottom = ViewUtil.dp2px(6F)
            when (childPosition % 3) {
                0 -> outRect.set(0, 0, spacing, spacing_bottom)
                1 -> outRect.set(spacing, 0, spacing, spacing_bottom)
                2 -> outRect.set(spacing, 0, 0, spacing_bottom)
            }
        }
    }
}
