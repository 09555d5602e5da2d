/*
 * Runs a three-camp betting round UI on a repeating 60-second clock taken from the server's time.
 * The nowTime observer sets elapsedSeconds from the server clock's seconds field and starts a
 * one-second Handler tick. Each tick in handleMessage picks the tip, countdown, result fetch or
 * reward fetch for the current second. At 60 the tick calls resetGame, which asks for the server
 * time again and so starts the next round. LiveData observers write balances, pools, dealt cards
 * and rewards into the views. Card flips and result labels are posted on the same Handler, so a
 * single removeCallbacksAndMessages call cancels both the tick and any pending animations.
 */
package com.galmeto.live.room.bomb

import android.animation.Animator
import android.animation.AnimatorInflater
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.galmeto.base.BombResultBean
import com.galmeto.base.bean.EntenModel
import com.galmeto.base.dialog.recharge.PayMoneyDialogFragment
import com.galmeto.base.dialog.special.RechargeControl
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.recharge.RechargeType
import com.galmeto.base.utils.ScreenUtils
import com.galmeto.live.R
import com.galmeto.live.room.dialog.CommDialog
import com.galmeto.live.room.struggle.BaseGameFragment
import kotlinx.android.synthetic.main.fragemnt_bomb.*
import java.text.SimpleDateFormat

/**
 * The fragment is its own Handler.Callback, so each tick and each posted runnable runs on the
 * handler built in initData.
 */
class BombFragment : BaseGameFragment<BombViewModel>(), Handler.Callback {
    /**
     * Room id read from the fragment arguments in setViewData; it is passed to bets, recharge and
     * the banker-list dialog.
     */
    private lateinit var auid: String
    private lateinit var enterModel: EntenModel
    private var handler: Handler? = null
    /**
     * Seconds into the current 60-second round. The server time sets it, and each tick adds one.
     */
    private var elapsedSeconds: Long = 0 //经过了多少秒了
    private var coinsDialog: CommDialog? = null
    private var scaleAnimator: AnimatorSet? = null
    /**
     * Set once a result payload arrives, so showWaitingTip stops asking for it again every second.
     * resetGame clears it.
     */
    private var resultReceived = false
    /**
     * Set once any reward payload arrives, even a zero gain, so fetchResultIfNeeded asks only
     * until the first reply. resetGame clears it.
     */
    private var rewardReceived = false
    /**
     * Cancels only the most recent scale animation and every queued message and runnable on the
     * handler, including the tick chain and staggered card flips, then defers to the base exit.
     * The close button and onDestroyView both call it.
     */
    override fun onGameExit(){
        scaleAnimator?.cancel()
        handler?.removeCallbacksAndMessages(null)
        super.onGameExit()
    }

    override fun initView(rootView: View?) {
        context?.let {
            // The font is loaded from assets on each initView and used only on the countdown
            // number and the reward text.
            val typeface = Typeface.createFromAsset(it.assets,"Impact.ttf")
            tvTimeCountGame.typeface = typeface
            tv_game_reward.typeface = typeface
        }
        stepStartLayout.visibility = View.GONE
        tvTimeCountGame.visibility = View.GONE
        tvTipGame.visibility = View.GONE

        // The chat overlay starts hidden; the chat button shows it again through the same
        // callback.
        visibleCallback?.onHide()
        // Each camp's scroll view bets on camp "1", "2" or "3", which are the ids updateCampStake
        // and the bet request use.
        scrollSiMaYi.setOnClickListener {
            placeBet("1")
        }
        scrollZhuGe.setOnClickListener {
            placeBet("2")
        }
        scrollZhouYu.setOnClickListener {
            placeBet("3")
        }
        iv_game_close.setOnClickListener { //关闭游戏
            onGameExit()
        }
        iv_game_chat.setOnClickListener { //聊天
            visibleCallback?.onShow()
        }
        iv_game_record.setOnClickListener { //战绩
            // Dialog mode 1 is shown from the record button, 2 from help and 3 from the banker
            // list, which alone also receives the room id.
            fragmentManager?.let { BombDialogFragment.newInstance(1).show(it) }
        }
        iv_game_help.setOnClickListener { //帮助
            fragmentManager?.let { BombDialogFragment.newInstance(2).show(it) }
        }
        iv_game_list.setOnClickListener { //上庄列表
            fragmentManager?.let { BombDialogFragment.newInstance(3, auid).show(it) }
        }
        // Zeroes the stake texts and asks for server time and game state; no cards flip back on
        // this first call.
        resetGame()
        game_recharge.setOnClickListener {
            // The recharge button does nothing unless a login model exists; getUserInfo is then
            // force-unwrapped for the uid.
            if (UserInfoManager.getLoginModel() != null) {
                RechargeControl.goToRecharge(
                    activity,
                    supportFM,
                    uid = UserInfoManager.getUserInfo()!!.uid,
                    title = getString(R.string.title_str_recharge),
                    auid = auid
                ) {
                    PayMoneyDialogFragment.newInstance()
                        .show(supportFM, "payMoneyDialogFragment")
                }
            }
        }
        viewModel.fetchMyWallet()
    }

