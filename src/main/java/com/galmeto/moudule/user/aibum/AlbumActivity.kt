/*
 * Shows one user's album of photos or videos in a three-column grid, loads it page by page through
 * a refresh helper, and lets the owner add, re-upload and delete items. Launch extras (directly or
 * through ARouter injection) decide whether the viewer is the owner; only then are manage
 * callbacks installed and deleting enabled. Picked media is first added to the adapter locally and
 * then handed to the view model for upload. The view model's list, upload and delete results
 * return through observed LiveData and update the adapter, selection list and empty view. Back
 * navigation reports RESULT_OK when the owner deleted anything.
 */
package com.galmeto.moudule.user.aibum

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.idialog.BaseDialogFragment
import com.quararen.prouter.PRouter
import com.quararen.ut.BitmapUtils
import com.quararen.ut.FileUtil
import com.quararen.ut.constans.FileConstants
import com.quararen.ut.helper.RequestCodeCreator
import com.galmeto.base.BaseActivity
import com.galmeto.base.bean.ImgWatchWrap
import com.galmeto.base.bean.PhotoOrVideoBeen
import com.galmeto.base.bean.UploadStatus
import com.galmeto.base.dialog.MediaPickDialog
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.refresh.SmartRefreshHelper
import com.galmeto.base.utils.TCUtils
import com.galmeto.moudule.user.R
import kotlinx.android.synthetic.main.activity_user_more_video_photo.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import kotlin.math.ceil

@Route(path = "/userCenter/AlbumActivity")
class AlbumActivity : BaseActivity<UserAlbumVm>() {

    companion object {
        private const val MEDIA_TYPE_KEY = "mediaType"
        private const val UID_KEY = "uid"

        /**
         * Taken from the shared creator once, when the companion initializes, so the code stays
         * the same for the whole process.
         */
        private val videoRequestCode = RequestCodeCreator.next()

        fun getVideoRequestCode(): Int {
            return videoRequestCode
        }

        private val photoRequestCode = RequestCodeCreator.next()

        fun getPhotoRequestCode(): Int {
            return photoRequestCode
        }
        const val PHOTO_MEDIA_TYPE = "photo"
        const val VIDEO_MEDIA_TYPE = "video"
        const val DEFAULT_ACTION_TYPE = "TYPE_DEFAUT"
        const val MANAGE_ACTION_TYPE = "ACTION_TYPE_MANAGER"
        /**
         * The uid defaults to the signed-in user's id, so a call without it opens the caller's own
         * album in manage mode.
         */
        fun start(
            context: Context,
            mediaType: String,
            uid: String = UserInfoManager.getUserId().toString()
        ) {
            val intent = Intent(context, AlbumActivity::class.java)
            intent.putExtra(MEDIA_TYPE_KEY, mediaType)
            intent.putExtra(UID_KEY, uid)
            context.startActivity(intent)
        }
    }

    /**
     * Filled by ARouter injection from the extra with the same name as MEDIA_TYPE_KEY; it stays
     * photo when the extra is absent.
     */
    @Autowired(required = false)
    @JvmField
    var mediaType = PHOTO_MEDIA_TYPE
    /**
     * Must be set before the first page loads, because loadPage parses it as an Int.
     */
    @Autowired(required = false)
    @JvmField
    var uid: String? = null

    /**
     * Must be final before the adapter is first read, because the lazy adapter picks its callbacks
     * from this value only once.
     */
    var actionType = DEFAULT_ACTION_TYPE


    /**
     * Set only after a confirmed delete; onBackPressed reads it to decide the activity result.
     */
    private var hasDeleted = false

