/*
 * Runs one betting table for a round-based game with three bet areas: it shows a countdown, places
 * the user's chip bets, animates chips and flips two result cards. The server's game time picks
 * the starting state: resumeCountdown when isIs_order is 1, otherwise showWaitingForNext. A tap
 * runs onClick, then placeBet, then the view model, and the lhdBetLiveData observer records which
 * area now holds a bet; showGameResult later reads those flags to decide whether to request
 * winnings. The random landing point is kept in spawnX/spawnY, so it must be picked before
 * addChipAnimated runs. releaseGameState cancels every coroutine job, animator and pending handler
 * message.
 */
package com.galmeto.live.room.struggle

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.Path
import android.graphics.PathMeasure
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout

import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.quararen.ut.SpUtil
import com.galmeto.base.bean.EntenModel
import com.galmeto.base.bean.LhdGameResultModel
import com.galmeto.base.bean.LhdUserBetModel
import com.galmeto.base.bean.SanguoBean
import com.galmeto.base.constants.SPConstant
import com.galmeto.base.dialog.recharge.PayMoneyDialogFragment
import com.galmeto.base.dialog.special.RechargeControl
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.recharge.RechargeType
import com.galmeto.base.utils.ScreenUtils
import com.galmeto.live.R
import com.galmeto.live.room.dialog.CommDialog

import java.util.Random

