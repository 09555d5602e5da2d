/*
 * Runs the anchor's screen for getting ready to go live. It keeps the local choices in fields and
 * shared preferences: mirror, camera, beauty, private password, video quality and game. Camera and
 * stream actions go to the hosting activity through PushListener, and the live session is started
 * through the view model. Pressing start sends location, city, game code and the optional password
 * to startLive. The observed result builds a LiveModel, broadcasts an opening notice to the guild
 * group for non-private rooms, hands the model to the listener and then requests a push URL, which
 * is forwarded as the stream URL.
 */
package com.galmeto.live.room.LiverActivity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer

import com.quararen.logger.LogUtil
import com.quararen.toast.ToastUtil
import com.quararen.ut.SoftInputUtil
import com.quararen.ut.SpUtil
import com.galmeto.base.BaseFragment
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.PushUrlModel
import com.galmeto.base.bean.StartLiveModel
import com.galmeto.base.constants.SPConstant.AppConfig
import com.galmeto.base.helper.GuildInfoManager
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.msg.MessageSender
import com.galmeto.base.msg.custom.LiveOpenBroadcastMessage
import com.galmeto.base.utils.GpsTracker
import com.galmeto.base.widget.LoadingDialog
import com.galmeto.live.R
import com.galmeto.live.room.dialog.LiverDialog
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMValueCallBack
import com.tencent.imsdk.ext.message.TIMConversationExt

/**
 * 主播准备开播界面-fragment
 */
class LivePrepareFragment : BaseFragment<LivePrepareViewModel>() {

	/**
	 * Filled later by the GpsTracker callback; if no city has arrived yet, startLive sends the
	 * empty value.
	 */
	private var city: String = ""
	/**
	 * Set in onAttach from the hosting activity; every call site uses a safe call, so a null
	 * listener just drops the event.
	 */
	var pushListener: PushListener? = null
	/**
	 * Set from outside through setAvRoomId; it is the room id in the start request and also the
	 * avRoomId and chatRoomId of the built LiveModel, so it should be set before start is pressed.
	 */
	private var avRoomId: String? = null
	var liverDialog: LiverDialog? = null
	/**
	 * The initial true is overwritten in initView by the stored "mirror" preference, which also
	 * defaults to true.
	 */
	private var mirror = true
	private var cameraOff = false
	/**
	 * True only between enablePwdLive and closePwdInput; it decides whether startLive sends the
	 * typed password and whether the opening broadcast is skipped.
	 */
	private var secretEnabled = false
	/**
	 * Holds the password last sent on a private start; it stays empty for a public start.
	 */
	var password: String? = ""
	/**
	 * Marks that the beauty panel was opened, so the next tap on the root layout closes it once.
	 */
	private var beautyEnabled = false
	private var gpsTracker: GpsTracker? = null
	/**
	 * Game index stored under "whichgame": 0 goes with "sg", 1 with "lhd" and 2 with "zjh", and
	 * every branch that sets gameType also sets the matching gameCode.
	 */
	private var gameType = 2
	private var gameCode = "zjh" // 默认玩法

	/**
	 * handleLiverDialogResult acts only on results carrying this code.
	 */
	private val requestCode: Int = 10001


	@SuppressLint("CheckResult")
	override fun setViewData(savedInstanceState: Bundle?) {


	}