    private var manageMode = false
    /**
     * Mirrors the views the user has selected while in manage mode; the contains checks stop
     * duplicates and stop removal of items that are not there.
     */
    val selectedItems = ArrayList<PhotoOrVideoBeen>()
    private val adapter: MorePhotoOrVideoAdapter by lazy {
        // In manage mode a tap selects or deselects an item, and outside it the tap opens a
        // preview; the resend callback re-uploads a failed item through the upload call that
        // matches the media type.
        MorePhotoOrVideoAdapter(mediaType, actionType).also { adapter ->
            if (actionType == MANAGE_ACTION_TYPE) {
                adapter.setResendCallback { item ->
                    if (mediaType == PHOTO_MEDIA_TYPE) {
                        viewModel.uploadPhoto(item)
                    } else {
                        viewModel.addUserVideo(item)
                    }
                }
                adapter.setSelectCallback { view, photoOrVideoBeen ->
                    if (manageMode) {
                        if (view.isSelected) {
                            if (!selectedItems.contains(photoOrVideoBeen))
                                selectedItems.add(photoOrVideoBeen)
                        } else {
                            if (selectedItems.contains(photoOrVideoBeen))
                                selectedItems.remove(photoOrVideoBeen)
                        }

                    } else {
                        openPreview(view, photoOrVideoBeen, adapter.data)
                    }
                }
            } else {
                adapter.setSelectCallback { view, photoOrVideoBeen ->
                    openPreview(view, photoOrVideoBeen, adapter.data)
                }
            }
        }
    }

    private lateinit var smartRefreshHelper: SmartRefreshHelper<PhotoOrVideoBeen>

    override fun requestLayoutId(): Int {
        return R.layout.activity_user_more_video_photo
    }

    override fun requestMenuId(): Int = R.menu.menu_video_photo

    override fun setViewData(savedInstanceState: Bundle?) {
        // Injection has to run before uid and mediaType are compared below, or the launch extras
        // would not be read yet.
        ARouter.getInstance().inject(this)
        // Ownership is decided by string equality with the signed-in id, and this is the only
        // place that switches on manage behaviour.
        if (uid == UserInfoManager.getUserId().toString()) {
            setTitle(if (mediaType == PHOTO_MEDIA_TYPE) getString(R.string.photo_manage) else getString(R.string.video_manage))
            actionType = MANAGE_ACTION_TYPE
        } else {
            setTitle(if (mediaType == PHOTO_MEDIA_TYPE) "相片" else "视频")
            tvDelete.visibility = View.GONE
        }

        if (mediaType == PHOTO_MEDIA_TYPE) {
            tv_manager.text = getString(R.string.add_photo_book)
        } else {
            tv_manager.text = getString(R.string.add_video)
        }

        if (mediaType == PHOTO_MEDIA_TYPE) {
            emptyView.setEmptyImageResource(R.drawable.ic_no_photo_inner)
            emptyView.setTips(getString(R.string.upload_first_img))
        } else {
            emptyView.setEmptyImageResource(R.drawable.ic_no_video_inner)
            emptyView.setTips(getString(R.string.upload_first_viode))
        }
        recycler_view.layoutManager = GridLayoutManager(this, 3)
        recycler_view.addItemDecoration(GridThreeItemDecoration())
        // First access of the lazy adapter, so actionType is already final here.
        recycler_view.adapter = adapter

        // The same button adds media outside manage mode and deletes the selection inside it.
        tvDelete.setOnClickListener {
            onDeleteClick(it)
        }

        emptyView.setOnEmptyClickListener {
            onEmptyClick(it)
        }

        // Each page request from the helper goes through loadPage, and the answer arrives later in
        // handleListData.
        smartRefreshHelper = SmartRefreshHelper(
            adapter,
            recycler_view,
            refresh_layout,
            emptyView,
            10,
            0,
            false
        ) {
            loadPage(it)
        }
        smartRefreshHelper.refresh()
    }

    private var pendingPickCode = 10

    private val photoPickCode = 10

    private val videoPickCode = 11


    /**
     * In manage mode with nothing selected the tap does nothing.
     */
    private fun onDeleteClick(view: View) {
        if (manageMode) {
            if (selectedItems.isNotEmpty()) {
                deleteSelectedIds()
            }
        } else {
            onAddClick()

        }
    }

    private fun onEmptyClick(view: View) {
        onAddClick()
    }


    /**
     * 删除成功，刷新Ui
     */
    private fun deleteSelected() {
        adapter.getSelectedIds().clear()
        hasDeleted = true
        val data = adapter.data
        val iterator = selectedItems.iterator()
        while (iterator.hasNext()) {
            data.remove(iterator.next())
        }
        selectedItems.clear()
        adapter.notifyDataSetChanged()
        if (adapter.data.isEmpty()) {
            tvDelete.visibility = View.GONE
            emptyView.setErrorType(2)
        } else {
            tvDelete.visibility = View.VISIBLE
        }
    }