    /**
     * Inflates a new AnimatorSet on every call and keeps only the last one in scaleAnimator, so
     * earlier ones run to the end even after onGameExit.
     */
    fun scaleTextView(textView: TextView, scaleTime: Long) {
        scaleAnimator = AnimatorInflater.loadAnimator(context, R.animator.scale_animator) as AnimatorSet
        scaleAnimator?.setTarget(textView)
        scaleAnimator?.setDuration(scaleTime) // 设置动画时长
        scaleAnimator?.start() // 启动动画
    }

    //camp 1 是 斯玛一， 2是诸葛一 ， 3是  周瑜
    fun  updateCampStake(camp: String, stake: String?,uid:String,campTotal: String) {
        Log.d("hhq","$camp----$stake")
        if (stake==null){
            return
        }
            if (camp == "1"){
                tvSiMaYiAllStake.setText(stake)
                if (uid == UserInfoManager.getUserId().toString()){
                    tvSiMaYiYouStake.setText(campTotal)
                }

            }else if (camp == "2"){
                tvZhuGeAllStake.setText(stake)
                if (uid == UserInfoManager.getUserId().toString()){
                    tvZhuGeYourStake.setText(campTotal)
                }
            }else if (camp == "3"){
                tvZhouYuAllStake.setText(stake)
                if (uid == UserInfoManager.getUserId().toString()){
                    tvZhouYuYourStake.setText(campTotal)
                }
            }
    }
    /**
     * Message id for the one-second tick. The nowTime observer uses it to start the chain, and
     * handleMessage uses it to keep the chain going.
     */
    private val tickWhat = 7

    /**
     * Each tick re-sends itself after 1000 ms until second 60. Tip ranges: 0–2 shows the start
     * tip, 3–42 shows the choose tip (visible only at 3–5), 43–45 shows the will-open tip, and 46
     * on hides the tip and keeps asking for the result until one arrives. The method always
     * returns false.
     */
    override fun handleMessage(msg: Message): Boolean {
        // Once the fragment is detached, a tick is dropped and not re-sent, so the chain stops.
        if (!isAdded) {
            return false
        }
        if (msg.what == tickWhat) {
            if (elapsedSeconds in 0.. 2){
                hideWinViews()
                showStartTip()

            }else if (elapsedSeconds in 3..42){ //经过的时间在3-42之间
                updateTipText()
            }else if(elapsedSeconds in 43..45){//经过的时间在43-45之间
                showWillOpenTip()
            }else if(elapsedSeconds >= 46){//46秒的时候开始抽
                showWaitingTip()
            }
            // From second 52 through 56 the reward is requested each tick until a reply sets
            // rewardReceived.
            if(elapsedSeconds>=52L && elapsedSeconds <57L){//经过的时间在52-56之间
                fetchResultIfNeeded()
            }
            // The countdown shows 43 minus elapsed. Second 3 shows 40, second 30 shows 13 and
            // second 43 shows 0; from 44 on it is hidden.
            if (elapsedSeconds in 3..43){
                tvTimeCountGame.visibility = View.VISIBLE
                val countT: Long = 43 - elapsedSeconds
                tvTimeCountGame.text = countT.toString()
            }else{
                tvTimeCountGame.visibility = View.GONE
            }

            if (elapsedSeconds >3 && elapsedSeconds<60){
                stepStartLayout.visibility = View.GONE
            }


            // At 60 the queue is cleared and the round reset; no new tick is sent. The next chain
            // starts when the server time from resetGame arrives.
            if (elapsedSeconds >= 60) {
                elapsedSeconds = 0
                handler?.removeCallbacksAndMessages(null)
                resetGame(true)
            } else {
                handler?.sendEmptyMessageDelayed(tickWhat, 1000)
            }
            // This still runs after a reset, so elapsedSeconds stays 1 until the nowTime observer
            // overwrites it.
            elapsedSeconds++
        }
        return false
    }