	override fun initView(rootView: View?) {
		//获取是否可开启龙虎斗的房间
		viewModel.checkCanPlayLhd()
		mirror = SpUtil.instance(AppConfig.spName).getBoolean("mirror", true)

		// A stored quality of 0 selects the sd button, and any other value selects hd.
		if (SpUtil.instance(AppConfig.spName).getInt(AppConfig.VIDEO_QUALITY, 0) == 0) {
			rootView!!.findViewById<RadioGroup>(R.id.radioGroup).check(R.id.sd)
		} else {
			rootView!!.findViewById<RadioGroup>(R.id.radioGroup).check(R.id.hd)
		}


		// Registered after the initial check, so restoring the saved quality does not rewrite the
		// preference.
		rootView.findViewById<RadioGroup>(R.id.radioGroup).setOnCheckedChangeListener { group, checkedId ->
			if (checkedId == R.id.sd) {
				SpUtil.instance(AppConfig.spName).putInt(AppConfig.VIDEO_QUALITY, 0)
			} else if (checkedId == R.id.hd) {
				SpUtil.instance(AppConfig.spName).putInt(AppConfig.VIDEO_QUALITY, 1)
			}
		}

		// Resets the stored game to zjh each time the view is built, matching the field defaults
		// gameType 2 and gameCode "zjh".
		SpUtil.instance(AppConfig.spName).putInt("whichgame", 2)
		SpUtil.instance(AppConfig.spName).putBoolean("canchangegame", true)

		rootView.findViewById<TextView>(R.id.ivMirror).setOnClickListener {
			// The toast is chosen from the value before the flip; the new value is then saved and
			// passed to the listener.
			if (mirror) {
				ToastUtil.show(context, getString(R.string.tips_audience_contrary))
			} else {
				ToastUtil.show(context, getString(R.string.tips_audience_sync))
			}
			mirror = !mirror
			SpUtil.instance(AppConfig.spName).putBoolean("mirror", mirror)
			pushListener?.onMirrorChanged(mirror)
		}

		rootView.findViewById<TextView>(R.id.ivCamera).setOnClickListener {
			// Only the local flag flips here; the listener does the camera work.
			cameraOff = !cameraOff
			pushListener?.onCameraToggled()
		}
		rootView.findViewById<ImageView>(R.id.ivBack).setOnClickListener {
			pushListener?.onBackPressed()
		}


		rootView.findViewById<LinearLayout>(R.id.llPwdContro).setOnClickListener {
			togglePwdLayout(it)
		}
		rootView.findViewById<ImageView>(R.id.tvPwdClose).setOnClickListener {
			closePwdInput(it)
		}
		rootView.findViewById<TextView>(R.id.tvPwdOk).setOnClickListener {
			enablePwdLive(it)
		}

		rootView.findViewById<ImageView>(R.id.ivUseBeauty).setOnClickListener {
			onBeautyClick(it)
		}
		rootView.findViewById<TextView>(R.id.btn_startLive).setOnClickListener {
			onStartLiveClick(it)
		}
		rootView.findViewById<ConstraintLayout>(R.id.clRoot).setOnClickListener {
			onRootClick(it)
		}


		// The six boxes show the password one character per box.
		val views: Array<TextView> = arrayOf(
				rootView.findViewById<TextView>(R.id.tvPwd1),
				rootView.findViewById<TextView>(R.id.tvPwd2),
				rootView.findViewById<TextView>(R.id.tvPwd3),
				rootView.findViewById<TextView>(R.id.tvPwd4),
				rootView.findViewById<TextView>(R.id.tvPwd5),
				rootView.findViewById<TextView>(R.id.tvPwd6)
		)
		rootView.findViewById<EditText>(R.id.etInputPwd).addTextChangedListener(object : TextWatcher {
			// Clears every box and then refills them from the whole text, so deleting a character
			// empties its box. For example, "1234" fills boxes 1 to 4, leaves boxes 5 and 6 blank
			// and keeps confirm disabled, since confirm needs exactly 6 characters.
			override fun afterTextChanged(s: Editable) {
				val input = s.toString()
				for (view in views) {
					view.text = ""
				}
				for (i in 0 until input.length) {
					views[i].text = input[i].toString()
				}
				rootView.findViewById<TextView>(R.id.tvPwdOk).isEnabled = input.length == 6
			}

			override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
			override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
		})


		// This is the game group, with id radiogroup, separate from the quality group radioGroup.
		rootView.findViewById<RadioGroup>(R.id.radiogroup).setOnCheckedChangeListener { group, checkedId ->

			if (checkedId == R.id.rb_sanguo) {
				gameType = 0
				gameCode = "sg"
				SpUtil.instance(AppConfig.spName).putInt("whichgame", gameType)
			} else if (checkedId == R.id.rb_longhudou) {
				gameType = 1
				gameCode = "lhd"
				SpUtil.instance(AppConfig.spName).putInt("whichgame", gameType)
			} else if (checkedId == R.id.rb_zjh) {
				gameType = 2
				gameCode = "zjh"
				SpUtil.instance(AppConfig.spName).putInt("whichgame", gameType)
			}

		}
	}

	private fun onRootClick(view: View?) {
		// Consumes the tap only while the beauty panel is open, and clears the flag so later taps
		// do nothing until onBeautyClick runs again.
		if (beautyEnabled) {
			pushListener?.onRootTapped()
			beautyEnabled = false
		}
	}

	private fun onStartLiveClick(view: View?) {
		startLive()
	}