    /**
     * The color is applied on a later turn of the toolbar's message queue, not during this call.
     */
    private fun setToolbarItemColor(context: Context, toolbar: Toolbar, id: Int, color: Int) {
        toolbar.post {
            applyToolbarItemColor(toolbar, id, color)
        }
    }
    /**
     * A MenuItem shown as text has no TextView to recolor, so its title is wrapped in a
     * ForegroundColorSpan over its whole length.
     */
    private fun applyToolbarItemColor(toolbar: Toolbar, id: Int, color: Int) {
        // 尝试作为普通 View 查找
        val view = toolbar.findViewById<View>(id)
        if (view is TextView) {
            // 如果是 TextView 直接设置颜色
            view.setTextColor(color)
        } else {
            // 如果是 MenuItem 显示的文本
            val menu = toolbar.menu
            val menuItem = menu.findItem(id)
            val content = SpannableString(menuItem.title)
            content.setSpan(ForegroundColorSpan(color), 0, content.length, 0)
            menuItem.title = content
        }
    }

    private fun showPhotoPickDialog() {
        pendingPickCode = photoPickCode
        val pickDialog = MediaPickDialog(true)
        pickDialog.setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
            override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                super.onDialogPositiveClick(dialog, any)
                // Only the first picked path is used; the item is shown as Uploading before the
                // view model starts the upload.
                if (any is MutableList<*>) {
                    val photo = PhotoOrVideoBeen().apply {
                        setIs_pay("0")
                        setPath(any[0] as String)
                        setUploadStatus(UploadStatus.Uploading)
                        process = "1"
                    }
                    adapter.addItem(photo)
                    emptyView?.visibility = View.GONE
                    tvDelete?.visibility = View.VISIBLE
                    viewModel.uploadPhoto(photo)
                }
            }

            override fun onDialogNegativeClick(fragment: DialogFragment, any: Any) {
                super.onDialogNegativeClick(fragment, any)
            }