    fun getTickWhat(): Int {
        return tickWhat
    }
    override fun initData(arguments: Bundle?) {
        handler = Handler(this)
    }
    /**
     * Reused position buffer that getPosTan fills on every animation frame, so no array is
     * allocated per frame.
     */
    private val tmpPosition = FloatArray(2)

    /**
     * 投注签操作
     */
    private fun placeBet(bet_check:String?){
        // Bets are accepted only while elapsedSeconds is 3 through 42, the same window the
        // countdown covers.
        if (elapsedSeconds < 3 || elapsedSeconds >= 43){
            return
        }
        if (isChangeGameBlocked()){
            return
        }

        var coinButton_bet = rb_chouma_a
        var chip_money = -1
        // Chip buttons map to 100, 1000, 10000 and 100000. With no chip selected, the bet uses 100
        // and flies from the first button.
        chip_money = when (radiogroup.checkedRadioButtonId) {
            R.id.rb_chouma_a -> {
                coinButton_bet = rb_chouma_a
                100
            }
            R.id.rb_chouma_b -> {
                coinButton_bet = rb_chouma_b
                1000
            }
            R.id.rb_chouma_c -> {
                coinButton_bet = rb_chouma_c
                10000
            }
            R.id.rb_chouma_d -> {
                coinButton_bet = rb_chouma_d
                100000
            }
            else -> {
                100
            }
        }
        // The balance is read back from the recharge button text, so that text must parse as a
        // number; toFloat throws otherwise. For example, "850" with a 1000 chip opens recharge and
        // shows a toast, and no bet is sent.
        val coins = game_recharge.text.toString().toFloat()
        if (coins < chip_money.toFloat()){
            coinsDialog?.dismissDialog()
            RechargeControl.goToRecharge(
                    activity,
                    fragmentManager,
                    uid = UserInfoManager.getUserInfo()!!.uid,
                    auid = auid,
                    rechargeType = RechargeType.LackCoin
            ) {
                fragmentManager?.let {
                    PayMoneyDialogFragment.newInstance()
                            .show(it, "payMoneyDialogFragment")
                }
            }
            ToastUtil.show(AppCache.getApp(), getString(R.string.dialog_coins_insufficient_recharge))
            return
        }

        if (TextUtils.isEmpty(chip_money.toString())) {
            return
        }
        // The bet is sent before the animation; the response comes back through
        // remainCoinLiveData.
        viewModel.betBombMoney2(bet_check.toString(), chip_money.toString(),auid)
        // Any camp value other than "1" or "2" targets the Zhouyu stake text.
        val tvStake = when (bet_check) {
            "1" -> {
                tvSiMaYiYouStake
            }
            "2" -> {
                tvZhuGeYourStake
            }
            else -> {
                tvZhouYuYourStake

            }
        }
        val chipView = ImageView(context)
        when (chip_money.toString()) {
            "100" -> chipView.setImageResource(R.drawable.lhd_chouma_a)
            "1000" -> chipView.setImageResource(R.drawable.lhd_chouma_b)
            "10000" -> chipView.setImageResource(R.drawable.lhd_chouma_c)
            "100000" -> chipView.setImageResource(R.drawable.lhd_chouma_d)
        }
        // The chip is 32dp square and added without layout rules, so it sits at the root's
        // top-left. Its translation therefore equals a point in root coordinates.
        chipView.layoutParams = RelativeLayout.LayoutParams(ScreenUtils.dip2px(context, 32f), ScreenUtils.dip2px(context, 32f))
        bomb_rootview.addView(chipView)
        val rootLocation = IntArray(2)
        bomb_rootview.getLocationInWindow(rootLocation)
        // 获取 RadioButton 在屏幕上的位置
        val coinButtonLocation = IntArray(2)
        coinButton_bet.getLocationInWindow(coinButtonLocation)
        // 获取投注作区域的位置
        val tvStakeLocation = IntArray(2)
        tvStake.getLocationInWindow(tvStakeLocation)
        // 计算 RadioButton 和投注作区域相对于根布局的位置
        val startX = (coinButtonLocation[0] - rootLocation[0] + coinButton_bet.width / 2).toFloat()
        val startY = (coinButtonLocation[1] - rootLocation[1] + coinButton_bet.height / 2).toFloat()
        val endX = (tvStakeLocation[0] - rootLocation[0] + tvStake.width / 5).toFloat()
        val endY = (tvStakeLocation[1] - rootLocation[1]).toFloat()

        // 创建贝塞尔曲线路径
        val path = Path()
        path.moveTo(startX, startY)
        // The control point is halfway across at the start height, so the chip leaves level and
        // then curves toward the target. For example, start (100,500) and end (300,200) give
        // control (200,500).
        path.quadTo((startX + endX) / 2, startY, endX, endY)

        // 使用 PathMeasure 来获取路径上的点
        val pathMeasure = PathMeasure(path, false)

        // 动画过程
        val animator = ValueAnimator.ofFloat(0f, pathMeasure.length)
        animator.setDuration(400)
        animator.setInterpolator(AccelerateDecelerateInterpolator())
        animator.addUpdateListener { animation ->
            val value = animation.animatedValue as Float
            pathMeasure.getPosTan(value, tmpPosition, null)
            chipView.setTranslationX(tmpPosition[0])
            chipView.setTranslationY(tmpPosition[1])
        }
        animator.start()

        // The listener is attached after start(). It still gets the end callback, because the end
        // comes on a later frame. The chip view is removed only on a normal end, not on cancel.
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                bomb_rootview.removeView(chipView)
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
    }