	/**
	 * Only shows or hides the password panel; secretEnabled is not touched.
	 */
	private fun togglePwdLayout(view: View?) {
		val llPwd = requireView().findViewById<LinearLayout>(R.id.llPwd)

		if (llPwd.visibility == View.VISIBLE) {
			llPwd.visibility = View.GONE
		} else {
			llPwd.visibility = View.VISIBLE
		}
	}

	private fun closePwdInput(view: View?) {
		// Clearing the text also runs the text watcher, which empties all six boxes and disables
		// confirm.
		secretEnabled = false
		requireView().findViewById<ImageView>(R.id.tvPwdClose).visibility = View.GONE
		requireView().findViewById<TextView>(R.id.tvPwdTip).text = "私密直播"
		requireView().findViewById<EditText>(R.id.etInputPwd).setText("")
	}

	private fun enablePwdLive(view: View?) {
		// Reachable only through the confirm button, which is enabled only at six characters, so
		// private mode starts with a full-length password in the box.
		requireView().findViewById<LinearLayout>(R.id.llPwd).visibility = View.GONE
		requireView().findViewById<ImageView>(R.id.tvPwdClose).visibility = View.VISIBLE
		requireView().findViewById<TextView>(R.id.tvPwdTip).text = "私密直播已开启"
		secretEnabled = true
		SoftInputUtil.hideSoftInput(requireView().findViewById<EditText>(R.id.etInputPwd))
	}

	private fun onBeautyClick(view: View?) {
		pushListener?.onBeautyToggled()
		beautyEnabled = true
	}


	override fun initData(argments: Bundle?) {

	}


	override fun onAttach(context: Context) {
		super.onAttach(context)
		// The host must be LiverLiveRoomActivity or the cast throws; location lookup starts as
		// soon as the fragment is attached.
		pushListener = context as (LiverLiveRoomActivity)
		startLocating()
	}

	private fun startLocating() {
		gpsTracker = GpsTracker(context)
		// The city comes back through a callback, possibly after start; the tracker is stopped in
		// onStartLiveSuccess.
		gpsTracker?.getCity { onCityResolved(it) }
	}

	override fun requestLayoutId(): Int {
		return R.layout.fragment_live_prepare
	}


	override fun observeLiveData() {
		// These three streams drive the flow: start result, then push URL, and separately the lhd
		// availability.
		viewModel.pushUrlLiveData.observe(this, Observer { onPushUrl(it) })
		viewModel.startLiveLiveData.observe(this, Observer { onStartLiveSuccess(it) })
		viewModel.canPlayLiveData.observe(this, Observer { onLhdAvailable(it) })
	}

	private fun onCityResolved(it: String) {
		city = it
	}


	private fun onPushUrl(it: PushUrlModel?) {
		// A null model or a null pushUrl returns without calling the listener.
		pushListener?.onStreamUrl(it?.pushUrl ?: return)
	}


	private fun onStartLiveSuccess(it: StartLiveModel?) {
		// Cancelled first, so the dialog shown by startLive closes even when the result is null.
		LoadingDialog.getInstance().cancelLoadingDialog()
		if (it == null) return
		val userInfo = UserInfoManager.getUserInfo()
		gpsTracker?.setStop()
		val model = LiveModel()
		model.title = ""
		model.xanchor = it.xanchor
		model.admireCount = 0
		model.cover = userInfo?.avatar
		model.avRoomId = avRoomId
		model.chatRoomId = avRoomId
		model.watchCount = "0"
		model.guardtag = it.guardtag
		model.vip_level = it.vip_level
		model.level = userInfo?.level ?: 0
		model.isShow = false
		model.steamurl = it.steamurl
		// The room's privacy is copied from the current flag, and only non-private rooms get the
		// group broadcast.
		model.isSecret = secretEnabled
		val host = LiveModel.HostBean()
		host.username = userInfo?.nickname
		host.uid = userInfo?.uid
		host.avatar = userInfo?.avatar
		model.host = host
		if (!model.isSecret) {
			sendOpenBroadcast(model)
		}
		// The listener gets the model and the password, and the prepare layout is hidden.
		if (pushListener != null) {
			pushListener!!.onStartLive(model, password.toString())
			requireView().findViewById<ConstraintLayout>(R.id.clRoot).visibility = View.GONE
		}

		// The stored vip onimg is replaced by the server value, or cleared to an empty string when
		// the server sends none; adorable is copied too, and user info is saved after each change.
		if (it.onimg != null) {
			userInfo?.vip?.onimg = it.onimg
			if (userInfo != null) UserInfoManager.updateUserInfo(userInfo)
		} else {
			userInfo?.vip?.onimg = ""
			if (userInfo != null) UserInfoManager.updateUserInfo(userInfo)
		}
		userInfo?.adorable = it.adorable
		if (userInfo != null) UserInfoManager.updateUserInfo(userInfo)
		// The push URL is requested only after a successful start, and its answer reaches
		// onPushUrl.
		viewModel.requestPushUrl()
	}