            override fun onDismiss(fragment: DialogFragment, any: Any) {
                super.onDismiss(fragment, any)
            }
        })
        pickDialog.show(supportFragmentManager)

    }

    private fun showVideoPickDialog() {
        pendingPickCode = videoPickCode
        val pickDialog = MediaPickDialog(false)
        pickDialog.setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
            override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                super.onDialogPositiveClick(dialog, any)
                if (any is MutableList<*>) {
                    // The file checks and frame extraction run on the IO dispatcher, and the await
                    // brings the result back to Main before the adapter is touched.
                    GlobalScope.launch(Dispatchers.Main) {
                        val video = async(Dispatchers.IO) {
                            var path = any[0] as String
                            var coverPath = ""
                            var videoDuration = 0
                            val file = File(path)
                            // The limit is 50 MiB, or 52,428,800 bytes. A larger file only shows a
                            // toast, and the item below is still built from the original path with
                            // an empty cover and a zero duration.
                            if (file.exists() && file.length() > 50 * 1024 * 1024) {
                                withContext(Dispatchers.Main) {
                                    pickDialog.getString(
                                        R.string.tip_only_pick_video_50mb
                                    ).asToast()
                                }
                            } else {
                                // Any exception here is printed and skipped, so values assigned
                                // before the failure, such as coverPath or a rewritten path, are
                                // kept.
                                try {
                                    val retriever = MediaMetadataRetriever()
                                    retriever.setDataSource(path)

                                    // 获取第一帧图片的bitmap
                                    //timeUnit = 微秒（us）
                                    val bitmap = retriever.getFrameAtTime(3)

                                    coverPath =
                                        FileConstants.cachePath + System.currentTimeMillis() + ".jpeg"
                                    // 将 bitmap 转换成为文件
                                    BitmapUtils.saveBitmap(
                                        bitmap, coverPath
                                    )
                                    //视频时间

                                    val extractMetadata =
                                        retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                                    // The duration read here becomes the local value `duration`;
                                    // the stored duration is read again below.
                                    val duration = if (extractMetadata != null) {
                                        extractMetadata.toLong()
                                    } else {
                                        0L
                                    }

                                    FileUtil.checkFile(file)
                                    val mimiType = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE)
                                    // A file name without an extension gets one taken from the
                                    // MIME subtype. For "abc" with "video/mp4" the format is
                                    // "mp4", the file is copied to cachePath + "abc.mp4", and that
                                    // copy's path is uploaded.
                                    if (!file.name.contains(".")) {
                                        val format = mimiType!!.substring(mimiType.indexOf("/") + 1)
                                        val tempFile =
                                            FileConstants.cachePath + file.name + "." + format
                                        path = tempFile
                                        val targetFile = FileUtil.createFile(tempFile)
                                        targetFile?.let {
                                            file.copyTo(it, true)
                                        }
                                    }
                                    videoDuration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                                        .toInt()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                            PhotoOrVideoBeen().apply {
                                setPath(path)
                                setCover_path(coverPath)
                                //向上取整
                                setVideoTime(
                                    ceil((videoDuration / 1000.0f).toDouble())
                                        .toInt()
                                )
                                // The video starts as Idle with process "-1", while a new photo
                                // starts as Uploading with process "1".
                                process = "-1"
                                uploadStatus = UploadStatus.Idle
                            }
                        }.await()
                        adapter.addItem(video)
                        emptyView?.visibility = View.GONE
                        tvDelete?.visibility = View.VISIBLE
                        viewModel.addUserVideo(video)
                    }
                }
            }

            override fun onDialogNegativeClick(fragment: DialogFragment, any: Any) {
                super.onDialogNegativeClick(fragment, any)
            }

            override fun onDismiss(fragment: DialogFragment, any: Any) {
                super.onDismiss(fragment, any)
            }
        })
        pickDialog.show(supportFM)
    }

    private fun openPhotoPicker() {
        showPhotoPickDialog()
    }

    private fun openVideoPicker() {
        showVideoPickDialog()
    }

    private fun onAddClick() {
        if (mediaType == PHOTO_MEDIA_TYPE) {
            openPhotoPicker()
        } else {
            openVideoPicker()
        }
    }

    /**
     * Each id is prefixed with a comma, so items 5 and 9 give ",5,9" with a leading comma.
     */
    private fun deleteSelectedIds() {
        var ids = ""
        selectedItems.forEach {
            ids += ",${it.id}"
        }
        viewModel.delUserVideoPhoto2(ids, mediaType)
    }

    /**
     * 加载页
     */
    private fun loadPage(page: Int) {
        viewModel.listUserPhotoVideo2(uid!!.toInt(), page + 1, mediaType)
    }


    private fun openPreview(
        view: View,
        photoOrVideoBeen: PhotoOrVideoBeen,
        data: MutableList<PhotoOrVideoBeen>
    ) {
        // The preview list is built from the data argument, but the start position is looked up in
        // adapter.data; callers here pass adapter.data for both.
        if (mediaType == PHOTO_MEDIA_TYPE) {
            val photoList = ArrayList<ImgWatchWrap>()
            data.forEach { photo ->
                val wrap = ImgWatchWrap().apply {
                    setThumbnail(photo.getPath())
                }
                photoList.add(wrap)
            }
            PRouter.navigate(
                this, ARouter.getInstance().build("/ImgList/photoList")
                    .withParcelableArrayList("img_lists", photoList)
                    .withInt("position", adapter.data.indexOf(photoOrVideoBeen))
            )
        } else {
            val lists = ArrayList<PhotoOrVideoBeen>()
            lists.addAll(data)
            PRouter.navigate(
                this, ARouter.getInstance().build("/VideoWatch/VideoList")
                    .withParcelableArrayList("video_lists", lists)
                    .withInt("position", adapter.data.indexOf(photoOrVideoBeen))
            )
        }
    }

    //数据监听
    override fun observeLiveData() {
        viewModel.uploadLiveData.observe(this, Observer(::onUploadStatusChanged))
        viewModel.listUserPhotoVideoLiveData.observe(this, Observer(::handleListData))
        viewModel.delUserVideoPhotoLiveData.observe(this, Observer(::handleDeleteFlag))
    }

    /**
     * For an Illegal status the last entry of the adapter list is removed. Every status, null
     * included, redraws the whole list.
     */
    private fun onUploadStatusChanged(status: PhotoOrVideoBeen?) {
        if (status?.getUploadStatus() == UploadStatus.Illegal) {
            adapter.data.removeAt(adapter.data.size - 1)
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * A null list counts as a failed fetch, and a non-null list (even an empty one) goes to the
     * helper as a finished page. The delete button is shown only for the owner and only when the
     * page has items.
     */
    private fun handleListData(list: List<PhotoOrVideoBeen>?) {
        if (list != null) {
            if (actionType == MANAGE_ACTION_TYPE && list.isNotEmpty()) {
                tvDelete.visibility = View.VISIBLE
            }
            smartRefreshHelper.onFetchDataFinish(list)
        } else {
            smartRefreshHelper.onFetchDataError()
        }
    }

    /**
     * A false or null result leaves the selection in place and flips manage mode through
     * toggleManageMode with no menu item, so the menu title is not changed.
     */
    private fun handleDeleteFlag(delete: Boolean?) {
        if (delete == true) {
            deleteSelected()
        } else {
            toggleManageMode(null)
        }
    }



    /**
     * Called from the select menu item and from a failed delete. It flips manageMode, swaps the
     * bottom button's text and icon and the menu item's title and colour, then tells the adapter
     * whether items can be checked.
     */
    fun toggleManageMode(item: MenuItem?) {
        if (manageMode) {
            manageMode = false
            if (mediaType == PHOTO_MEDIA_TYPE) {
                tv_manager.text = getString(R.string.add_photo_book)
            } else {
                tv_manager.text = getString(R.string.add_video)
            }
            iv_manager_img.setImageResource(R.drawable.ic_photo_video_add)
            item?.title = getString(R.string.select)
            // The color change is applied through applyToolbarItemColor, which falls back to a
            // spanned title when the id is not a TextView.
            setToolbarItemColor(this, mToolbar, R.id.btn_select, Color.parseColor("#5e75ff"))
        } else {
            manageMode = true
            tv_manager.text = getString(R.string.delete)
            iv_manager_img.setImageResource(R.drawable.ic_delete_black_manager)
            item?.title = getString(R.string.cancel)
            setToolbarItemColor(this, mToolbar, R.id.btn_select, Color.parseColor("#999999"))
        }
        adapter.setCheckable(manageMode)
        adapter.notifyDataSetChanged()
    }

    /**
     * Gives each item 1 dp of vertical spacing, plus horizontal spacing that depends on its column
     * in the three-wide grid.
     */
    inner class GridThreeItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val lp = view.layoutParams as RecyclerView.LayoutParams
            val pos = lp.viewLayoutPosition
            // A negative layout position, such as for a view being removed, gets no offsets.
            if (pos < 0) {
                return
            }
            val space = TCUtils.dp2pxConvertInt(view.context, 1f)
            var leftMargin = 0
            var rightMargin = 0
            // Column 0 gets space only on the right, column 1 on both sides, and column 2 only on
            // the left. Position 4 has 4 % 3 = 1, so it gets space on both sides.
            when (pos % 3) {
                0 -> {
                    rightMargin = space
                }
                1 -> {
                    leftMargin = space
                    rightMargin = space
                }
                2 -> {
                    leftMargin = space
                }
            }
            outRect.set(leftMargin, space, rightMargin, space)
        }
    }

    override fun onBackPressed() {
        // The owner's screen returns RESULT_OK after any confirmed delete; every other case uses
        // the normal back behaviour.
        if (MANAGE_ACTION_TYPE == actionType && hasDeleted) {
            setResult(Activity.RESULT_OK)
            finish()
        } else {
            super.onBackPressed()
        }

    }

    /**
     * The click is still passed to the base handler after the toggle, so its return value is used.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        if (item.itemId == R.id.btn_select) {
            toggleManageMode(item)
        }
        return super.onMenuItemClick(item)
    }

}
