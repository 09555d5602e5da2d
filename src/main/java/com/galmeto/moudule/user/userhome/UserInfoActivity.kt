/*
 * Shows a user's profile screen, reached by the route "/userCenter/UserInfoActivity" with a
 * targetUid extra. initView injects that uid and asks the view model to load the profile.
 * observeLiveData connects four view-model streams whose callbacks fill the screen, update the
 * follow button, open a live room, or show a SecretDialog. A loaded profile inflates one of two
 * ViewStub layouts: user_type 2 gets the anchor layout with photo, video and friend lists and
 * follow, chat and live-room buttons, and any other value gets the plain user layout. Most buttons
 * navigate through PRouter with ARouter paths, passing targetUid as the key parameter.
 */
package com.galmeto.moudule.user.userhome

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.idialog.BaseDialogFragment
import com.quararen.imageloader.ImageLoader
import com.quararen.imageloader.config.DiskCacheStrategy
import com.quararen.prouter.PRouter
import com.quararen.toast.ToastUtil
import com.galmeto.base.BaseActivity
import com.galmeto.base.bean.ImgWatchWrap
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.UserInfoModel
import com.galmeto.base.dialog.ItemListDialog
import com.galmeto.base.dialog.SecretDialog
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.widget.Pop
import com.galmeto.moudule.user.R
import com.galmeto.moudule.user.userhome.anchorinfo.AnchorShareVeiew
import com.tencent.imsdk.TIMConversationType

import de.hdodenhof.circleimageview.CircleImageView

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

/**
 * @Description: 个人信息
 */

@Route(path = "/userCenter/UserInfoActivity")
class UserInfoActivity : BaseActivity<UserHomeViewModel>() {

    // 相册list
    private lateinit var ablumAdapter: BaseQuickAdapter<UserInfoModel.PhotosBean, BaseViewHolder>

    // 视频list
    private lateinit var videoAdapter: BaseQuickAdapter<UserInfoModel.VideosBean, BaseViewHolder>

    // 朋友圈list
    private lateinit var frienddapter: BaseQuickAdapter<UserInfoModel.FriendBean, BaseViewHolder>

    /**
     * Created on the first tap of the more button and reused after that; onDestroy dismisses it
     * and clears it.
     */
    private var pop: Pop? = null

    /**
     * Last profile delivered by the view model; handleFollowChanged writes the new follow flag
     * into it, and updateExperienceVoucher reads from it.
     */
    private var userInfoModel: UserInfoModel? = null

    /**
     * ARouter.inject in initView overwrites this from the "targetUid" extra, and the "0" default
     * remains if none was passed. openCircle and toggleFollow call toInt() on it, so they need a
     * numeric string.
     */
    @Autowired(required = true)
    @JvmField
    var targetUid: String = "0"

    /**
     * Left empty; views are set up in initView and filled by the LiveData callbacks.
     */
    override fun setViewData(savedInstanceState: Bundle?) {

    }