    override fun requestLayoutId(): Int {
        return R.layout.fragemnt_bomb
    }

    /**
     * Reads auid and the enter model from the fragment's own arguments, not from the argments
     * parameter. The cast throws if the entermodel entry is missing.
     */
    override fun setViewData(argments: Bundle?) {
        arguments?.let {
            val auids = it.getString("auid", "")
            auid = auids
        }
        arguments?.let {
            val enterm = it.getSerializable("entermodel") as EntenModel
            enterModel = enterm
        }
    }

    /**
     * Clears the base class's visible flag; nothing else here changes.
     */
    fun resetBetFlag(){
        visible = false
    }

    override fun observeLiveData() {
        // A wallet reply writes the coin balance into the recharge button text, which placeBet
        // later parses.
        viewModel.walletLiveData.observe(this, {
            if (it != null) {
                game_recharge.text = it.getCoin_remain()
            }
        })
        // Any bet reply sets betSubmitted. Code 500 only shows the server message. Any other code
        // replaces the shown balance with the returned remain.
        viewModel.remainCoinLiveData.observe(this, {
            if (it != null) {
                betSubmitted = true
                if (it.code == 500){
                    ToastUtil.show(AppCache.getApp(),it.message)
                }else{
                    game_recharge.text = it.data.remain.toString()
                }


            }
        })
        // Restores pool and personal stakes for the three camps from indexes 0, 1 and 2, so the
        // chip coin list must have at least three entries.
        viewModel.bombBeanLiveData.observe(this,{
            if (it != null){
                val chipBean = it.data.chip
                //斯玛一 池子
                tvSiMaYiAllStake.text = chipBean.coin.get(0).total.toString()
                //斯玛一 个人
                tvSiMaYiYouStake.text = chipBean.coin.get(0).user.toString()
                //诸葛 池子
                tvZhuGeAllStake.text = chipBean.coin.get(1).total.toString()
                tvZhuGeYourStake.text = chipBean.coin.get(1).user.toString()
                //周瑜 池子
                tvZhouYuAllStake.text = chipBean.coin.get(2).total.toString()
                tvZhouYuYourStake.text = chipBean.coin.get(2).user.toString()
            }
        })

        // A reward reply always sets rewardReceived. An empty or "0" gain shows nothing and leaves
        // the balance as it is. Otherwise "+gain" grows in over one second, and the balance is
        // replaced when remain is non-empty.
        viewModel.bombRewordLiveData.observe(this,{
            if (it != null) {
                rewardReceived = true
                if (it.data.gain.coin.isNullOrEmpty() || it.data.gain.coin == "0") {
                    return@observe
                }
                tv_game_reward.text = "+"+it.data.gain.coin
                tv_game_reward.visibility = View.VISIBLE
                scaleTextView(tv_game_reward,1000)

                if (!it.data.remain.coin.isNullOrEmpty()) {
                    game_recharge.text = it.data.remain.coin
                }

            }
        })
        viewModel.bombResultLiveData.observe(this, {
            showCards(it)
        })
        // The server time arrives as milliseconds in the message text. Its seconds field becomes
        // elapsedSeconds, and a tick is sent at once to start the per-second chain.
        viewModel.nowTimeLiveData.observe(this,{
            if (it!=null){
                val timestamp = it.message.toLong()
                elapsedSeconds = lastTwoDigits(timestamp).toLong()
                handler?.sendEmptyMessage(getTickWhat())

            }
        })
    }
    /**
     * Set true on every bet reply and cleared by resetGame.
     */
    private var betSubmitted = false

