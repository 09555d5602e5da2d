/*
 * Shows a daily sign-in dialog built from a SignList passed in its arguments. init gathers seven
 * day-marker views and seven animation views, and bindSignData then marks the days already kept,
 * rotates the current day's animation and shows the reward, or closes at once if today is already
 * signed. Pressing sign calls the view model. Its LiveData event adds the reward to the cached
 * user's coins and swaps to the success panel. One shared animator drives whichever view is
 * rotating, so a rotation must be stopped before another view can rotate.
 */
package com.talbevia.live.dialog

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.talbevia.live.R
import com.quararen.idialog.BaseDialogFragment
import com.quararen.idialog.gravity.GravityEnum
import com.quararen.ut.ClickUtil
import com.galmeto.base.bean.SignList
import com.galmeto.base.helper.UserInfoManager

class SignDialog : BaseDialogFragment() {
    /**
     * Seven markers, where index 0 is day 1; the first keepOn of them are shown as already signed.
     */
    private lateinit var views: Array<ImageView>
    private lateinit var anims: Array<ImageView>
    /**
     * Read from the arguments in bindSignData; if nothing was passed it stays null, and both the
     * binding and the coin update are skipped.
     */
    private var signList: SignList? = null
    /**
     * Shared by every startRotation call, so at most one view rotates at a time.
     */
    private var rotateAnimator: ObjectAnimator? = null
    lateinit var singViewModel: SignDialogViewModel

    private fun initClickListeners() {
        requireView().findViewById<Button>(R.id.btnSign).setOnClickListener {
            // The request goes out only when ClickUtil.canClick() returns true, and its result
            // comes back through singLiveData.
            if (ClickUtil.canClick()) singViewModel.signIn()
        }

        requireView().findViewById<ImageView>(R.id.signClose).setOnClickListener {
            dialog?.dismiss()
        }

        requireView().findViewById<Button>(R.id.sign_success_confirm).setOnClickListener {
            stopRotation() // 在确定按钮中也停止旋转
            requireView().findViewById<RelativeLayout>(R.id.rl_sign_success).visibility = View.GONE
            dialog?.dismiss()
        }
    }

    private fun startRotation(view: ImageView) {
        // An animator is built only when none is held, so the view argument is ignored while one
        // exists; stopRotation must run first to rotate a different view, as the success observer
        // does.
        if (rotateAnimator == null) {
            rotateAnimator = ObjectAnimator.ofFloat(view, "rotation", 0f, 360f)
        }
        rotateAnimator?.apply {
            duration = 3000
            interpolator = LinearInterpolator()
            repeatCount = ValueAnimator.INFINITE
            start()
        }
    }

    private fun stopRotation() {
        rotateAnimator?.apply {
            // Clearing the field after end() lets the next startRotation build a new animator for
            // its own view.
            end()
            rotateAnimator = null
        }
    }

    @SuppressLint("SetTextI18n")
    private fun bindSignData() {
        arguments?.let { signList = it.getParcelable(SIGN_LIST_KEY) }
        signList?.let {
            // keepOn is used as a zero-based index into items and anims, so it must be 0..6 and
            // below items.size; for example, keepOn 3 shows items[3].coins and rotates the fourth
            // animation.
            val signDay = it.status.keepOn.toInt()
            requireView().findViewById<TextView>(R.id.tv_sign_tips).text =
                getString(R.string.string_sign_succ_info) + it.items[signDay].coins +
                        getString(R.string.string_new_person_coin)
            val rotateView = anims[signDay]
            startRotation(rotateView)
            if (!it.status.isTodaySignIn) {
                if (dialog != null && signDay > 0) {
                    // For keepOn 3, markers 0, 1 and 2 become visible; keepOn 0 shows none.
                    for (i in 0 until signDay) {
                        views[i].visibility = View.VISIBLE
                    }
                }
            } else {
                // When today is already signed, the dialog closes right after its rotation
                // started; the dialog must exist here, or !! throws.
                dialog!!.dismiss()
            }
        }
    }

    override fun createViewModelAndObserveLiveData() {
        // Scoped to this fragment, so the view model lives as long as the dialog does.
        singViewModel = ViewModelProviders.of(this).get(SignDialogViewModel::class.java)
        singViewModel.singLiveData.observe(this) {
            signList?.let {
                // The key is keepOn plus one, as text, and is matched against item days.
                // With no match, the coin stays unchanged.
                val keepOnKey = (it.status.keepOn.toInt() + 1).toString()
                val signItem = it.items.find { item -> item.days == keepOnKey }
                // Both values are parsed with toInt(), so a non-numeric coin string throws; for
                // example, keepOn 2 looks up days "3", and coins 20 plus a balance of 100 stores
                // "120".
                val u = UserInfoManager.getUserInfo()?.coin?.toInt()
                val i = signItem?.coins?.toInt()
                if (u !== null && i !== null) UserInfoManager.getUserInfo()?.coin = (i + u).toString()
            }
            stopRotation() // 在signList为null时也停止旋转
            // 更新UI
            requireView().findViewById<RelativeLayout>(R.id.rl_sign).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.rl_sign_success).visibility = View.VISIBLE

            // 启动iv_sign_success_bg的旋转
            val successBg = requireView().findViewById<ImageView>(R.id.iv_sign_success_bg)
            startRotation(successBg)
        }
    }

    init {
        applyCancelable(false)
        applyGravityStyle(GravityEnum.Center)
        setStyle(0, R.style.ActionSheetDialogStyle3)
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_sign
    }

    /**
     * The views are looked up before bindSignData runs, since binding indexes both views and
     * anims.
     */
    override fun init() {
        views = arrayOf(
            requireView().findViewById(R.id.signDay1Pre),
            requireView().findViewById(R.id.signDay2Pre),
            requireView().findViewById(R.id.signDay3Pre),
            requireView().findViewById(R.id.signDay4Pre),
            requireView().findViewById(R.id.signDay5Pre),
            requireView().findViewById(R.id.signDay6Pre),
            requireView().findViewById(R.id.signDay7Pre)
        )
        anims = arrayOf(
            requireView().findViewById(R.id.signDay1_anim),
            requireView().findViewById(R.id.signDay2_anim),
            requireView().findViewById(R.id.signDay3_anim),
            requireView().findViewById(R.id.signDay4_anim),
            requireView().findViewById(R.id.signDay5_anim),
            requireView().findViewById(R.id.signDay6_anim),
            requireView().findViewById(R.id.signDay7_anim)
        )
        initClickListeners()
        // The sign panel is shown and the success panel hidden before binding; the LiveData
        // observer later reverses them.
        requireView().findViewById<RelativeLayout>(R.id.rl_sign).visibility = View.VISIBLE
        requireView().findViewById<RelativeLayout>(R.id.rl_sign_success).visibility = View.GONE
        bindSignData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Callers that build the arguments themselves must use getSignListKey(), so that
         * bindSignData finds the list under the same key.
         */
        private const val SIGN_LIST_KEY = "SingList"

        fun getSignListKey(): String = SIGN_LIST_KEY

        /**
         * Packs the list into the fragment arguments, so it is still there after the fragment is
         * recreated and is read back in bindSignData.
         */
        fun newInstance(signList: SignList): SignDialog {
            val bundle = Bundle()
            bundle.putParcelable(SIGN_LIST_KEY, signList)
            val signDialog = SignDialog()
            signDialog.setArguments(bundle)
            return signDialog
        }
    }
}