    override fun initView(view: View?) {
        super.initView(view)
        // Must run before loadUserHomeInfo and the own-profile check below, or both would use the
        // default "0".
        ARouter.getInstance().inject(this)
        viewModel.loadUserHomeInfo(targetUid)
        // Compared as strings, so own id 42 matches targetUid "42". On your own profile the more
        // button is hidden, so the report popup can't be opened.
        if (UserInfoManager.getUserId().toString() == targetUid) {
            findViewById<ImageView>(R.id.iv_more).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.iv_more).visibility = View.VISIBLE
        }
        findViewById<ImageView>(R.id.iv_close).setOnClickListener(::onCloseClick)
        findViewById<ImageView>(R.id.iv_more).setOnClickListener(::onMoreClick)
    }

    /**
     * The first tap builds the Pop. Its report action opens an ItemListDialog of
     * ConstantCacha.repostList, and the picked item, cast to String, goes to reportUser together
     * with the current user's id and targetUid. Later taps only show the same popup again below
     * iv_more.
     */
    private fun onMoreClick(view: View?) {
        if (null == pop) {
            pop = Pop(this).also {
                it.reportFun = {
                    ItemListDialog.newInstance(ConstantCacha.repostList)
                            .apply {
                                show(supportFragmentManager)
                                setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
                                    override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                                        viewModel.reportUser(UserInfoManager.getUserId(), targetUid, any as String)
                                    }
                                })
                            }
                }
                it.setData(targetUid, this, supportFragmentManager)
            }
        }
        pop?.showAsDropDown(findViewById(R.id.iv_more))
    }

    private fun onCloseClick(view: View) {
        onBackPressed()
    }

    /**
     * Observers are bound to this activity's lifecycle, so their callbacks stop once it is
     * destroyed.
     */
    override fun observeLiveData() {
        viewModel.getFollowLiveData().observe(this, ::handleFollowChanged)
        viewModel.getUserInfoLiveModel().observe(this, ::onUserInfoLoaded)
        viewModel.getEntenModelLiveData().observe(this, ::onEnterRoom)
        viewModel.getShowSecretDialogLiveModel().observe(this, ::onLiveModelChanged)
    }

    /**
     * Receives the outcome of followUser and copies it into the cached model, the button text and
     * the button's selected state. toggleFollow reads that selected state to decide the next
     * request.
     */
    private fun handleFollowChanged(isFollow: Boolean) {
        userInfoModel?.isIs_follow = isFollow
        findViewById<TextView>(R.id.tv_liver_follow).text = getString(if (isFollow) R.string.str_followed else R.string.follow)
        findViewById<TextView>(R.id.tv_liver_follow).isSelected = isFollow
    }

    /**
     * Null emissions are ignored. The share view is bound first, then user_type 2 selects the
     * anchor layout and any other value the user layout.
     */
    private fun onUserInfoLoaded(info: UserInfoModel?) {
        if (info != null) {
            userInfoModel = info
            findViewById<AnchorShareVeiew>(R.id.shareView).apply {
                bindAnchorInfo(info)
                loadQrCode(info.shareQrCode)
            }
            if (info.user_type == 2) {
                showLiverInfo(info)
            } else {
                showUserInfo(info)
            }
        }
    }

    /**
     * Opens the viewer live room with the wrapper's live and entry models; ROOM_LIST is sent as a
     * new empty list.
     */
    private fun onEnterRoom(wrap: UserHomeViewModel.EnterRoomWrap?) {
        if (wrap != null) {
            val list = ArrayList<LiveModel>()
            PRouter.navigation(this@UserInfoActivity, ARouter.getInstance().build("/liveroom/ViewerLiveRoomActivity")
                    .withParcelable("liveModel", wrap.getLiveModel())
                    .withSerializable("entenModel", wrap.getEntenModel())
                    .withSerializable("ROOM_LIST", list), null)
        }
    }

    /**
     * A non-null model from this stream opens SecretDialog for that room; null is ignored.
     */
    private fun onLiveModelChanged(model: LiveModel?) {
        if (model != null) {
            showSecretDialog(model)
        }
    }

    /**
     * Shows iv_exp_onemin when the cached model's hasExperienceVoucher is true and hides it
     * otherwise. userInfoModel must already be loaded, because the flag is force-unwrapped.
     */
    private fun updateExperienceVoucher() {
        val b = userInfoModel?.hasExperienceVoucher
        if (b!!) {
            findViewById<ImageView>(R.id.iv_exp_onemin).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.iv_exp_onemin).visibility = View.GONE
        }
    }

    /**
     * 将分享视图保存为临时图片，返回文件路径
     */
    private fun saveShareImage(): String {
        // The drawing cache has to be enabled and built before drawingCache returns a bitmap of
        // the share view.
        findViewById<AnchorShareVeiew>(R.id.shareView).isDrawingCacheEnabled = true
        findViewById<AnchorShareVeiew>(R.id.shareView).buildDrawingCache()
        val drawingCache = findViewById<AnchorShareVeiew>(R.id.shareView).drawingCache
        val stream = ByteArrayOutputStream()
        // Compressed to JPEG at quality 50 in memory first, then copied to the file in chunks of
        // 102400 bytes.
        drawingCache.compress(Bitmap.CompressFormat.JPEG, 50, stream)
        // The file name is always the same inside the app's external files directory, so each call
        // overwrites the previous image.
        val tempFile = File(getExternalFilesDir("")?.absolutePath + "/temp.jpg")
        try {
            tempFile.createNewFile()
            val outputStream = FileOutputStream(tempFile)
            val inputStream = ByteArrayInputStream(stream.toByteArray())
            val buffer = ByteArray(102400)
            var read = inputStream.read(buffer)
            while (read != -1) {
                outputStream.write(buffer, 0, read)
                read = inputStream.read(buffer)
            }
            outputStream.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Switched off again after use so the view no longer keeps the cached bitmap.
        findViewById<AnchorShareVeiew>(R.id.shareView).isDrawingCacheEnabled = false
        return tempFile.absolutePath
    }

    /**
     * Dismissed before super.onDestroy so the popup window doesn't outlive the activity.
     */
    override fun onDestroy() {
        pop?.dismiss()
        pop = null
        super.onDestroy()
    }

    override fun requestLayoutId() = R.layout.activity_user_info

    /**
     * 主播信息
     */
    private fun showLiverInfo(info: UserInfoModel) {
        //主播相关信息
        val liverInfoParent = findViewById<ViewStub>(R.id.viewliverinfo)
        // A ViewStub removes itself from its parent when inflated, so a stub with a null parent
        // has already been used. This means only the first profile inflates the layout, and later
        // loads reuse the inflated views.
        if (liverInfoParent != null && liverInfoParent.parent != null) {
            liverInfoParent.inflate()
        }

        ImageLoader.with(this)
                .placeholder(R.drawable.default_square_small)
                .error(R.drawable.default_square_small)
                .load(info.profile.avatar)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(findViewById(R.id.iv_liver_cover))
        findViewById<TextView>(R.id.tv_liver_signature).text = info.profile.sign
        //头像，昵称，ID
        findViewById<TextView>(R.id.tv_liver_nickname).text = info.profile.nickname
        findViewById<TextView>(R.id.tv_liver_id).text = "ID:" + info.profile.uid

        //粉丝数
        findViewById<TextView>(R.id.tv_liver_fansnum).text = info.profile.fans.toString()
        //关注
        findViewById<TextView>(R.id.tv_liver_follow).isSelected = info.isIs_follow
        // Same text choice as handleFollowChanged, so the initial state and later toggles look
        // alike.
        if (info.isIs_follow) {
            findViewById<TextView>(R.id.tv_liver_follow).text = getString(R.string.str_followed)
        } else {
            findViewById<TextView>(R.id.tv_liver_follow).text = getString(R.string.follow)
        }
        //签署经纪人
        if (info.profile.isIs_agent) {
            findViewById<ImageView>(R.id.iv_liver_agent).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.iv_liver_agent).visibility = View.GONE
        }

        //粉友圈

        findViewById<ImageView>(R.id.iv_friend_arrow).setOnClickListener(::openCircle)
        //相册
        if (!info.isPhoto_is_more) {
            // The arrow is hidden when isPhoto_is_more is false; otherwise it opens the full photo
            // album.
            findViewById<ImageView>(R.id.iv_ablum_arrow).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.iv_ablum_arrow).setOnClickListener(::openPhotoAlbum)
        }
        //视频
        if (!info.isVideo_is_more) {
            findViewById<ImageView>(R.id.iv_video_arrow).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.iv_video_arrow).setOnClickListener(::openVideoAlbum)
        }

        //直播间
        if (info.anchor_type == "2") {
            // anchor_type is compared as the string "2". Only then is the room button made
            // visible; in every other case its visibility stays as the layout sets it.
            findViewById<LinearLayout>(R.id.tv_liver_livingroom).visibility = View.VISIBLE
        }

        //相册list
        if (info.photos.size != 0) {
            // Each of the three lists gets its adapter only when it is non-empty. Otherwise its
            // whole section is hidden and that lateinit adapter stays unset, which is fine because
            // only its own item clicks read it.
            ablumAdapter = AblumAdapter(R.layout.item_home_info, info.photos)
            findViewById<RecyclerView>(R.id.rv_ablum).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            findViewById<RecyclerView>(R.id.rv_ablum).adapter = ablumAdapter
            findViewById<RecyclerView>(R.id.rv_ablum).addItemDecoration(UserInfoItemDecoration())
            ablumAdapter.setOnItemClickListener { adapter, view, position ->
                openPhotoPreview(adapter, view, position)
            }
        } else {
            findViewById<ConstraintLayout>(R.id.cl_album).visibility = View.GONE
        }

        //视频list
        if (info.videos.size != 0) {
            // The cast needs info.videos to be an ArrayList at runtime; the same list is passed on
            // to the video viewer.
            videoAdapter = VideoAdapter(R.layout.item_home_info, info.videos as ArrayList<UserInfoModel.VideosBean>)
            findViewById<RecyclerView>(R.id.rv_video).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            findViewById<RecyclerView>(R.id.rv_video).adapter = videoAdapter
            findViewById<RecyclerView>(R.id.rv_video).addItemDecoration(UserInfoItemDecoration())
            videoAdapter.setOnItemClickListener { adapter, view, position ->
                openLiverVideoPreview(info, adapter, view, position)
            }
        } else {
            findViewById<ConstraintLayout>(R.id.cl_video).visibility = View.GONE
        }

        //朋友圈
        if (info.friend.size != 0) {
            frienddapter = FriendAdapter(R.layout.item_home_info, info.friend)
            findViewById<RecyclerView>(R.id.rv_friend).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            findViewById<RecyclerView>(R.id.rv_friend).adapter = frienddapter
            findViewById<RecyclerView>(R.id.rv_friend).addItemDecoration(UserInfoItemDecoration())
            frienddapter.setOnItemClickListener { adapter, view, position ->
                openFriendPreview(info, adapter, view, position)
            }
        } else {
            findViewById<ConstraintLayout>(R.id.cl_friend).visibility = View.GONE
        }

        //关注
        findViewById<TextView>(R.id.tv_liver_follow).setOnClickListener(::toggleFollow)
        //私信
        findViewById<LinearLayout>(R.id.tv_liver_private_msg).setOnClickListener(::openLiverPrivateChat)
        //直播
        findViewById<LinearLayout>(R.id.tv_liver_livingroom).setOnClickListener { view ->
            enterLiverRoom(info, view)
        }

    }

    /**
     * Passes the uid as an Int here, while the album routes take it as a string.
     */
    private fun openCircle(view: View) {
        PRouter.navigate(this, ARouter.getInstance().build("/userCenter/circle")
                .withInt("targetUid", targetUid.toInt()))
    }

    /**
     * The photo and video albums share one activity and differ only in the mediaType extra.
     */
    private fun openPhotoAlbum(view: View) {
        PRouter.navigate(this, ARouter.getInstance().build("/userCenter/AlbumActivity")
                .withString("uid", targetUid)
                .withString("mediaType", "photo"))
    }

    private fun openVideoAlbum(view: View) {
        PRouter.navigate(this, ARouter.getInstance().build("/userCenter/AlbumActivity")
                .withString("uid", targetUid)
                .withString("mediaType", "video"))
    }

    /**
     * Rebuilds the whole album as ImgWatchWrap items with only thumbnail set, taken from each
     * path, and passes the tapped index. For example, tapping the third photo sends position 2
     * along with every photo.
     */
    private fun openPhotoPreview(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val list = ArrayList<ImgWatchWrap>().apply {
            ablumAdapter.data.forEach {
                val wrap = ImgWatchWrap()
                wrap.thumbnail = it.path
                add(wrap)
            }
        }
        PRouter.navigate(this, ARouter.getInstance().build("/ImgList/photoList")
                .withInt("position", position)
                .withParcelableArrayList("img_lists", list))
    }

    /**
     * Sends the full video list and the tapped index, so the viewer opens on the selected video.
     */
    private fun openLiverVideoPreview(info: UserInfoModel, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        PRouter.navigate(this, ARouter.getInstance().build("/VideoWatch/VideoList")
                .withInt("position", position)
                .withParcelableArrayList("video_lists", info.videos as ArrayList<UserInfoModel.VideosBean>))
    }


    private fun openFriendPreview(info: UserInfoModel, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // A "photo" item opens on its own as a one-image list at position 0. Any other type opens
        // the video viewer with the whole friend list and the tapped position, which needs
        // info.friend to be an ArrayList at runtime.
        if (frienddapter.data[position].type == "photo") {
            val wrap = ImgWatchWrap()
            wrap.thumbnail = frienddapter.data[position].path
            PRouter.navigate(this, ARouter.getInstance().build("/ImgList/photoList")
                    .withInt("position", 0)
                    .withParcelableArrayList("img_lists", ArrayList<ImgWatchWrap>(1).apply {
                        add(wrap)
                    }))
        } else {
            PRouter.navigate(this, ARouter.getInstance().build("/VideoWatch/VideoList")
                    .withInt("position", position)
                    .withParcelableArrayList("video_lists", info.friend as ArrayList<UserInfoModel.FriendBean>))
        }
    }

    private fun toggleFollow(view: View) {
        // Requests the opposite of the button's current selected state, for example not selected
        // leads to followUser(true, uid).
        viewModel.followUser(!findViewById<TextView>(R.id.tv_liver_follow).isSelected, targetUid.toInt())
    }

    private fun openLiverPrivateChat(view: View) {
        // Opens a one-to-one (C2C) conversation whose peer is the targetUid string.
        PRouter.navigate(this, ARouter.getInstance().build("/message/private_chat")
                .withSerializable("conv_type", TIMConversationType.C2C)
                .withString("conv_peer", targetUid))
    }

    private fun enterLiverRoom(info: UserInfoModel, view: View) {
        // When living is 1, live_room_info is handed to viewModel.enterRoom; any other value only
        // shows the not-living toast.
        if (info.living == 1) {
            viewModel.enterRoom(info.live_room_info)
        } else {
            ToastUtil.show(this, getString(R.string.liver_isnot_living))
        }
    }

    /**
     * 用户信息
     */
    private fun showUserInfo(info: UserInfoModel) {
        val userInfoParent = findViewById<ViewStub>(R.id.viewuserinfo)
        // The same one-time stub inflation as in showLiverInfo, here for the plain user layout.
        if (userInfoParent != null && userInfoParent.parent != null) {
            userInfoParent.inflate()
        }

        ImageLoader.with(this)
                .placeholder(R.drawable.default_circle_small)
                .error(R.drawable.default_circle_small)
                .load(info.profile.avatar)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(findViewById<CircleImageView>(R.id.iv_user_avatar))
        // The cover is always the bundled background drawable and never comes from the profile.
        Glide.with(this).load(R.drawable.user_info_bg_cover).into(findViewById<ImageView>(R.id.iv_user_cover)!!)

        findViewById<TextView>(R.id.tv_user_nickname).text = info.profile.nickname
        findViewById<TextView>(R.id.tv_user_id).text = "ID:" + info.profile.uid
        findViewById<TextView>(R.id.tv_user_gender).text = getString(R.string.tv_sex_tip) + "：" + info.profile.sex
        findViewById<TextView>(R.id.tv_user_age).text = getString(R.string.tv_age_tip) + "：" + info.profile.age
        findViewById<TextView>(R.id.tv_user_constellation).text = getString(R.string.tv_constellation_tip) + "：" + info.profile.constellation
        findViewById<TextView>(R.id.tv_user_signature).text = info.profile.sign
        // Maps 1 to online, 2 to buzy, 3 to ring and 4 to off_line; any other value leaves the
        // previous text in place.
        when (info.profile.line_status) {
            1 -> findViewById<TextView>(R.id.tv_user_state).text = getString(R.string.online)
            2 -> findViewById<TextView>(R.id.tv_user_state).text = getString(R.string.buzy)
            3 -> findViewById<TextView>(R.id.tv_user_state).text = getString(R.string.ring)
            4 -> findViewById<TextView>(R.id.tv_user_state).text = getString(R.string.off_line)
        }
        if (info.profile.isIs_agent) {
            findViewById<ImageView>(R.id.iv_user_agent).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.iv_user_agent).visibility = View.GONE
        }

        // Uses the same C2C chat route as the anchor layout's message button.
        findViewById<LinearLayout>(R.id.tv_user_private_msg).setOnClickListener(::openUserPrivateChat)
    }

    private fun openUserPrivateChat(view: View) {
        PRouter.navigate(this, ARouter.getInstance().build("/message/private_chat")
                .withSerializable("conv_type", TIMConversationType.C2C)
                .withString("conv_peer", targetUid))
    }

    private fun showSecretDialog(liveModel: LiveModel) {
        // If supportFM is null, no dialog is shown. The positive click has to deliver a String,
        // which is passed with the model to enterLiveRoom; any other value is ignored.
        supportFM?.let {
            SecretDialog().apply {
                setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
                    override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                        if (any is String) {
                            viewModel.enterLiveRoom(liveModel, any)
                        }
                    }
                })
            }.show(it)
        }
    }

    /**
     * There is no toolbar, and iv_close acts as the back control instead.
     */
    override fun isToolBarEnable() = false

}