    // 取服务器时间的秒数（格式化后的最后两位）
    private fun lastTwoDigits(timestamp: Long?): String {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val formattedDate = dateFormat.format(timestamp)
        Log.d("hhq",timestamp.toString()+"------"+formattedDate.substring(formattedDate.length - 2, formattedDate.length))
        return formattedDate.substring(formattedDate.length - 2, formattedDate.length)
    }

    /**
     * Stops animations and the tick chain before the view goes away, so no posted runnable touches
     * released views.
     */
    override fun onDestroyView() {
        onGameExit()
        super.onDestroyView()
    }

    /**
     * Looks up a resource id by name at run time; getIdentifier returns 0 when no such resource
     * exists.
     */
    private fun getDrawableId(type:String,name:String):Int{
        return resources.getIdentifier(name, type, mContext.packageName)
    }



       /**
        * Shows the nine dealt cards and then the hand names and the winning camp. A non-null reply
        * marks the result as received, even when its cards are missing and nothing is drawn.
        */
       private fun showCards(it: BombResultBean?){
           if (it != null){
               resultReceived = true
               if (it.data.cards == null || it.data.cards.coin.isEmpty() ){
                   return
               }
               // Each of the three camp entries is a list of three cards. Each card is a list
               // whose first item is a String and whose second item is appended as text. The
               // joined value is lowercased and prefixed with "puke_" to name a drawable, so a
               // card ["S", 10] looks up "puke_s10".
               val weiDatas = it.data.cards.coin.get(0)
               val weiindex0 = weiDatas as List<*>
               val wei01 = ((weiindex0.get(0) as List<*>).get(0) as String) + (weiindex0.get(0) as List<*>).get(1)
               val wei02 = ((weiindex0.get(1) as List<*>).get(0) as String) + (weiindex0.get(1) as List<*>).get(1)
               val wei03 = ((weiindex0.get(2) as List<*>).get(0) as String) + (weiindex0.get(2) as List<*>).get(1)
               val weiindex1 = it.data.cards.coin.get(1) as List<*>
               val shu01 = ((weiindex1.get(0) as List<*>).get(0) as String) + (weiindex1.get(0) as List<*>).get(1)
               val shu02 = ((weiindex1.get(1) as List<*>).get(0) as String) + (weiindex1.get(1) as List<*>).get(1)
               val shu03 = ((weiindex1.get(2) as List<*>).get(0) as String) + (weiindex1.get(2) as List<*>).get(1)
               val weiindex2 = it.data.cards.coin.get(2) as List<*>
               val wu01 = ((weiindex2.get(0) as List<*>).get(0) as String) + (weiindex2.get(0) as List<*>).get(1)
               val wu02 = ((weiindex2.get(1) as List<*>).get(0) as String) + (weiindex2.get(1) as List<*>).get(1)
               val wu03 = ((weiindex2.get(2) as List<*>).get(0) as String) + (weiindex2.get(2) as List<*>).get(1)

               val wd0 = getDrawableId("drawable","puke_"+wei01.lowercase())
               val wd1 = getDrawableId("drawable","puke_"+wei02.lowercase())
               val wd2 = getDrawableId("drawable","puke_"+wei03.lowercase())

               val sd0 = getDrawableId("drawable","puke_"+shu01.lowercase())
               val sd1 = getDrawableId("drawable","puke_"+shu02.lowercase())
               val sd2 = getDrawableId("drawable","puke_"+shu03.lowercase())

               val wud0 = getDrawableId("drawable","puke_"+wu01.lowercase())
               val wud1 = getDrawableId("drawable","puke_"+wu02.lowercase())
               val wud2 = getDrawableId("drawable","puke_"+wu03.lowercase())
               // Only the face views, whose names end in F, get the card images; the flips below
               // then reveal them.
               ivWeiPuke1F.setImageResource(wd0)
               ivWeiPuke2F.setImageResource(wd1)
               ivWeiPuke3F.setImageResource(wd2)

               ivShuPuke1F.setImageResource(sd0)
               ivShuPuke2F.setImageResource(sd1)
               ivShuPuke3F.setImageResource(sd2)

               ivWupuke1F.setImageResource(wud0)
               ivWuPuke2F.setImageResource(wud1)
               ivWuPuke3F.setImageResource(wud2)

               // If the result arrives by second 54, the cards are dealt with staggered flips.
               // Hand names start after 1400 ms, and the labels then appear at 1400, 3500 and 5600
               // ms. Each label comes just after that camp's third card flips at 1100, 3200 and
               // 5300 ms, and the winner shows at 6000 ms.
               if (elapsedSeconds <= 54){
                   playCardDeal()
                   handler?.postDelayed({
                       showCardCategory(it)
                   }, 3700-2300)
                   handler?.postDelayed({
                       showWinResultAfterDelay(it)
                   }, 9500-3500)


               }else{
                   flipCardsOut(ivWeiPuke1F.parent as View, ivWeiPuke1F, ivWeiPuke1)
                   flipCardsOut(ivWeiPuke2F.parent as View, ivWeiPuke2F, ivWeiPuke2)
                   flipCardsOut(ivWeiPuke3F.parent as View, ivWeiPuke3F, ivWeiPuke3)
                   flipCardsOut(ivShuPuke1F.parent as View, ivShuPuke1F, ivShuPuke1)
                   flipCardsOut(ivShuPuke2F.parent as View, ivShuPuke2F, ivShuPuke2)
                   flipCardsOut(ivShuPuke3F.parent as View, ivShuPuke3F, ivShuPuke3)
                   flipCardsOut(ivWupuke1F.parent as View, ivWupuke1F, ivWupuke1)
                   flipCardsOut(ivWuPuke2F.parent as View, ivWuPuke2F, ivWuPuke2)
                   flipCardsOut(ivWuPuke3F.parent as View, ivWuPuke3F, ivWuPuke3)

                   showResults(it.data.cardCatgory?.coin)
                   showWinResult(it)
               }
           }
    }