	private fun onLhdAvailable(it: String?) {
		// Only the value "1" shows the lhd option and stores canstartlhd as true; any other value
		// hides it and selects sanguo instead.
		if (it != null && it.toInt() == 1) {
			requireView().findViewById<RadioButton>(R.id.rb_longhudou).visibility = View.VISIBLE
			SpUtil.instance(AppConfig.spName).putBoolean("canstartlhd", true)
		} else {
			SpUtil.instance(AppConfig.spName).putBoolean("canstartlhd", false)
			requireView().findViewById<RadioButton>(R.id.rb_longhudou).visibility = View.GONE
			requireView().findViewById<RadioButton>(R.id.rb_sanguo).isChecked = true
		}
	}

	private fun startLive() {

		// Without a tracker, the coordinates are sent as 0.0.
		val lat = gpsTracker?.latitude ?: 0.0
		val lon = gpsTracker?.longitude ?: 0.0
		// The password is read at the moment start is pressed; a public start sends an empty
		// password.
		if (secretEnabled) {

			password = requireView().findViewById<EditText>(R.id.etInputPwd).text.toString()

			viewModel.startLive(password, "", avRoomId, lat, lon, city, gameCode)
		} else {
			viewModel.startLive("", "", avRoomId, lat, lon, city, gameCode)
		}
		// Closed again in onStartLiveSuccess.
		LoadingDialog.getInstance().showLoadingDialog(activity)
	}

	override fun onDestroyView() {
		super.onDestroyView()
	}

	fun setAvRoomId(avRoomId: String) {
		this.avRoomId = avRoomId
	}

	/**
	 * Implemented by the hosting activity; carries camera, stream, start and navigation events out
	 * of this screen.
	 */
	interface PushListener {
		fun onCameraToggled()
		fun onStreamUrl(url: String)
		fun onStartLive(liveModel: LiveModel, password: String)
		fun onBeautyToggled()
		fun onRootTapped()
		fun onBackPressed()
		fun onMirrorChanged(mirror: Boolean)
	}

	fun sendOpenBroadcast(liveModel: LiveModel) {
		// Runs only when a guild group id is set; the notice is sent as a custom message to that
		// group conversation.
		if (!TextUtils.isEmpty(GuildInfoManager.getGroupId())) {
			val liveOpenBroadcastMessage = LiveOpenBroadcastMessage(liveModel)
			val conv = TIMManager.getInstance().getConversation(TIMConversationType.Group, GuildInfoManager.getGroupId())
			MessageSender.sendMessage(conv, liveOpenBroadcastMessage, object : TIMValueCallBack<TIMMessage> {
				override fun onError(code: Int, desc: String) {//发送消息失败
					//错误码 code 含义请参见错误码表
					LogUtil.error("发送开播提醒消息失败 " + code + desc)
				}

				override fun onSuccess(timMessage: TIMMessage) {//发送消息成功
					LogUtil.debug("发送开播提醒消息成功")
					// After a successful send the conversation is marked read, and the result of
					// that call is ignored.
					TIMConversationExt(conv).setReadMessage(null, object : TIMCallBack {
						override fun onError(i: Int, s: String?) {

						}

						override fun onSuccess() {


						}
					})
				}
			})
		}
	}

	/**
	 * 处理 Dialog 的回调
	 * @param requestCode 请求码
	 * @param resultCode 结果码
	 * @param data Intent 数据
	 */
	fun handleLiverDialogResult(requestCode: Int, resultCode: Int, data: Intent?) {
		// Acts only on RESULT_OK together with code 10001; it dismisses liverDialog and then
		// starts, so liverDialog must already be set.
		if (resultCode == Activity.RESULT_OK && requestCode == this@LivePrepareFragment.requestCode) {
			liverDialog!!.dismiss()
			startLive()
		}
	}
}