import kotlinx.android.synthetic.main.fragment_struggle.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class StruggleFragment : BaseGameFragment<StruggleViewModel>(), View.OnClickListener {
    /**
     * Scratch output for PathMeasure.getPosTan, shared by both path-following methods; each frame
     * overwrites it before reading it.
     */
    private val positionBuffer = FloatArray(2)
    /**
     * Chips whose flight animation has ended; clearChipViews removes only these from lhd_rootview.
     */
    private var flyingChips = ArrayList<ImageView>()
    /**
     * Chips placed on area 1; setCardsForCamp decides whether they fly to iv_coin or off screen.
     */
    private var longChips = ArrayList<ImageView>()
    private var heChips = ArrayList<ImageView>()
    private var huChips = ArrayList<ImageView>()
    /**
     * Kept as a string because it is passed straight to placeBet and used to pick the chip image;
     * placeBet converts it with toInt for the balance check.
     */
    private var chipAmount = "100" // 筹码金额
    private var selectedCamp = 1  // 下注阵营
    private var selectedChip: RadioButton? = null //选择的筹码
    /**
     * Read by the lhdBetLiveData observer to mark which area's bet flag to set once the server
     * accepts a bet.
     */
    private var lastClickedId: Int? = null // 最后一个点击的阵营
    private var longBetPlaced = false // 龙阵营已下注
    private var huBetPlaced = false // 虎阵营已下注
    private var heBetPlaced = false // 和阵营已下注
    /**
     * True only while a placeQuickBet is in flight; the observer then marks area 1 as bet on,
     * whatever lastClickedId holds.
     */
    private var isQuickBet = false
    private var volume = 0 // 音量
    /**
     * Holds the sound-settings dialog; handler message 1 dismisses it.
     */
    private var countdownDialog: StruggleDialogFragment? = null
    private var winDialog: StruggleDialogFragment? = null
    private var insufficientDialog : CommDialog?=null
    /**
     * Set in setViewData from the "entermodel" argument; placeBet reads isFirstGame, so a bet
     * before that throws for an uninitialised lateinit.
     */
    private lateinit var entryModel: EntenModel

    private lateinit var auid : String
    /**
     * Set by the winCoinLiveData observer just before it schedules message 2, which passes it to
     * the win dialog.
     */
    private lateinit var winCoin:String
    /**
     * Each of the four arrays holds 13 entries indexed by card rank minus one; showResultCard uses
     * the card's first element to choose the array.
     */
    private val cardImagesY = arrayOf(
        R.drawable.lhd_37, R.drawable.lhd_1, R.drawable.lhd_5,
        R.drawable.lhd_9, R.drawable.lhd_13, R.drawable.lhd_17,
        R.drawable.lhd_21, R.drawable.lhd_25, R.drawable.lhd_29,
        R.drawable.lhd_33, R.drawable.lhd_41, R.drawable.lhd_49,
        R.drawable.lhd_45
    )
    private val cardImagesW = arrayOf(
        R.drawable.lhd_38, R.drawable.lhd_2, R.drawable.lhd_6,
        R.drawable.lhd_10, R.drawable.lhd_14, R.drawable.lhd_18,
        R.drawable.lhd_22, R.drawable.lhd_26, R.drawable.lhd_30,
        R.drawable.lhd_34, R.drawable.lhd_42, R.drawable.lhd_50,
        R.drawable.lhd_46
    )
    private val cardImagesZ = arrayOf(
        R.drawable.lhd_39, R.drawable.lhd_3, R.drawable.lhd_7,
        R.drawable.lhd_11, R.drawable.lhd_15, R.drawable.lhd_19,
        R.drawable.lhd_23, R.drawable.lhd_27, R.drawable.lhd_31,
        R.drawable.lhd_35, R.drawable.lhd_43, R.drawable.lhd_51,
        R.drawable.lhd_47
    )
    private var cardImagesX = arrayOf(
        R.drawable.lhd_40, R.drawable.lhd_4, R.drawable.lhd_8,
        R.drawable.lhd_12, R.drawable.lhd_16, R.drawable.lhd_20,
        R.drawable.lhd_24, R.drawable.lhd_28, R.drawable.lhd_32,
        R.drawable.lhd_36, R.drawable.lhd_44, R.drawable.lhd_52,
        R.drawable.lhd_48
    )
    /**
     * Cancelled and cleared in releaseGameState; it is internal, so other code in the module can
     * assign it.
     */
    internal var resultAnimator: AnimatorSet? = null
    private var rotateAnimation: RotateAnimation? = null
    private var flipAnimator: ObjectAnimator? = null
    private var longFlipAnimator: AnimatorSet? = null
    private var huFlipAnimator: AnimatorSet? = null
    private var betCountdownJob: Job? = null
    /**
     * Internal so that code outside this class can store a job here; releaseGameState cancels it
     * with the rest.
     */
    internal var pendingJob: Job? = null
    private var startBetJob: Job? = null
    private var lotteryJob: Job? = null
    // 定义handle变量
    private val handler = Handler(Handler.Callback { message ->
        when (message.what) {
            // What 1 closes is the sound-settings dialog; onSoundSettingsClick schedules this 5000
            // ms after opening and again after each volume change.
            1 -> {
                // 处理消息1
                countdownDialog?.dismiss()
            }
            // Sent 4800 ms after the winnings arrive; it builds the dialog from the winCoin stored
            // by that observer.
            2 -> {
                // 处理消息2
                winDialog = StruggleDialogFragment.newInstance(
                    4, winCoin, 0, 0, null
                )
                supportFM?.let {
                    winDialog?.show(it)
                }
            }
            // Sent 8800 ms after the winnings arrive, so the win dialog stays up about 4 seconds.
            3 -> {
                // 关闭中奖弹窗
                winDialog?.dismiss()
            }
        }
        // Returning false lets Handler also pass the message to its own handleMessage.
        false
    })

    override fun requestLayoutId() = R.layout.fragment_struggle

    override fun initData(argments: Bundle?) {
    }

    /**
     * The game-time request starts as soon as auid is read, and its answer decides whether a
     * countdown or the waiting screen is shown.
     */
    override fun setViewData(savedInstanceState: Bundle?) {
        arguments?.apply {
            auid = getString("auid", "")
            viewModel.loadGameTime(auid)
        }
        arguments?.apply {
            // The cast fails if the argument is missing or of another type.
            entryModel = getSerializable("entermodel") as EntenModel
        }

    }

    /**
     * The observers are tied to this fragment's lifecycle; every answer comes back from a call
     * that auid started.
     */
    override fun observeLiveData() {
        viewModel.gameTimeLiveData.observe(this) {
            it?.apply {
                if (isIs_order==1) {
                    // seconds is the time left in a round already running, so the countdown
                    // resumes partway instead of starting at 30.
                    resumeCountdown(seconds)
                } else {
                    showWaitingForNext()
                }
            }
        }
        viewModel.winCoinLiveData.observe(this) {
            it?.apply {
                lhd_recharge.text = remain.coin.toString()
                // Updating the balance label matters because placeBet later reads its text as the
                // current balance.
                winCoin = gain.coin
                //结算状态
                handler.sendEmptyMessageDelayed(2, 4800)
                handler.sendEmptyMessageDelayed(3, 8800)
            }
        }
        viewModel.lhdBetLiveData.observe(this) {
            it?.apply {
                // A 500 code means the server rejected the bet. The bet areas are hidden so no
                // further taps go through; the chip placeBet already animated stays on the table.
                if (code == 500){
                    ToastUtil.show(AppCache.getApp(), message)
                    setBetAreasVisible(false)
                }else {
                    // On success, the label is reset from the server's remaining balance,
                    // overriding anything shown locally.
                    lhd_recharge.text = data.remain.toString()
                    if (isQuickBet) {
                        longBetPlaced = true
                    } else {
                        lastClickedId?.let {
                            when (it) {
                                R.id.rl_long_sheng -> longBetPlaced = true
                                R.id.rl_he_sheng -> heBetPlaced = true
                                R.id.rl_hu_sheng -> huBetPlaced = true
                            }
                        }
                    }
                    // Applies only when newX is 1 and this table's auid is not the current user's
                    // id; the dialog opens and 200 is added to the shown balance, e.g. "1500"
                    // becomes "1700".
                    if (data.newX == 1) {
                        if (auid != UserInfoManager.getUserId().toString()) {
                            val dialogFragment = StruggleDialogFragment.newInstance(
                                3, null, 0, 0,auid)
                            dialogFragment.show(supportFM)
                            val lhdBalance = lhd_recharge.text.toString()
                            lhd_recharge.setText("${lhdBalance.toInt() + 200}")
                        }
                    }
                }

            }
        }
        // Rebuilds the table for a joining user: entries 0, 1 and 2 of the chip list map to areas
        // 1, 2 and 3, and each total is drawn as a pile of chips.
        viewModel.lhdInitCoinLiveData.observe(this) {
            it?.apply {
                val sanguoDto = (data as SanguoBean).chip.coin
                lhd_long_sum.text = sanguoDto[0].total
                lhd_he_sum.text = sanguoDto[1].total
                lhd_hu_sum.text = sanguoDto[2].total
                lhd_recharge.text = (data as SanguoBean).coin

                placeChips(sanguoDto[0].total.toInt(),1)
                placeChips(sanguoDto[1].total.toInt(),2)
                placeChips(sanguoDto[2].total.toInt(),3)
            }
        }

    }

    override fun initView(rootView: View?) {
        visibleCallback?.onHide()
        // The volume comes from preferences with 50 as the default, and every playSound call
        // receives it.
        volume = SpUtil.getInstance(SPConstant.AppConfig.spName).getInt("lhdvoice", 50)
        // Zeros the three area totals and clears the bet flags before any data arrives.
        resetBetTotals()

        // The first chip button is the default flight origin, matching the initial chipAmount of
        // "100".
        selectedChip = rb_chouma_a
        rl_long_sheng.setOnClickListener(this)
        rl_hu_sheng.setOnClickListener(this)
        rl_he_sheng.setOnClickListener(this)
        webpview?.visibility = View.VISIBLE
        webpview?.loadRes(R.drawable.lhd_vs_amin)
        webpview?.setAutoPlay(true)
        // Both flip animators are built once here; resetTable puts the card rotations back so they
        // can run again each round.
        longFlipAnimator = createFlipAnimator(lhd_long_result, lhd_long)
        huFlipAnimator = createFlipAnimator(lhd_hu_result, lhd_hu)
        // The intro animation is hidden after 3 seconds on the main thread; this job is not kept
        // in a field, so releaseGameState does not cancel it.
        GlobalScope.launch(Dispatchers.Main) {
            delay(3000)
            webpview?.visibility = View.GONE
        }
        radiogroup.setOnCheckedChangeListener { radioGroup, i ->

            onCheckedChanged(radioGroup, i)
        }
        lhd_recharge.setOnClickListener { goToRecharge(it) }
        lhd_ranklist.setOnClickListener {  showRanking(it) }
        lhd_history.setOnClickListener { showHistory(it) }
        lhd_chat.setOnClickListener { goToChat(it) }
        // Volume changes flow back through the dialog's listener into the volume field.
        lhd_sound.setOnClickListener { onSoundSettingsClick(it) }
        lhd_help.setOnClickListener { onHelpClick(it) }
        lhd_close.setOnClickListener { close(it) }
    }

    private fun showRanking(view: View){
        // Shown only when fragmentManager is available; auid is passed to the dialog.
        fragmentManager?.let {
            val dialog = StruggleDialogFragment.newInstance(
                6, null, 0, 0,auid)
            dialog.show(it)
        }
    }

    private fun showHistory(view: View){
        fragmentManager?.let {
            val dialog = StruggleDialogFragment.newInstance(
                1, null, 0, 0,auid)
            dialog.show(it)
        }
    }
    private fun goToChat(view: View) {
        visibleCallback?.onShow()
    }

    private fun onSoundSettingsClick(view: View) {
        countdownDialog = StruggleDialogFragment.newInstance(
            5, null, volume, 1, null
        )
        // Each change restarts the 5-second auto-close: pending message 1 is removed and a new one
        // is queued.
        countdownDialog?.updateListener {
            volume =  it
            handler.removeMessages(1)
            handler.sendEmptyMessageDelayed(1, 5000)
        }
        countdownDialog?.show(supportFM)
        // Closes the dialog after 5 seconds even if the user never changes anything.
        handler.sendEmptyMessageDelayed(1, 5000)
    }

    private fun onHelpClick(view: View) {
        val dialog = StruggleDialogFragment.newInstance(
            2, null, 0, 0,null)
        dialog.show(supportFM)
    }

    private fun close(view: View) {
        // All jobs, animations and chip views are released before the base class's onGameExit
        // runs.
        releaseGameState()
    }

    /**
     * The result views are hidden in both branches; only the flip animation and
     * CardAnimatorListener can bring them into view.
     */
    private fun setCardFaceVisible(faceUp: Boolean) {
        if (faceUp) {
            lhd_long?.visibility = View.VISIBLE
            lhd_long_result?.visibility = View.GONE
            lhd_hu?.visibility = View.VISIBLE
            lhd_hu_result?.visibility = View.GONE
        } else {
            lhd_long?.visibility = View.GONE
            lhd_long_result?.visibility = View.GONE
            lhd_hu?.visibility = View.GONE
            lhd_hu_result?.visibility = View.GONE
        }
    }

    /**
     * Shows a confirm dialog; on OK it opens recharge only when a login model exists, and a pay
     * dialog follows through the recharge callback.
     */
    private fun showInsufficientCoinsDialog() {
        if (activity == null) return
        insufficientDialog = CommDialog()
        insufficientDialog?.showDialog(
            activity,
            getString(R.string.dialog_title_coins_insufficient),
            getString(R.string.dialog_coins_sanguo_recharge),
            false,
            R.color.color_ff4444,
            getString(R.string.dialog_confirm_gorecharge),
            getString(R.string.dialog_btn_cancel),
            object : CommDialog.Callback {
                override fun onOK() {
                    if (UserInfoManager.getLoginModel() != null) {
                        RechargeControl.goToRecharge(
                            activity, supportFM, false, null, null,
                            UserInfoManager.getUserInfo()!!.uid, auid, RechargeType.LackCoin
                        ) {
                            PayMoneyDialogFragment.newInstance().show(supportFM, "payMoneyDialogFragment")
                        }
                    }
                }

                override fun onCancel() {}
            })
    }

    /**
     * Only status 1 is handled, and it starts a fresh betting countdown; every other status is
     * ignored.
     */
    fun onGameStatus(status: Int) {
        if (status==1){
            startBetCountdown()

        }
    }

    /**
     * Can run more than once, since each job and animator is null-checked and fields are cleared
     * after cancel. Clearing selectedChip means a later placeBet no longer animates a chip.
     */
    fun releaseGameState() {
        selectedChip = null
        clearChipViews()
        // Drops pending dialog open/close messages, so a win dialog scheduled 4.8 s out never
        // appears after release.
        handler.removeCallbacksAndMessages(null)

        betCountdownJob?.run {
            if (isActive) cancel()
        }
        startBetJob?.run {
            if (isActive) cancel()
        }
        lotteryJob?.run {
            if (isActive) cancel()
        }
        pendingJob?.run {
            if (isActive) cancel()
        }

        rotateAnimation?.cancel()
        longFlipAnimator?.cancel()
        huFlipAnimator?.cancel()
        resultAnimator?.cancel()

        rotateAnimation = null
        longFlipAnimator = null
        huFlipAnimator = null
        resultAnimator = null
        // The root is hidden only when it exists and is currently visible.
        val root = struggle_rootview
        if (root!=null&&root.visibility==View.VISIBLE){
            struggle_rootview?.visibility=View.GONE
        }
        onGameExit()
    }

    fun resetReadyState() = markHidden()

    fun markHidden() {
        visible=false
    }

    internal fun clearChipViews() {
        // Only landed chips are in flyingChips; the three area lists are then cleared so the next
        // result moves no stale chips.
        for (chip in flyingChips) {
            lhd_rootview?.removeView(chip)
        }
        longChips.clear()
        huChips.clear()
        heChips.clear()
        flyingChips.clear()
    }

    /**
     * Clearing the three flags here means a new round needs a fresh accepted bet before
     * showGameResult asks for winnings.
     */
    private fun resetBetTotals() {
        lhd_long_sum.text = "0"
        lhd_he_sum.text = "0"
        lhd_hu_sum.text = "0"
        longBetPlaced = false
        heBetPlaced = false
        huBetPlaced = false

    }

    /**
     * Builds a 300 ms set that turns backView from 0 to 90 degrees while frontView goes from -180
     * to -90, scales both to 1.5 and shifts both 20 px down. The listener is attached only to
     * backView's rotation. The flipAnimator field is overwritten on each call, so after initView
     * it holds the second card's animator.
     */
    fun createFlipAnimator(frontView: View, backView: View): AnimatorSet {
        flipAnimator = ObjectAnimator.ofFloat(backView, "rotationY", 0f, 90f).apply {
            duration = 300
        }

        val secondFlip =
            ObjectAnimator.ofFloat(frontView, "rotationY", -180f, -90f).apply { duration = 300 }

        val backScaleX = ObjectAnimator.ofFloat(backView, "scaleX", 1f, 1.5f).apply {
            duration = 300
        }
        val backScaleY = ObjectAnimator.ofFloat(backView, "scaleY", 1f, 1.5f).apply {
            duration = 300
        }

        val frontScaleX = ObjectAnimator.ofFloat(frontView, "scaleX", 1f, 1.5f).apply {
            duration = 300
        }
        val frontScaleY = ObjectAnimator.ofFloat(frontView, "scaleY", 1f, 1.5f).apply {
            duration = 300
        }

        val backTranslateY = ObjectAnimator.ofFloat(backView, "translationY", 0f, 20f).apply {
            duration = 300
        }
        val frontTranslateY = ObjectAnimator.ofFloat(frontView, "translationY", 0f, 20f).apply {
            duration = 300
        }

        return AnimatorSet().apply {
            playTogether(
                flipAnimator,
                secondFlip,
                backScaleX,
                backScaleY,
                frontScaleX,
                frontScaleY,
                backTranslateY,
                frontTranslateY
            )

            flipAnimator?.addListener(CardAnimatorListener(frontView, backView, this@StruggleFragment))
        }
    }

    private fun showResultCard(model: LhdGameResultModel, camp: Int) {
        // Each card entry is a list whose index 1 is the rank; index 0 picks the image array.
        var number = (model.cards.coin[camp] as List<String>)[1]
        // Face letters become ranks 1, 11, 12 and 13, so "Q" with "W" shows cardImagesW[11].
        if (number == "A") {
            number = "1"
        }
        if (number == "J") {
            number = "11"
        }
        if (number == "Q") {
            number = "12"
        }
        if (number == "K") {
            number = "13"
        }

        // A rank that is not numeric, or outside 1 to 13, throws inside this block and is ignored,
        // so the result view keeps its previous image.
        try {
            val resultCoin = (model.cards.coin[camp] as List<String>)[0]
            resultCoin.also { coinType ->
                when (coinType) {
                    "W" -> if (camp == 0) {
                        lhd_long_result?.setImageResource(cardImagesW[(number.toInt() - 1)])
                    } else if (camp == 1) {
                        lhd_hu_result?.setImageResource(cardImagesW[(number.toInt() - 1)])
                    }
                    "X" -> if (camp == 0) {
                        lhd_long_result?.setImageResource(cardImagesX[(number.toInt() - 1)])
                    } else if (camp == 1) {
                        lhd_hu_result?.setImageResource(cardImagesX[(number.toInt() - 1)])
                    }
                    "Y" -> if (camp == 0) {
                        lhd_long_result?.setImageResource(cardImagesY[(number.toInt() - 1)])
                    } else if (camp == 1) {
                        lhd_hu_result?.setImageResource(cardImagesY[(number.toInt() - 1)])
                    }
                    "Z" -> if (camp == 0) {
                        lhd_long_result?.setImageResource(cardImagesZ[(number.toInt() - 1)])
                    } else if (camp == 1) {
                        lhd_hu_result?.setImageResource(cardImagesZ[(number.toInt() - 1)])
                    }
                }
            }
        } catch (e: Exception) {

        }

    }

    /**
     * Requests the area totals too, so chips already bet this round are drawn on the table.
     */
    private fun resumeCountdown(seconds: Int) {
        viewModel.loadInitCoin(auid)

        // Cancelling first keeps two countdowns from writing to the same label.
        betCountdownJob?.cancel()
        betCountdownJob = GlobalScope.launch(Dispatchers.Main) {
            setCardFaceVisible(true)
            setBetAreasVisible(true)
            lhd_bet.visibility = View.GONE
            lhd_daojishi.visibility = View.VISIBLE

            val countdownSeconds = seconds

            // A negative value means no time is left: the label is hidden and the bet areas stay
            // visible.
            if (countdownSeconds < 0) {
                lhd_daojishi.visibility = View.GONE
                return@launch
            }

            var remainingTime = countdownSeconds

            // Trace for 3 seconds: after one second it shows 3, then 2, then 1 (areas hidden),
            // then 0 (label hidden, loop ends).
            delay(1000)

            while (true) {

                lhd_daojishi.text = remainingTime.toString()

                // Bet areas close one second early, while 1 is still shown.
                if (remainingTime <= 1) {
                    setBetAreasVisible(false)
                }

                if (remainingTime <= 0) {
                    lhd_daojishi.visibility = View.GONE
                    break
                }

                remainingTime--
                delay(1000)
            }
        }
    }

    private fun startBetCountdown() {
        // Runs only when no resumed countdown is active, so a round joined midway keeps its
        // server-timed countdown.
        if (betCountdownJob == null || betCountdownJob?.isActive == false) {
            webpview?.loadRes(R.drawable.lhd_start_bet)
            webpview?.setAutoPlay(true)

            lhd_daojishi.visibility = View.VISIBLE
            lhd_bet.visibility = View.VISIBLE

            startBetJob?.cancel()

            webpview?.visibility = View.GONE
            setCardFaceVisible(true)
            setBetAreasVisible(true)

            // Counts 30 down to 0, one second per step. The banner hides after the step for 28 has
            // waited, about 3 s in; the areas hide after the step for 1.
            startBetJob = GlobalScope.launch(Dispatchers.Main) {
                for (countdown in 30 downTo 0) {
                    lhd_daojishi.text = countdown.toString()
                    delay(1000)

                    if (countdown == 28) {
                        lhd_bet.visibility = View.GONE
                    }
                    if (countdown<=1) {
                        setBetAreasVisible(false)
                    }
                }
            }
        }
    }

    /**
     * Loads the totals so the current round's chips still appear while the user waits for the next
     * one.
     */
    private fun showWaitingForNext() {
        viewModel.loadInitCoin(auid)
        webpview?.visibility = View.VISIBLE
        webpview?.loadRes(R.drawable.lhd_wait_for_next)
        webpview?.setAutoPlay(true)
        setBetAreasVisible(false)
        setCardFaceVisible(false)
        lhd_daojishi.visibility = View.GONE
        lhd_bet.visibility = View.GONE
    }

    /**
     * The balance is read from the label text, so it reflects the last server update. Chip
     * animation and sound start before the server confirms; the bet flag is set only when the
     * confirmation arrives.
     */
    private fun placeBet(camp: Int) {

        val coin = lhd_recharge.text.toString()
        // The label can hold the text "null"; in that case no bet and no recharge happen.
        if (coin == "null") {
            return
        }else {
            // Example: a balance of "950" with chip "1000" gives -50, which opens recharge and
            // shows a toast instead of betting.
            val count = coin.toFloat() - chipAmount.toInt()
            if (count >= 0) {
                selectedChip?.let { addChipAnimated(it, camp,chipAmount, false) }
                playSound(volume, R.raw.lhd_start_bet)
                // isFirstGame is forwarded to the view model as 1 or 0.
                if (entryModel.isFirstGame==1) {
                    viewModel.placeBet(auid, camp,chipAmount, 1)
                }else {
                    viewModel.placeBet(auid, camp,chipAmount, 0)
                }
            } else {
                insufficientDialog?.dismissDialog()
                if (UserInfoManager.getLoginModel() != null) {
                    RechargeControl.goToRecharge(
                        activity, supportFM, false, null, null,
                        UserInfoManager.getUserInfo()!!.uid, auid, RechargeType.LackCoin
                    ) {
                        PayMoneyDialogFragment.newInstance().show(supportFM, "payMoneyDialogFragment")
                    }
                }
                ToastUtil.show(
                    AppCache.getApp(),
                    getString(R.string.dialog_coins_insufficient_recharge)
                )
            }
        }
    }

    /**
     * Totals always update from the broadcast. Chips animate only for other users' bets whose
     * amount equals one of the four chip sizes; any other amount changes only the text.
     */
    fun onUserBet(lhdUserBetModel: LhdUserBetModel) {
        when (lhdUserBetModel.camp) {
            1-> lhd_long_sum?.text = lhdUserBetModel.total.toString()
            2 -> lhd_he_sum?.text = lhdUserBetModel.total.toString()
            3 -> lhd_hu_sum?.text = lhdUserBetModel.total.toString()

        }
        // The user's own bets are skipped here because placeBet already animated them.
        if (lhdUserBetModel.uid!=UserInfoManager.getUserId()) {
            when (lhdUserBetModel.amount) {
                100 -> {
                    val radioButton = rb_chouma_a
                    addChipAnimated(
                        radioButton, lhdUserBetModel.camp, lhdUserBetModel.amount.toString(), true
                    )
                    playSound(volume, R.raw.lhd_start_bet)
                }
                1000 -> {
                    val radioButton = rb_chouma_b
                    addChipAnimated(
                        radioButton, lhdUserBetModel.camp, lhdUserBetModel.amount.toString(), true
                    )
                    playSound(volume, R.raw.lhd_start_bet)
                }
                10000 -> {
                    val radioButton = rb_chouma_c
                    addChipAnimated(
                        radioButton, lhdUserBetModel.camp, lhdUserBetModel.amount.toString(), true
                    )
                    playSound(volume, R.raw.lhd_start_bet)
                }
                100000 -> {
                    val radioButton = rb_chouma_d
                    addChipAnimated(
                        radioButton, lhdUserBetModel.camp, lhdUserBetModel.amount.toString(), true
                    )
                    playSound(volume, R.raw.lhd_start_bet)
                }
            }
        }
    }

    /**
     *  动态展示点击位置筹码数量
     */
    fun placeChips(number: Int, camp: Int) {
        // Greedy breakdown into the four chip sizes. For example, 123400 gives one 100000 chip,
        // two 10000, three 1000 and four 100; any remainder under 100 is not drawn.
        if (number==0){
            return
        }
        val fiveDigitCount = number / 100000
        val remaining = number % 100000

        val fourDigitCount = remaining / 10000
        val remaining2 = remaining % 10000
        val threeDigitCount = remaining2 / 1000
        val remaining3 = remaining2 % 1000
        val twoDigitCount = remaining3 / 100
        if (fiveDigitCount!=0) {
            for (i in 0 until fiveDigitCount) {

                when (fiveDigitCount) {
                    // 100000的筹码数量

                    else -> {
                        // The button passed only supplies width and height for the landing offset;
                        // broadcast chips start at the screen's top right and take their image
                        // from the amount string.
                        val radioButton = rb_chouma_d
                        addChipAnimated(radioButton, camp, "100000", true)
                    }
                }
            }
        }
        if (fourDigitCount!=0) {
            for (i in 0 until fourDigitCount) {
                when (fourDigitCount) {
                    // 10000的筹码数量

                    else -> {
                        val radioButton = rb_chouma_d
                        addChipAnimated(radioButton, camp, "10000", true)
                    }
                }
            }
        }
        if (threeDigitCount!=0) {
            for (i in 0 until threeDigitCount) {

                when (threeDigitCount) {
                    // 1000的筹码数量

                    else -> {
                        val radioButton = rb_chouma_d
                        addChipAnimated(radioButton, camp, "1000", true)
                    }
                }
            }
        }

        if (twoDigitCount!=0) {
            for (i in 0 until twoDigitCount) {

                when (twoDigitCount) {
                    // 100的筹码数量

                    else -> {
                        val radioButton = rb_chouma_d
                        addChipAnimated(radioButton, camp, "100", true)
                    }
                }
            }
        }
    }

    /**
     * Written by pickRandomChipPosition and read as the landing point by addChipAnimated, so a
     * chip always lands at the most recently picked point.
     */
    private var spawnX = 0f
    private var spawnY = 0f

    /**
     * Picks a point inside the view's bounds in its parent's coordinates. Random.nextInt needs a
     * positive bound, so the view must already be laid out with nonzero width and height.
     */
    private fun pickRandomChipPosition(view: View) {
        val topP = view.top
        val bottomP = view.bottom
        val height = bottomP - topP
        val rightP = view.right
        val leftP = view.left
        val width = rightP - leftP
        val nextX = Random().nextInt(width)
        val nextY = Random().nextInt(height)
        spawnX = nextX.toFloat() + leftP
        spawnY = nextY.toFloat() + topP
    }

    /**
     * Own bets fly from the centre of the chip button, measured relative to lhd_rootview;
     * broadcast bets fly from the screen's right edge at top. Either way the chip lands half a
     * button-size up and left of the spawn point. A camp outside 1 to 3 adds the chip to no area
     * list and reuses the previous spawn point.
     */
    private fun addChipAnimated(btn: RadioButton, camp: Int, number: String, isBroadcast: Boolean) {
        val chipView = ImageView(context)
        chipView.isEnabled = false

        // 添加到相应列表
        when (camp) {
            1 -> {
                longChips.add(chipView)
                if (isBroadcast) {
                    pickRandomChipPosition(rl_long_sheng)
                }
            }

            2 -> {
                heChips.add(chipView)
                if (isBroadcast) {
                    pickRandomChipPosition(rl_he_sheng)
                }
            }

            3 -> {
                huChips.add(chipView)
                if (isBroadcast) {
                    pickRandomChipPosition(rl_hu_sheng)
                }
            }
        }

        // 设置筹码图片
        when (number) {
            "100" -> chipView.setImageResource(R.drawable.lhd_chouma_a)
            "1000" -> chipView.setImageResource(R.drawable.lhd_chouma_b)
            "10000" -> chipView.setImageResource(R.drawable.lhd_chouma_c)
            "100000" -> chipView.setImageResource(R.drawable.lhd_chouma_d)
        }

        // 设置布局参数
        val layoutParams = RelativeLayout.LayoutParams(
            ScreenUtils.dip2px(context, 35f),
            ScreenUtils.dip2px(context, 35f)
        )
        // RelativeLayout params with no rules keep the chip at the layout origin, so the
        // translation values below act as its position.
        chipView.layoutParams = layoutParams

        // 将筹码添加到根布局
        val rootView = lhd_rootview
        rootView.addView(chipView)

        // 计算起始位置（自己用筹码时从按钮位置，其他情况从屏幕右上角）
        val location = IntArray(2)
        rootView.getLocationInWindow(location)

        val btnLocation = IntArray(2)
        btn.getLocationInWindow(btnLocation)

        val startX: Float
        val startY: Float

        if (!isBroadcast) {
            // 自己用筹码从按钮位置开始
            startX = (btnLocation[0] - location[0] + btn.width / 2).toFloat()
            startY = (btnLocation[1] - location[1] + btn.height / 2).toFloat()
        } else {
            // 从屏幕右上角开始
            startX = ScreenUtils.getScreenW(context).toFloat()
            startY = 0f
        }

        // 设置终点位置（下注区域的随机位置）
        val endX = spawnX - btn.width / 2
        val endY = spawnY - btn.height / 2

        // 创建动画路径
        val path = Path()
        path.moveTo(startX, startY)
        // The control point sits at the midpoint x and the start height, so the chip moves across
        // first and then curves down to its target.
        path.quadTo((startX + endX) / 2, startY, endX, endY)

        // 创建动画
        val pathMeasure = PathMeasure(path, false)
        // The animator runs from 0 to the path length over 400 ms, and each frame turns the
        // distance into a point on the curve.
        val animator = ValueAnimator.ofFloat(0f, pathMeasure.length).apply {
            duration = 400
            interpolator = AccelerateDecelerateInterpolator()
            addUpdateListener { animation ->
                moveChipAlongPath(pathMeasure, chipView, animation)
            }
        }

        animator.start()

        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                // Only a chip that finished its flight is tracked here for later removal.
                flyingChips?.add(chipView)
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
    }

    /**
     * Moves the chip to the point at the animated distance along the curve; the tangent is not
     * needed, so it is passed as null.
     */
    private fun moveChipAlongPath(
        pathMeasure: PathMeasure, chipView: ImageView, animation: ValueAnimator
    ) {
        val distance = animation.animatedValue as Float
        pathMeasure.getPosTan(distance, positionBuffer, null)
        chipView.translationX = positionBuffer[0]
        chipView.translationY = positionBuffer[1]
    }

    private fun setBetAreasVisible(visible: Boolean) {
        if (visible) {
            rl_long_sheng.visibility = View.VISIBLE
            rl_he_sheng.visibility = View.VISIBLE
            rl_hu_sheng.visibility = View.VISIBLE
        } else {
            rl_long_sheng.visibility = View.GONE
            rl_he_sheng.visibility = View.GONE
            rl_hu_sheng.visibility = View.GONE
        }
    }

    /**
     * Restores the start of each flip (cards at 0 degrees, result faces at -180) so the flip
     * animators can replay. It also clears the bet flags, which is why it must run before the new
     * round's bets.
     */
    fun resetTable() {
        lhd_long?.rotationY = 0f
        lhd_long_result?.rotationY = -180f
        lhd_hu?.rotationY = 0f
        lhd_hu_result?.rotationY = -180f

        resetBetTotals()

        webpview?.visibility = View.VISIBLE
        webpview?.loadRes(R.drawable.lhd_start_game)
        webpview?.setAutoPlay(true)

        setCardFaceVisible(false)
        setBetAreasVisible(false)
        lhd_daojishi.visibility = View.GONE
        lhd_bet.visibility = View.GONE
        lhd_long?.visibility = View.VISIBLE
        lhd_long_result?.visibility = View.GONE
        lhd_hu?.visibility = View.VISIBLE
        lhd_hu_result?.visibility = View.GONE
    }

    fun showGameResult(gameResult: LhdGameResultModel) {
        lhd_daojishi.visibility = View.GONE
        setCardFaceVisible(true)
        webpview?.visibility = View.VISIBLE
        webpview?.loadRes(R.drawable.lhd_shengfu_result)
        webpview?.setAutoPlay(true)

        lotteryJob?.cancel()
        // Cancels any earlier result sequence first. Timeline: the cards are set after 1 s, the
        // first card flips, the second flips 1.4 s later, and the winner shows 1.4 s after that.
        lotteryJob = GlobalScope.launch(Dispatchers.Main) {
            delay(1000)
            webpview?.visibility = View.GONE
            showResultCard(gameResult, 0)
            showResultCard(gameResult, 1)
            // Winnings are requested only when the user bet on the winning area. A result of 2
            // counts any bet at all, e.g. a bet only on area 1 still triggers the request.
            if (gameResult.win.coin == 1 && longBetPlaced) {
                viewModel.loadWinCoin(
                    auid,UserInfoManager.getUserId().toString()
                )
            } else if (gameResult.win.coin == 2 && (heBetPlaced || huBetPlaced || longBetPlaced)) {
                viewModel.loadWinCoin(
                    auid,UserInfoManager.getUserId().toString()
                )
            } else if (gameResult.win.coin == 3 && huBetPlaced) {
                viewModel.loadWinCoin(
                    auid,UserInfoManager.getUserId().toString()
                )
            }
            // Both animators are null after releaseGameState, so the flips are skipped once
            // released.
            longFlipAnimator?.start()
            playSound(volume, R.raw.lhd_turn_card)
            delay(1400)
            huFlipAnimator?.start()
            playSound(volume, R.raw.lhd_turn_card)
            delay(1400)

            showWinResult(gameResult.win.coin)
        }
    }

    /**
     * Chips start moving at the same moment the winning icon starts rotating; a value outside 1 to
     * 3 shows the container, moves no chips and rotates nothing.
     */
    private fun showWinResult(resultNumber: Int) {
        lhd_ll_whichwin.visibility = View.VISIBLE
        setCardsForCamp(resultNumber)
        when (resultNumber) {
            1 -> {
                val ivLongWin = iv_long_win
                ivLongWin.visibility = View.VISIBLE
                startWinRotation(ivLongWin)
            }

            2 -> {
                val ivHeWin = iv_he_win
                ivHeWin.visibility = View.VISIBLE
                startWinRotation(ivHeWin)
            }

            3 -> {
                val ivHuWin = iv_hu_win
                ivHuWin.visibility = View.VISIBLE
                startWinRotation(ivHuWin)
            }
        }
        playSound(volume, R.raw.lhd_end_bet)
    }

    /**
     * Turns the icon from 0 to 90 degrees about its centre over 7 s; the listener is attached
     * after start, which still receives the end callback.
     */
    private fun startWinRotation(view: ImageView) {
        rotateAnimation = RotateAnimation(
            0f, 90f,
            RotateAnimation.RELATIVE_TO_SELF, 0.5f,
            RotateAnimation.RELATIVE_TO_SELF, 0.5f
        ).apply {
            duration = 7000
        }

        view.startAnimation(rotateAnimation)

        rotateAnimation?.setAnimationListener(StartRotateListener(view, this))
    }

    /**
     * Decides the destination of each pile: 1 sends area 1's chips to iv_coin, 2 sends all three
     * piles there, and 3 sends only area 3's; the rest fly to the screen's top right.
     */
    fun setCardsForCamp(resultNumber: Int) {
        when (resultNumber) {
            1 -> {
                moveChipsToTargets(
                    true, false, false
                )
            }

            2 -> {
                moveChipsToTargets(
                    true, true, true
                )
            }

            3 -> {
                moveChipsToTargets(
                    false, false, true
                )
            }
        }
    }

    private fun moveChipsToTargets(
        toLong: Boolean, toHe: Boolean, toHu: Boolean
    ) {
        for (chip in longChips) {
            moveChipToTarget(chip, toLong)
        }
        for (chip in heChips) {
            moveChipToTarget(chip, toHe)
        }
        for (chip in huChips) {
            moveChipToTarget(chip, toHu)
        }
    }

    /**
     * Winning piles head to iv_coin's left edge at the bottom of lhd_rootview; losing ones head to
     * the screen's right edge at top. Like chip placement, it uses a 400 ms curved path that sets
     * translation each frame.
     */
    private fun moveChipToTarget(view: ImageView, isToTarget: Boolean) {
        val startX = view.left + view.x
        val startY = view.top + view.y

        val endX: Float
        val endY: Float

        if (isToTarget) {
            endX = iv_coin.left.toFloat()
            endY = lhd_rootview.height.toFloat()
        } else {
            endX = ScreenUtils.getScreenW(context).toFloat()
            endY = 0f
        }

        val path = Path().apply {
            moveTo(startX, startY)
            quadTo((startX + endX) / 2, startY, endX, endY)
        }

        val pathMeasure = PathMeasure(path, false)
        val animator = ValueAnimator.ofFloat(0f, pathMeasure.length).apply {
            duration = 400
            interpolator = AccelerateDecelerateInterpolator()
            addUpdateListener { animation ->
                moveCardAlongPath(pathMeasure, view, animation)
            }
        }

        animator.start()
        animator.addListener(EmptyAnimatorListener())
    }

    private fun moveCardAlongPath(
        pathMeasure: PathMeasure, imageView: ImageView, animation: ValueAnimator
    ) {
        val distance = animation.animatedValue as Float
        pathMeasure.getPosTan(distance, positionBuffer, null)
        imageView.translationX = positionBuffer[0]
        imageView.translationY = positionBuffer[1]
    }

    /**
     * Bets are ignored while isChangeGameBlocked is set. The landing point is picked inside the
     * tapped area before placeBet reads it, and lastClickedId tells the server-response observer
     * which flag to set.
     */
    override fun onClick(v: View?) {
        if (v == null) return
        if (isChangeGameBlocked) return
        isQuickBet = false
        // 记录点击的下注区域
        lastClickedId = v.id
        pickRandomChipPosition(v)
        if (v.id == R.id.rl_long_sheng) {
            selectedCamp = 1
            placeBet(selectedCamp)
        } else if (v.id == R.id.rl_he_sheng) {
            selectedCamp = 2
            placeBet(selectedCamp)
        } else if (v.id == R.id.rl_hu_sheng) {
            selectedCamp = 3
            placeBet(selectedCamp)
        }
    }

    /**
     * Always bets the selected chip on area 1; isQuickBet makes the observer mark area 1
     * regardless of the last tap.
     */
    fun placeQuickBet() {
        isQuickBet = true

        val targetArea = rl_long_sheng
        pickRandomChipPosition(targetArea)
        placeBet(1)
    }

    /**
     * Keeps chipAmount and the flight-origin button in step; an unknown id leaves both unchanged.
     */
    private fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {


        if (checkedId == R.id.rb_chouma_a) {
            chipAmount = "100"
            selectedChip = rb_chouma_a
        } else if (checkedId == R.id.rb_chouma_b) {
            chipAmount = "1000"
            selectedChip = rb_chouma_b
        } else if (checkedId == R.id.rb_chouma_c) {
            chipAmount = "10000"
            selectedChip = rb_chouma_c
        } else if (checkedId == R.id.rb_chouma_d) {
            chipAmount = "100000"
            selectedChip = rb_chouma_d
        }
    }
    /**
     * Does nothing unless a login model exists.
     */
    private fun goToRecharge(view: View) {
        if (UserInfoManager.getLoginModel() != null) {
            RechargeControl.goToRecharge(activity, supportFM) {
                PayMoneyDialogFragment.newInstance().show(supportFM, "payMoneyDialogFragment")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Releasing before super lets releaseGameState still reach the synthetic views while the view
     * hierarchy exists.
     */
    override fun onDestroyView() {
        releaseGameState()
        super.onDestroyView()
    }

}