    private fun showCardCategory(it: BombResultBean) {
        showResults(it.data.cardCatgory?.coin)
    }

    private fun showWinResultAfterDelay(it: BombResultBean){
        showWinResult(it)
    }

    /**
     * Shows the win panel with every marker hidden, then reveals and bounces the pair for winning
     * camp 1, 2 or 3. Any other value leaves the panel visible but empty. The reward text is
     * hidden here as well.
     */
    private fun showWinResult(it: BombResultBean) {
        cl_show_win.visibility = View.VISIBLE
        iv_win_one.visibility = View.GONE
        iv_victory_one.visibility = View.GONE
        iv_win_two.visibility = View.GONE
        iv_victory_two.visibility = View.GONE
        iv_win_three.visibility = View.GONE
        iv_victory_three.visibility = View.GONE
        tv_game_reward.visibility = View.GONE

        when (it.data.win.coin) {
            1 -> {
                val imageView = iv_victory_one
                playWinBounce(imageView)
                iv_win_one.visibility = View.VISIBLE
                iv_victory_one.visibility = View.VISIBLE
            }
            2 -> {
                val imageView = iv_victory_two
                playWinBounce(imageView)
                iv_win_two.visibility = View.VISIBLE
                iv_victory_two.visibility = View.VISIBLE
            }
            3 -> {
                val imageView = iv_victory_three
                playWinBounce(imageView)
                iv_win_three.visibility = View.VISIBLE
                iv_victory_three.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Shrinks the marker from 1.5x to 0.8x in 500 ms; the view stays at 0.8x afterwards.
     */
    private fun playWinBounce(view: ImageView) {
        view.visibility = View.VISIBLE
        val scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.5f, 0.8f)
        val scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.5f, 0.8f)
        val animatorSet = AnimatorSet().apply {
            play(scaleX).with(scaleY)
            duration = 500
        }
        animatorSet.start()
    }

    private fun showStartTip(){
        stepStartLayout.visibility = View.VISIBLE
        tvTipGame.visibility = View.VISIBLE
        tvTipGame.text = getString(R.string.ready_to_start)
    }
    /**
     * The choose-bet tip is shown only at seconds 3–5 and hidden for the rest of 6–42.
     */
    private fun updateTipText(){
        if (elapsedSeconds in 3..5) {
            tvTipGame.visibility = View.VISIBLE
            tvTipGame.text = getString(R.string.start_to_choose)
        }else{
            tvTipGame.visibility = View.GONE
        }
        stepStartLayout.visibility = View.GONE
    }

    /**
     * 重置游戏
     */
    private fun resetGame(flipBack: Boolean = false) {
        if (flipBack){
            flipAllCards()
        }

        tvSiMaYiAllStake.text = "0"
        tvZhuGeAllStake.text = "0"
        tvZhouYuAllStake.text = "0"
        tvSiMaYiYouStake.text = "0"
        tvZhuGeYourStake.text = "0"
        tvZhouYuYourStake.text = "0"

        tvWeiResultName?.visibility = View.GONE
        tvShuResultName?.visibility = View.GONE
        tvWuResultName?.visibility = View.GONE


        hideWinViews()
        rewardReceived = false
        resultReceived = false
        betSubmitted = false
        viewModel.fetchSanguoTime()
        viewModel.startBombGame2()

    }

    /**
     * Called every tick from second 46 on. It sends a result request each second until showCards
     * marks a reply as received.
     */
    private fun showWaitingTip(){
        tvTipGame.visibility = View.GONE
        if (!resultReceived) {
            viewModel.fetchBombResult()
        }
    }
    private fun showWillOpenTip(){
        tvTipGame.visibility = View.VISIBLE
        tvTipGame.text = getString(R.string.will_open_result)

    }
    /**
     * Despite its name, this requests the reward, not the result, and does so only until a reward
     * reply has been seen.
     */
    private fun fetchResultIfNeeded() {
        if (!rewardReceived) {
            viewModel.fetchBombReword()
        }
    }

    private fun hideWinViews(){
        cl_show_win.visibility = View.GONE
        iv_win_one.visibility = View.GONE
        iv_victory_one.visibility = View.GONE
        iv_win_two.visibility = View.GONE
        iv_victory_two.visibility = View.GONE
        iv_win_three.visibility = View.GONE
        iv_victory_three.visibility = View.GONE
        tv_game_reward.visibility = View.GONE
    }

    /**
     * Flips the camps in turn, with the second camp 2100 ms after the first and the third 4200 ms
     * after it. Inside each camp the cards go at 0, +300 and +1100 ms. All flips are posted on the
     * handler, so onGameExit or a round reset cancels any not yet run.
     */
    private fun playCardDeal(){
        flipCardsOut(ivWeiPuke1F.parent as View, ivWeiPuke1F, ivWeiPuke1)
        handler?.postDelayed({
            flipCardsOut(ivWeiPuke2F.parent as View, ivWeiPuke2F, ivWeiPuke2)
        }, 300)

        handler?.postDelayed({
            flipCardsOut(ivWeiPuke3F.parent as View, ivWeiPuke3F, ivWeiPuke3)
        }, 1100)

        handler?.postDelayed({
            flipCardsOut(ivShuPuke1F.parent as View, ivShuPuke1F, ivShuPuke1)
        }, 2100)

        handler?.postDelayed({
            flipCardsOut(ivShuPuke2F.parent as View, ivShuPuke2F, ivShuPuke2)
        }, 2400)

        handler?.postDelayed({
            flipCardsOut(ivShuPuke3F.parent as View, ivShuPuke3F, ivShuPuke3)
        }, 3200)

        handler?.postDelayed({
            flipCardsOut(ivWupuke1F.parent as View, ivWupuke1F, ivWupuke1)
        }, 4200)

        handler?.postDelayed({
            flipCardsOut(ivWuPuke2F.parent as View, ivWuPuke2F, ivWuPuke2)
        }, 4500)

        handler?.postDelayed({
            flipCardsOut(ivWuPuke3F.parent as View, ivWuPuke3F, ivWuPuke3)
        }, 5300)
    }

    /**
     * Expects at least three hand codes, one per camp. The first label shows now, and the others
     * follow at 2100 and 4200 ms to match the camps' deal offsets. A code with no name leaves that
     * camp's label hidden.
     */
    private fun showResults(datas: List<Int>?) {
        if (datas.isNullOrEmpty()){
            return
        }
        val list: MutableList<Any?> = mutableListOf()
        list.addAll(datas)
        val index1 = list[0] as Int
        val index2 = list[1] as Int
        val index3 = list[2] as Int
        val wei_Name = getResultName(index1)

        if (!TextUtils.isEmpty(wei_Name)) {
            tvWeiResultName?.visibility = View.VISIBLE
            tvWeiResultName?.text = wei_Name
            scaleTextView(tvWeiResultName,300)
        }

        handler?.postDelayed({
            val shu_Name = getResultName(index2)
            if (!TextUtils.isEmpty(shu_Name)) {
                tvShuResultName?.visibility = View.VISIBLE
                tvShuResultName?.text = shu_Name
                scaleTextView(tvShuResultName,300)
            }
        }, 2100)

        handler?.postDelayed({
            val wu_Name = getResultName(index3)
            if (!TextUtils.isEmpty(wu_Name)) {
                tvWuResultName?.visibility = View.VISIBLE
                tvWuResultName?.text = wu_Name
                scaleTextView(tvWuResultName,300)
            }
        }, 4200)
    }
    /**
     * Opens a confirm dialog and keeps it in coinsDialog, so placeBet can dismiss it. Confirming
     * opens recharge for a lack of coins, and cancelling does nothing.
     */
    private fun showCoinsInsufficientDialog() {
        if (activity == null) {
            return
        }

        coinsDialog = CommDialog()
        coinsDialog?.showFull(
                activity,
                getString(R.string.dialog_title_coins_insufficient),
                getString(R.string.dialog_coins_sanguo_recharge),
                false,
                R.color.color_ff4444,
                getString(R.string.dialog_confirm_gorecharge),
                getString(R.string.dialog_btn_cancel),
                object : CommDialog.Callback {
                    override fun onOK() {
                        RechargeControl.goToRecharge(
                                activity,
                                fragmentManager,
                                uid = UserInfoManager.getUserInfo()!!.getUid(),
                                auid = auid,
                                rechargeType = RechargeType.LackCoin
                        ) {
                            fragmentManager?.let {
                                PayMoneyDialogFragment.newInstance().show(it, "payMoneyDialogFragment")
                            }
                        }
                    }

                    override fun onCancel() {}
                })
    }


    /**
     * Maps hand codes 1–6 to their display labels; any other code gives an empty string, which
     * showResults treats as nothing to show.
     */
    private fun getResultName(result: Int): String {
        var result_name = ""
        when (result) {
            1 -> result_name = "豹子"
            2 -> result_name = "同花順"
            3 -> result_name = "同花"
            4 -> result_name = "順子"
            5 -> result_name = "對子"
            6 -> result_name = "單牌"
            else -> result_name = ""
        }
        return result_name
    }


    /**
     * Plays the out animation on the third view and the in animation on the face view together.
     * Every call passes the parent view first, but that parameter is not read. Fresh animator sets
     * are inflated on each call, so flips of different cards run independently.
     */
    private fun flipCardsOut(oCards: View, iCards: View, front: View) {
        val easeInAnimatorSet =
            AnimatorInflater.loadAnimator(context, R.animator.anim_rank_out) as AnimatorSet
        val easeOutAnimatorSet =
            AnimatorInflater.loadAnimator(context, R.animator.anim_rank_in) as AnimatorSet
        easeInAnimatorSet.setTarget(front)
        easeOutAnimatorSet.setTarget(iCards)
        easeInAnimatorSet.start()
        easeOutAnimatorSet.start()
    }

    /**
     * Mirrors flipCardsOut: the face view plays the out animation and the third view plays the in
     * animation. The first parameter is not read.
     */
    private fun flipCardsIn(front: View, iCards: View, back: View) {
        val easeInAnimatorSet =
            AnimatorInflater.loadAnimator(context, R.animator.anim_rank_out) as AnimatorSet
        val easeOutAnimatorSet =
            AnimatorInflater.loadAnimator(context, R.animator.anim_rank_in) as AnimatorSet
        easeInAnimatorSet.setTarget(iCards)
        easeOutAnimatorSet.setTarget(back)
        easeInAnimatorSet.start()
        easeOutAnimatorSet.start()
    }

    /**
     * Shows the start layout and turns all nine cards back together; resetGame calls this only
     * when a round rolls over.
     */
    private fun flipAllCards() {
        stepStartLayout.visibility = View.VISIBLE
        flipCardsIn(ivWeiPuke1F.parent as View, ivWeiPuke1F, ivWeiPuke1)
        flipCardsIn(ivWeiPuke2F.parent as View, ivWeiPuke2F, ivWeiPuke2)
        flipCardsIn(ivWeiPuke3F.parent as View, ivWeiPuke3F, ivWeiPuke3)
        flipCardsIn(ivShuPuke1F.parent as View, ivShuPuke1F, ivShuPuke1)
        flipCardsIn(ivShuPuke2F.parent as View, ivShuPuke2F, ivShuPuke2)
        flipCardsIn(ivShuPuke3F.parent as View, ivShuPuke3F, ivShuPuke3)
        flipCardsIn(ivWupuke1F.parent as View, ivWupuke1F, ivWupuke1)
        flipCardsIn(ivWuPuke2F.parent as View, ivWuPuke2F, ivWuPuke2)
        flipCardsIn(ivWuPuke3F.parent as View, ivWuPuke3F, ivWuPuke3)
    }
}
