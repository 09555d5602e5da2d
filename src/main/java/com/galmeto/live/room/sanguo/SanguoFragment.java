/*
 * Runs a sixty-second betting round on three camps, Wei, Shu and Wu, inside a game panel, keyed to
 * the seconds field of a fetched timestamp. onReady fetches that time; a background thread then
 * posts a tick each second to a Handler whose callback is this fragment, and handleMessage
 * advances countdown and, through one-shot pending flags, enters the begin, betting, waiting,
 * reveal and victory views once each. Every repository reply is posted to the same handler as a
 * numbered message, so round state and views change only in handleMessage. releaseResources stops
 * the loop, sounds, dialogs and bitmaps on exit.
 */
package com.galmeto.live.room.sanguo;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.quararen.frame.mvvm.architecture.ReposityManager;
import com.quararen.logger.LogUtil;
import com.quararen.prouter.PRouter;
import com.quararen.toast.ToastUtil;
import com.quararen.ut.SpUtil;
import com.galmeto.base.bean.BetBean;
import com.galmeto.base.bean.EntenModel;
import com.galmeto.base.bean.ResultBean;
import com.galmeto.base.bean.RewordBean;
import com.galmeto.base.bean.SanguoBean;
import com.galmeto.base.bean.WebTransportModel;
import com.galmeto.base.bean.common.CommonListResult;
import com.galmeto.base.bean.common.CommonParseModel;
import com.galmeto.base.constants.CodeConstantKt;
import com.galmeto.base.constants.SPConstant;
import com.galmeto.base.dialog.recharge.PayMoneyDialogFragment;
import com.galmeto.base.dialog.special.RechargeControl;
import com.galmeto.base.env.WebUrlConfig;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.service.recharge.RechargeType;
import com.galmeto.base.service.room.RoomReposity;
import com.galmeto.base.utils.ScreenUtils;
import com.galmeto.live.R;
import com.galmeto.live.room.dialog.CommDialog;
import com.galmeto.live.room.struggle.BaseGameFragment;
import com.galmeto.live.room.struggle.StruggleDialogFragment;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Acts as its own click listener and as the callback of its Handler, so the Handler only
 * dispatches message codes back into handleMessage below.
 */
public class SanguoFragment extends BaseGameFragment implements View.OnClickListener, Handler.Callback {

    private static final String logTag = "SanguoFragment";

    private int pendingCount;

    @Override
    protected void observeLiveData() {

    }

    @Override
    protected void setViewData(Bundle viewData) {

    }

    private void showToast(String text) {
        ToastUtil.show(getActivity(), text);
    }

    ImageView recordButton;
    ImageView closeButton; // close button
    ImageView soundButton; // Sound effect button
    ImageView helpButton; // help button
    ImageView chatButton; // chat button
    ImageView jiangxintangButton;
    TextView chargeButton; // recharge button

    RelativeLayout weiCardRoot; // Wei card root view rl_wei_card_root

    ImageView weiBackImage; // Wei card back iv_wei_character_back
    ImageView weiFrontImage; // Wei card face iv_wei_character_front

    ConstraintLayout rootLayout; // The whole page
    LinearLayout victoryBackground; // background page for victory
    ImageView victoryLogo; // The icons of the victory page
    ImageView victoryCharacter; // character image on the victory page
    View weiShadowUp;
    View weiShadowDown;
    View shuShadowUp;
    View shuShadowDown;
    View wuShadowUp;
    View wuShadowDown;

    ImageView victoryName; // name image on the victory page
    ImageView victoryWord;

    TextView victoryMoneyText;

    ImageView coin100Button; // Currency selection: 100
    ImageView coin1kButton; // Currency Options: 1k
    ImageView coin10kButton; // Currency options: 10k
    ImageView coin100kButton; // Currency Options: 100k

    ImageView countTimeIcon; // Countdown icon
    ImageView waitingImage; // waiting icon
    ImageView gameBeginImage; // game begin image iv_sanguo_game_begin
    ImageView selectedCoinView;
    ImageView shuBackImage; // Shu card back iv_shu_character_back
    ImageView wuBackImage; // Wu card back iv_wu_character_back
    ImageView shuFrontImage; // Shu card face iv_shu_character_front
    ImageView wuFrontImage; // Wu card face iv_wu_character_front
    ImageView weiCampLogo; // Wei camp logo
    ImageView shuCampLogo; // Shu camp logo
    ImageView wuCampLogo; // Wu camp logo
    ImageView bigSimaImage; // Sima Image iv_big_sima
    ImageView bigZhugeImage; // Zhuge Picture iv_big_zhuge
    ImageView bigZhouyuImage; // Zhouyu image iv_big_zhouyu
    ImageView smallSimaImage;
    ImageView smallZhugeImage;
    ImageView smallZhouyuImage;
    ImageView weiStamp; // Seal Wei iv_wei_victory_stamp
    ImageView shuStamp; //Seal Shu iv_shu_victory_stamp
    ImageView wuStamp; //Seal Wu iv_wu_victory_stamp

    RelativeLayout wuFrontLayout; // rl_wu_character_front
    RelativeLayout shuFrontLayout; // rl_shu_character_front
    RelativeLayout weiFrontLayout; // rl_wei_character_front
    RelativeLayout wuCardRoot; // The card root view rl_wu_card_root
    RelativeLayout shuCardRoot; // Card root view rl_shu_card_root
    RelativeLayout beginLayout; // game begin page rl_sanguo_begin
    RelativeLayout victoryLayout; // victory page ll_victory

    LinearLayout weiMoneyLayout; // Wei ll_wei_money
    LinearLayout shuMoneyLayout; //Shu ll_shu_money
    LinearLayout wuMoneyLayout; // ll_wu_money

    TextView weiYourMoneyText; // own bet on Wei wei_your_money
    TextView shuYourMoneyText;
    TextView wuYourMoneyText;
    TextView myMoneyText; // remaining coins tv_my_money
    TextView countdownText;
    TextView getMoneyTitleText;
    TextView weiTotalText;
    TextView shuTotalText;
    TextView wuTotalText;

    /**
     * Victory images decoded from the winning card's name on each result; kept in fields so
     * releaseResources can recycle them.
     */
    private Bitmap characterBitmap;
    private Bitmap nameBitmap;
    private Bitmap wordBitmap;

    /**
     * Resource-name prefixes. A card's image is found by appending the name returned in the
     * result, e.g. cardImagePrefix + name, and looking it up with getResourceId. The other-card
     * prefix is used when a card sits in a slot whose camp it does not match.
     */
    String namePrefix = "sanguo_name_";
    String wordPrefix = "sanguo_word_";
    String cardImagePrefix = "sanguo_";
    String otherCardPrefix = "sanguo_other_";
    String victoryImagePrefix = "sanguo_victory_";

    /**
     * Text copies of the remaining coins and of each camp's own and total bet, kept as the strings
     * that are shown. betMessage parses the own-bet values with Long.parseLong, so they must stay
     * numeric.
     */
    String remainCoins;
    String weiYourValue;
    String shuYourValue;
    String wuYourValue;
    String weiTotalValue;
    String shuTotalValue;
    String wuTotalValue;

    /**
     * Read from the "entermodel" argument. Every bet reads its isFirstGame value, so the fragment
     * must be opened with that argument.
     */
    private EntenModel enterModel;
    /**
     * Plays the winning card's sound. It is created in resultMessage, started by showVictoryPhase
     * only when hasStake is true, and released by its completion listener, by the next result or
     * by releaseResources.
     */
    MediaPlayer player;
    /**
     * Set to 0, 1 and 2 as the Wei, Shu and Wu cards start their flip during the reveal.
     */
    int revealStep;

    /**
     * Reused output buffer for PathMeasure.getPosTan, filled with the chip's x and y on every
     * animation frame so no array is allocated per frame.
     */
    private float[] position = new float[2];
    /**
     * Id from the "auid" argument, sent with bets and passed to the dialogs; onClick parses it as
     * an int and compares it with the signed-in user's id.
     */
    private String userId;
    /**
     * Chip value as a string, one of "100", "1000", "10000" or "100000" as set by selectCoin;
     * flyChipToArea picks the flying chip's image from the same values.
     */
    String selectedCoin = "100";
    /**
     * Whether the last bet reply was accepted: set true on timeMessage and betMessage, false on
     * betErrorMessage. bet() checks it to decide whether to play the chip animation and sound.
     */
    boolean betEnabled = true;
    /**
     * True when the user has a non-zero own bet on the winning camp. It decides whether the reward
     * is requested, the victory layout shown and the winner's sound played, and it is reset to
     * false at the start of each round.
     */
    boolean hasStake;
    AnimatorSet stampAnimator;
    /**
     * Effect volume in percent, read from preferences (default 50) and changed by the sound
     * dialog; it is divided by 100 before reaching MediaPlayer, so 50 becomes 0.5.
     */
    private int volume = 0;
    /**
     * Loop condition of the countdown thread; clearing it lets the thread end at its next check,
     * at most one 1000 ms sleep later.
     */
    private boolean running = true;
    Runnable shuRevealTask;
    Runnable wuRevealTask;
    Runnable cardsRevealTask;

    /**
     * Taken from the start-game reply and sent with each bet as "1" or "0".
     */
    boolean chipIn;
    String message;
    String timeText;
    /**
     * Second within the round. It is set from the timestamp in timeMessage and incremented once
     * per tick, so it runs past 59 to 60, where the next round is requested. It stays null until
     * the first timestamp arrives, which onClick checks.
     */
    Long countdown;
    /**
     * One-shot flags, all set true in timeMessage. Each phase clears its flag when it is entered,
     * so a phase runs at most once per round even though its window spans several ticks. Later
     * phases read waitPending and revealPending to learn whether an earlier phase was skipped.
     */
    boolean beginPending;
    boolean turnPending;
    boolean waitPending;
    boolean revealPending;
    boolean victoryPending;
    /**
     * Started once, on the first timeMessage, and reused for later rounds; the field is cleared
     * only in releaseResources.
     */
    Thread countdownThread;
    ResultBean resultBean;
    List<ResultBean.DataBean.CardsBean.CoinBean> cards = new ArrayList<>();
    /**
     * Counts result replies that came without cards in the current round; reset in timeMessage.
     */
    int resultRetries = 0;

    /**
     * Message codes passed through the handler. Each network callback posts one of them and
     * handleMessage switches on it, e.g. tickMessage (7) arrives every second from the countdown
     * thread.
     */
    final int timeMessage = 1;
    final int betMessage = 2;
    final int totalsMessage = 3;
    final int betErrorMessage = 4;
    final int resultMessage = 5;
    final int rewardMessage = 6;
    final int tickMessage = 7;
    final int errorMessage = 8;
    final int dismissMessage = 9;

    private OutComeListDialog outcomeDialog;
    private SanguoRecordDialog recordDialog;
    private StruggleDialogFragment struggleDialog;

    /**
     * Tears the game down. It recycles the victory bitmaps, drops pending handler messages and
     * reveal callbacks, dismisses open dialogs while the activity is alive, cancels the stamp
     * animation, stops the countdown loop, releases the sound player and resets the card fronts'
     * rotation before hiding the page. It can run more than once, since the close button and
     * onDestroyView both reach it through onGameExit; the null and isRecycled checks keep a second
     * pass from recycling or releasing the same object again.
     */
    private void releaseResources() {
        LogUtil.debug(logTag, "***********release: ");
        if (nameBitmap != null && !nameBitmap.isRecycled()) {
            nameBitmap.recycle();
        }
        if (characterBitmap != null && !characterBitmap.isRecycled()) {
            characterBitmap.recycle();
        }
        if (wordBitmap != null && !wordBitmap.isRecycled()) {
            wordBitmap.recycle();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if (struggleDialog != null) {
            if (isActivityAlive()) {
                struggleDialog.dismiss();
                struggleDialog = null;
            }
        }

        if (recordDialog != null) {
            if (isActivityAlive()) {
                recordDialog.dismiss();
            }
        }

        if (outcomeDialog != null && outcomeDialog.isShowing()) {
            if (isActivityAlive()) {
                outcomeDialog.dismiss();
                outcomeDialog = null;
            }
        }

        if (stampAnimator != null) {
            stampAnimator.cancel();
            stampAnimator = null;
        }

        // The thread is not interrupted; it leaves its loop once it wakes from its current sleep
        // and finds running false.
        if (countdownThread != null) {
            running = false;
            countdownThread = null;
        }

        if (player != null) {
            player.release();
            player = null;
        }

        // Rotation goes back to 0 so no card front keeps the 180-degree turn set by
        // showRevealPhase.
        if (shuFrontLayout.getRotationY() != 0) {
            shuFrontLayout.setRotationY(0);
        }

        if (weiFrontLayout.getRotationY() != 0) {
            weiFrontLayout.setRotationY(0);
        }

        if (wuFrontLayout.getRotationY() != 0) {
            wuFrontLayout.setRotationY(0);
        }

        if (rootLayout.getVisibility() == View.VISIBLE) {
            rootLayout.setVisibility(View.GONE);
        }
        victoryLayout.setVisibility(View.GONE);
        handler.removeCallbacksAndMessages(null);
        if (shuRevealTask != null) {
            handler.removeCallbacks(shuRevealTask);
        }
        if (wuRevealTask != null) {
            handler.removeCallbacks(wuRevealTask);
        }
        if (cardsRevealTask != null) {
            handler.removeCallbacks(cardsRevealTask);
        }
    }

    /**
     * True only when the fragment has an activity that is not finishing; dialogs are dismissed
     * only then.
     */
    private boolean isActivityAlive() {
        if (getActivity() == null) {
            return false;
        }

        if (getActivity().isFinishing()) {
            return false;
        }

        return true;
    }


    public SanguoFragment() {
        // Required empty public constructor
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Handler(Callback) binds to the looper of the thread running initData, so every message
        // posted by the network callbacks and the countdown thread is handled there, and
        // handleMessage may touch views.
        handler = new Handler(this);
    }

    @Override
    protected void initView(View view) {
        // Asks the host callback to hide on entry; the iv_chat button later calls onShow on the
        // same callback.
        if (visibleCallback != null) {
            visibleCallback.onHide();
        }
        if (getArguments() != null) {
            userId = getArguments().getString("auid", "");
            enterModel = (EntenModel) getArguments().getSerializable("entermodel");
        }
        running = true;
        // Volume stored under "sgvoice", or 50 when nothing was saved. The sound dialog's listener
        // changes only the field, not the stored value.
        volume = SpUtil.get(SPConstant.AppConfig.INSTANCE.getSpName()).getInt("sgvoice", 50);
        rootLayout = view.findViewById(R.id.rl_root);
        weiTotalText = view.findViewById(R.id.wei_all_money);
        weiYourMoneyText = view.findViewById(R.id.wei_your_money);
        shuTotalText = view.findViewById(R.id.shu_all_money);
        shuYourMoneyText = view.findViewById(R.id.shu_your_money);
        wuTotalText = view.findViewById(R.id.wu_all_money);
        wuYourMoneyText = view.findViewById(R.id.wu_your_money);
        weiFrontImage = view.findViewById(R.id.iv_wei_character_front);
        weiBackImage = view.findViewById(R.id.iv_wei_character_back);
        countdownText = view.findViewById(R.id.tv_count_time);
        coin100Button = view.findViewById(R.id.iv_100_coin);
        coin1kButton = view.findViewById(R.id.iv_1000_coin);
        coin10kButton = view.findViewById(R.id.iv_1w_coin);
        coin100kButton = view.findViewById(R.id.iv_10w_coin);
        weiCardRoot = view.findViewById(R.id.rl_wei_card_root);
        weiMoneyLayout = view.findViewById(R.id.ll_wei_money);
        shuMoneyLayout = view.findViewById(R.id.ll_shu_money);
        wuMoneyLayout = view.findViewById(R.id.ll_wu_money);
        bigSimaImage = view.findViewById(R.id.iv_big_sima);
        bigZhugeImage = view.findViewById(R.id.iv_big_zhuge);
        bigZhouyuImage = view.findViewById(R.id.iv_big_zhouyu);
        smallSimaImage = view.findViewById(R.id.iv_small_sima);
        smallZhugeImage = view.findViewById(R.id.iv_small_zhuge);
        smallZhouyuImage = view.findViewById(R.id.iv_small_zhouyu);
        weiFrontLayout = view.findViewById(R.id.rl_wei_character_front);
        gameBeginImage = view.findViewById(R.id.iv_sanguo_game_begin);
        beginLayout = view.findViewById(R.id.rl_sanguo_begin);
        countTimeIcon = view.findViewById(R.id.iv_count_time);
        // Start point of the chip animation. It follows selectCoin and defaults to the 100 chip to
        // match selectedCoin.
        selectedCoinView = coin100Button;
        shuFrontLayout = view.findViewById(R.id.rl_shu_character_front);
        wuFrontLayout = view.findViewById(R.id.rl_wu_character_front);
        shuBackImage = view.findViewById(R.id.iv_shu_character_back);
        wuBackImage = view.findViewById(R.id.iv_wu_character_back);
        shuCardRoot = view.findViewById(R.id.rl_shu_card_root);
        wuCardRoot = view.findViewById(R.id.rl_wu_card_root);
        closeButton = view.findViewById(R.id.iv_close_game);
        recordButton = view.findViewById(R.id.iv_record);
        myMoneyText = view.findViewById(R.id.tv_my_money);
        waitingImage = view.findViewById(R.id.iv_sanguo_waiting);
        victoryLayout = view.findViewById(R.id.ll_victory);
        shuFrontImage = view.findViewById(R.id.iv_shu_character_front);
        wuFrontImage = view.findViewById(R.id.iv_wu_character_front);
        weiCampLogo = view.findViewById(R.id.iv_wei_camp_logo);
        shuCampLogo = view.findViewById(R.id.iv_shu_camp_logo);
        wuCampLogo = view.findViewById(R.id.iv_wu_camp_logo);
        weiShadowUp = view.findViewById(R.id.wei_shadow_up);
        weiShadowDown = view.findViewById(R.id.wei_shadow_down);
        shuShadowUp = view.findViewById(R.id.shu_shadow_up);
        shuShadowDown = view.findViewById(R.id.shu_shadow_down);
        wuShadowUp = view.findViewById(R.id.wu_shadow_up);
        wuShadowDown = view.findViewById(R.id.wu_shadow_down);
        victoryLogo = view.findViewById(R.id.sanguo_victory_logo);
        victoryBackground = view.findViewById(R.id.sanguo_victory_bg);
        victoryCharacter = view.findViewById(R.id.sanguo_victory_character);
        victoryName = view.findViewById(R.id.sanguo_victory_name);
        victoryWord = view.findViewById(R.id.sanguo_victory_word);
        victoryMoneyText = view.findViewById(R.id.sanguo_victory_money);
        soundButton = view.findViewById(R.id.iv_sound);
        weiStamp = view.findViewById(R.id.iv_wei_victory_stamp);
        shuStamp = view.findViewById(R.id.iv_shu_victory_stamp);
        wuStamp = view.findViewById(R.id.iv_wu_victory_stamp);
        helpButton = view.findViewById(R.id.iv_help);
        chargeButton = view.findViewById(R.id.tv_charge);
        getMoneyTitleText = view.findViewById(R.id.tv_get_money_title);
        // The custom font is applied only when an activity is attached, because the asset manager
        // is reached through it.
        if (getActivity() != null) {
            Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/huxiaobo.TTF");
            victoryMoneyText.setTypeface(typeface);
            getMoneyTitleText.setTypeface(typeface);
        }

        chatButton = view.findViewById(R.id.iv_chat);
        jiangxintangButton = view.findViewById(R.id.iv_jiangxintang);
        //The default selection is 100
        selectedCoin = "100";
        weiYourValue = "0";
        shuYourValue = "0";
        wuYourValue = "0";
        weiTotalValue = "0";
        shuTotalValue = "0";
        wuTotalValue = "0";
        //initialization
        weiYourMoneyText.setText(weiYourValue);
        shuYourMoneyText.setText(shuYourValue);
        wuYourMoneyText.setText(wuYourValue);
        weiTotalText.setText(weiTotalValue);
        shuTotalText.setText(shuTotalValue);
        wuTotalText.setText(wuTotalValue);
        //Set the listener
        coin100Button.setOnClickListener(this);
        coin1kButton.setOnClickListener(this);
        coin10kButton.setOnClickListener(this);
        coin100kButton.setOnClickListener(this);
        weiMoneyLayout.setOnClickListener(this);
        shuMoneyLayout.setOnClickListener(this);
        wuMoneyLayout.setOnClickListener(this);
        gameBeginImage.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        soundButton.setOnClickListener(this);
        helpButton.setOnClickListener(this);
        chargeButton.setOnClickListener(this);
        chatButton.setOnClickListener(this);
        jiangxintangButton.setOnClickListener(this);

        //Flip the second card (Shu)
        shuRevealTask = new Runnable() {
            @Override
            public void run() {
                // revealStep records which card is flipping. This task is posted 1100 ms after the
                // Wei flip by showRevealPhase and removed in releaseResources.
                revealStep = 1;
                rotateToggle(shuCardRoot, shuFrontLayout, R.id.rl_shu_character_front, shuBackImage, R.id.iv_shu_character_back);
                //Add flipping sound
                playSound(volume, R.raw.sanguo_card_turn_music);
            }
        };

        //Flip the third card (Wu)
        wuRevealTask = new Runnable() {
            @Override
            public void run() {
                // Posted 2200 ms after the Wei flip, so the three cards turn one after another
                // about 1.1 s apart.
                revealStep = 2;
                rotateToggle(wuCardRoot, wuFrontLayout, R.id.rl_wu_character_front, wuBackImage, R.id.iv_wu_character_back);
                //Add flipping sound
                playSound(volume, R.raw.sanguo_card_turn_music);
            }
        };
    }

    public void showBeginView() {
        beginLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Betting view: the countdown is shown and all three cards lie face down. The fronts are
     * hidden so the images set by a later result stay unseen until the reveal.
     */
    void showShuPhase() {
        beginLayout.setVisibility(View.GONE);
        countTimeIcon.setVisibility(View.VISIBLE);
        countdownText.setVisibility(View.VISIBLE);
        weiBackImage.setVisibility(View.VISIBLE);
        shuBackImage.setVisibility(View.VISIBLE);
        wuBackImage.setVisibility(View.VISIBLE);
        weiFrontLayout.setVisibility(View.GONE);
        shuFrontLayout.setVisibility(View.GONE);
        wuFrontLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the three card faces. Normally the waiting phase has already fetched the result, so
     * the cards are flipped one by one; when that phase was skipped the faces are shown at once
     * and the result is fetched here.
     */
    void showRevealPhase() {
        beginLayout.setVisibility(View.GONE);
        waitingImage.setVisibility(View.GONE);
        countTimeIcon.setVisibility(View.GONE);
        countdownText.setVisibility(View.GONE);
        // waitPending still true means the waiting phase (seconds 43-45) never ran this round,
        // e.g. the round was joined at second 47, so no result is loaded yet. The fronts are shown
        // flat and requestResult(1) loads the images, stamp and shadows in one go.
        if (waitPending) {
            shuFrontLayout.setRotationY(0);
            wuFrontLayout.setRotationY(0);
            weiFrontLayout.setRotationY(0);
            shuFrontLayout.setVisibility(View.VISIBLE);
            weiFrontLayout.setVisibility(View.VISIBLE);
            wuFrontLayout.setVisibility(View.VISIBLE);

            shuBackImage.setVisibility(View.GONE);
            weiBackImage.setVisibility(View.GONE);
            wuBackImage.setVisibility(View.GONE);
            requestResult(1);
        }
        if (!waitPending) {
            // Fronts start at 180 degrees before rotateToggle turns each card. The schedule is Wei
            // now, Shu at 1100 ms, Wu at 2200 ms, and onCardsRevealed at 4500 ms, a little over 2
            // s after the last flip starts.
            shuFrontLayout.setRotationY(180);
            wuFrontLayout.setRotationY(180);
            weiFrontLayout.setRotationY(180);
            revealStep = 0;
            rotateToggle(weiCardRoot, weiFrontLayout, R.id.rl_wei_character_front, weiBackImage, R.id.iv_wei_character_back);
            playSound(volume, R.raw.sanguo_card_turn_music);
            handler.postDelayed(shuRevealTask, 1100);
            handler.postDelayed(wuRevealTask, 2200);
            handler.postDelayed(cardsRevealTask = new Runnable() {
                @Override
                public void run() {
                    onCardsRevealed();
                }
            }, 4500);
        }
    }

    /**
     * Runs after the staggered flip: animates the winner's stamp, asks for the reward when the
     * user backed the winner, and shades the two losing camps. winner and hasStake were set by the
     * tab-0 result fetched in the waiting phase.
     */
    private void onCardsRevealed() {
        // Skipped if the fragment is no longer resumed when the 4500 ms delay expires, so no
        // stamp, reward or shadow work happens then.
        if (!isResumed()) {
            return;
        }
        if (winner == 1) {
            playStampAnimation(weiStamp);
        } else if (winner == 2) {
            playStampAnimation(shuStamp);
        } else if (winner == 3) {
            playStampAnimation(wuStamp);
        }
        if (hasStake) {
            requestReward();
        }
        updateShadows(winner);
    }

    /**
     * Victory view. In a normal round the reveal runs at second 46 and this at 52, after the 4500
     * ms reveal callback. The victory layout and stamp appear only when the user backed the
     * winner.
     */
    void showVictoryPhase() {
        beginLayout.setVisibility(View.GONE);
        waitingImage.setVisibility(View.GONE);
        myMoneyText.setText(remainCoins);
        if (hasStake) {
            victoryLayout.setVisibility(View.VISIBLE);
            if (winner == 1) {
                weiStamp.setVisibility(View.VISIBLE);
            } else if (winner == 2) {
                shuStamp.setVisibility(View.VISIBLE);
            } else if (winner == 3) {
                wuStamp.setVisibility(View.VISIBLE);
            }
        } else {
            victoryLayout.setVisibility(View.GONE);
        }

        // revealPending is still true only when the reveal window was missed, e.g. the first tick
        // to reach these branches has countdown 56. The faces are then shown at once and
        // requestResult(2) loads the images, stamps, shadows and reward.
        if (revealPending) {
            shuFrontLayout.setVisibility(View.VISIBLE);
            weiFrontLayout.setVisibility(View.VISIBLE);
            wuFrontLayout.setVisibility(View.VISIBLE);

            shuBackImage.setVisibility(View.GONE);
            weiBackImage.setVisibility(View.GONE);
            wuBackImage.setVisibility(View.GONE);
            requestResult(2);
        } else {
            // The winner's sound plays only for a user who backed the winner. The completion
            // listener releases the player and clears the field, so releaseResources or the next
            // result will not release it a second time.
            if (player != null && hasStake) {
                player.start();
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                player.setVolume(volume / 100.f, volume / 100.f);
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        player.release();
                        player = null;
                    }
                });
            }
        }
    }

    /**
     * Waiting view between betting and reveal. It clears the last win amount, shows the waiting
     * image and fetches the result with tab 0, which sets the images, winner and hasStake but
     * leaves stamps, shadows and reward to onCardsRevealed.
     */
    void showWaitingPhase() {
        victoryMoneyText.setText("");
        beginLayout.setVisibility(View.GONE);
        countTimeIcon.setVisibility(View.GONE);
        countdownText.setVisibility(View.GONE);
        waitingImage.setVisibility(View.VISIBLE);
        requestResult(0);
    }

    /**
     * Shades the two camps that did not win: target 1 shows the Shu and Wu shadows, 2 the Wei and
     * Wu ones, 3 the Wei and Shu ones. Any other value, such as 0 before a result, leaves all six
     * hidden.
     */
    void updateShadows(int target) {
        // hide all shadows
        weiShadowUp.setVisibility(View.GONE);
        shuShadowUp.setVisibility(View.GONE);
        wuShadowUp.setVisibility(View.GONE);
        weiShadowDown.setVisibility(View.GONE);
        shuShadowDown.setVisibility(View.GONE);
        wuShadowDown.setVisibility(View.GONE);
        if (target == 1) {
            shuShadowUp.setVisibility(View.VISIBLE);
            shuShadowDown.setVisibility(View.VISIBLE);
            wuShadowUp.setVisibility(View.VISIBLE);
            wuShadowDown.setVisibility(View.VISIBLE);
        }
        if (target == 2) {
            weiShadowUp.setVisibility(View.VISIBLE);
            weiShadowDown.setVisibility(View.VISIBLE);
            wuShadowUp.setVisibility(View.VISIBLE);
            wuShadowDown.setVisibility(View.VISIBLE);
        }
        if (target == 3) {
            weiShadowUp.setVisibility(View.VISIBLE);
            weiShadowDown.setVisibility(View.VISIBLE);
            shuShadowUp.setVisibility(View.VISIBLE);
            shuShadowDown.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int requestLayoutId() {
        return R.layout.sanguo_fragment;
    }

    public void resetBetFlag() {
        visible = false;
    }

    /**
     * Releases timers, sounds, dialogs and bitmaps before the base class handles the exit; both
     * the close button and onDestroyView come here.
     */
    @Override
    public void onGameExit() {
        releaseResources();
        super.onGameExit();
    }

    /**
     * Starts or restarts a round by fetching the timestamp whose seconds field becomes countdown.
     * A reply goes to handleTotalsResponse and a failure to handleRequestError, and both continue
     * on the handler. It is called again at countdown 60.
     */
    @Override
    @SuppressLint("CheckResult")
    public void onReady() {
        ReposityManager.getInstance().getReposity(RoomReposity.class).getSanguoTime()
                .subscribe(result -> handleTotalsResponse(result), throwable -> handleRequestError(throwable));
    }

    /**
     * Animates a copy of the selected chip from its button to the own-bet text of the chosen camp:
     * "1" targets Wei, "2" Shu and any other value Wu. The chip is a temporary 32 dp ImageView
     * added to rootLayout and removed when the 400 ms animation ends.
     */
    public void flyChipToArea(String camp) {
        View startView = selectedCoinView;
        TextView endView;
        switch (camp) {
            case "1":
                endView = weiYourMoneyText;
                break;
            case "2":
                endView = shuYourMoneyText;
                break;
           default:
               endView = wuYourMoneyText;
        }

        final ImageView chip = new ImageView(getContext());
        switch (selectedCoin) {
            case "100":
                chip.setImageResource(R.drawable.game_100_selected_icon);
                break;
            case "1000":
                chip.setImageResource(R.drawable.game_1k_selected_icon);
                break;
            case "10000":
                chip.setImageResource(R.drawable.game_10k_selected_icon);
                break;
             case "100000":
                chip.setImageResource(R.drawable.game_100k_selected_icon);
                break;
            default:
        }
        chip.setLayoutParams(new RelativeLayout.LayoutParams(ScreenUtils.dip2px(getContext(), 32), ScreenUtils.dip2px(getContext(), 32)));

        rootLayout.addView(chip);

        int[] parentLocation = new int[2];
        rootLayout.getLocationInWindow(parentLocation);

        int[] startLocation = new int[2];
        startView.getLocationInWindow(startLocation);

        int[] endLocation = new int[2];
        endView.getLocationInWindow(endLocation);

        // Coordinates are made relative to rootLayout by subtracting its window position. The
        // start is the centre of the chip button, and the end is one fifth of the way across the
        // target text at its top edge.
        float startX = startLocation[0] - parentLocation[0] + startView.getWidth() / 2;
        float startY = startLocation[1] - parentLocation[1] + startView.getHeight() / 2;

        float endX = endLocation[0] - parentLocation[0] + endView.getWidth() / 5;
        float endY = endLocation[1] - parentLocation[1];

        // Quadratic curve whose control point lies at the midpoint in x but at the start height,
        // so the chip leaves horizontally and bends toward the target; e.g. start (100, 800) and
        // end (300, 400) give control (200, 800).
        Path path = new Path();
        path.moveTo(startX, startY);
        path.quadTo((startX + endX) / 2, startY, endX, endY);

        // The animator runs over the path's length rather than over time fractions, and each
        // frame's distance becomes a point through getPosTan. The accelerate-decelerate
        // interpolator makes the chip speed up and then slow down along the curve.
        final PathMeasure mPathMeasure = new PathMeasure(path, false);
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, mPathMeasure.getLength());
        valueAnimator.setDuration(400);

        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                mPathMeasure.getPosTan(value, position, null);
                chip.setTranslationX(position[0]);
                chip.setTranslationY(position[1]);
            }
        });
        valueAnimator.start();

        // The listener is attached after start() and still receives the end event, which removes
        // the chip so finished chips do not pile up in rootLayout.
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                rootLayout.removeView(chip);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * Sends one bet of coins on camp "1", "2" or "3" with the signed-in user's uid, the room user
     * id, chipIn as "1"/"0" and the first-game value. The reply is handled in handleBetResponse;
     * the flying-chip animation started by the caller does not wait for it.
     */
    @SuppressLint("CheckResult")
    void placeBet(String camp, String coins, int isFirstGame) {
        ReposityManager.getInstance().getReposity(RoomReposity.class).betSanguoMoney(UserInfoManager.INSTANCE.getUserInfo().getUid(), camp, coins, userId, chipIn ? "1" : "0", isFirstGame)
                .subscribe(betBean -> handleBetResponse(camp, betBean));
    }

    /**
     * Accepted bets are tagged with their camp and posted as betMessage, and a rejected reply goes
     * to betErrorMessage. An accepted reply with getNewX() == 1 also opens StruggleDialogFragment
     * with type 3.
     */
    private void handleBetResponse(String camp, BetBean betBean) throws Exception {
        if(betBean.getCode() == CodeConstantKt.CODE_OK) {
            betBean.getData().setCamp(camp);
            handler.obtainMessage(betMessage, betBean).sendToTarget();

            if (betBean.getData().getNewX() == 1) {
                StruggleDialogFragment.companion.newInstance(3, "",0,0,userId).show(getSupportFM());
            }
        } else {
            handler.obtainMessage(betErrorMessage, betBean).sendToTarget();
        }
    }

    /**
     * Asks the repository to start the round. On success the data, a SanguoBean, is posted as
     * totalsMessage to fill the totals and own bets.
     */
    @SuppressLint("CheckResult")
    void requestStartGame() {
        ReposityManager.getInstance().getReposity(RoomReposity.class).startSanguoGame(UserInfoManager.INSTANCE.getUserInfo().getUid())
                .subscribe(model -> handleStartResponse(model));
    }

    private void handleStartResponse(CommonParseModel commonParseModel) throws Exception {
        if (commonParseModel.code == CodeConstantKt.CODE_OK) {
            handler.obtainMessage(totalsMessage, commonParseModel.data).sendToTarget();
        }
    }

    /**
     * tab records which phase asked for the result and is copied into the reply: 0 from the
     * waiting phase, 1 from a reveal that missed the waiting phase, 2 from a victory that missed
     * the reveal. handleMessage uses it to decide whether stamps, shadows and the reward are
     * applied at once.
     */
    @SuppressLint("CheckResult")
    void requestResult(final int tab) {
        ReposityManager.getInstance().getReposity(RoomReposity.class).getSanguoResult(UserInfoManager.INSTANCE.getUserInfo().getUid())
                .subscribe(resultBean -> handleResultResponse(tab, resultBean));
    }

    /**
     * Replies with a non-OK code are dropped without a retry; only OK replies, with or without
     * cards, reach resultMessage.
     */
    private void handleResultResponse(int tab, ResultBean resultBean) throws Exception {
        resultBean.setTab(tab);
        if(resultBean.getCode() == CodeConstantKt.CODE_OK) {
            handler.obtainMessage(resultMessage, resultBean).sendToTarget();
        }
    }

    /**
     * Fetches the amount won and the new balance for the current user; only an OK reply is posted
     * as rewardMessage.
     */
    @SuppressLint("CheckResult")
    void requestReward() {
        ReposityManager.getInstance().getReposity(RoomReposity.class).getSanguoReword(UserInfoManager.INSTANCE.getUserInfo().getUid())
                .subscribe(rewordBean -> handleRewardResponse(rewordBean));
    }

    private void handleRewardResponse(RewordBean rewordBean) throws Exception {
        if (rewordBean.getCode() == CodeConstantKt.CODE_OK) {
            handler.obtainMessage(rewardMessage, rewordBean).sendToTarget();
        }
    }

    /**
     * Handles the timestamp reply from onReady. Its message text is posted as timeMessage, where
     * it is parsed as a millisecond time.
     */
    private void handleTotalsResponse(CommonListResult result) throws Exception {
        if (result.code == CodeConstantKt.CODE_OK) {
            message = result.message;
            handler.obtainMessage(timeMessage, message).sendToTarget();
        }
    }

    /**
     * A failed timestamp request is logged and reported to the user through errorMessage; no retry
     * is scheduled here.
     */
    private void handleRequestError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        handler.obtainMessage(errorMessage).sendToTarget();
    }

    /**
     * Shown when a bet is refused for insufficient balance. Confirming starts the recharge flow
     * with the PAY_PAL web URL, and its callback opens PayMoneyDialogFragment. The caller
     * dismisses any previous dialog before a new one is stored in commDialog.
     */
    private void showRechargeDialog() {
        if (getActivity() == null) {
            return;
        }
        commDialog = new CommDialog();
        commDialog.showFull(getActivity(),
                getString(R.string.dialog_title_coins_insufficient), getString(R.string.dialog_coins_sanguo_recharge), false, R.color.color_ff4444,
                getString(R.string.dialog_confirm_gorecharge), getString(R.string.dialog_btn_cancel), new CommDialog.Callback() {
                    @Override
                    public void onOK() {
                        RechargeControl.INSTANCE.goToRecharge(getActivity(),
                                getSupportFM(), false, WebUrlConfig.INSTANCE.getPAY_PAL(),
                                getActivity().getString(R.string.title_str_recharge),
                                UserInfoManager.INSTANCE.getUserInfo().getUid(), userId,
                                RechargeType.SANGUO,
                                new Function0<Unit>() {
                                    @Override
                                    public Unit invoke() {
                                        PayMoneyDialogFragment.Companion.newInstance().show(getSupportFM(), "payMoneyDialogFragment");

                                        return null;
                                    }
                                });
                    }

                    @Override
                    public void onCancel() {

                    }
                });

    }

    CommDialog commDialog;

    /**
     * Looks a resource up by name and type in the app's package, e.g. ("mipmap", cardImagePrefix +
     * name); Resources.getIdentifier returns 0 when no such resource exists.
     */
    private int getResourceId(String type, String name) {
        return getResources().getIdentifier(name, type, mContext.getPackageName());
    }


    /**
     * Decodes a raw resource stream as RGB_565, two bytes per pixel instead of the four of
     * ARGB_8888, which halves the memory of the large victory images.
     */
    private Bitmap decodeBitmap(int resourceId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;

        InputStream inputStream = getResources().openRawResource(resourceId);
        return BitmapFactory.decodeStream(inputStream, null, options);
    }

    Handler handler;
    /**
     * Winning camp from the result: 1 Wei, 2 Shu, 3 Wu, and 0 after timeMessage until the next
     * result arrives. It also serves as a 1-based index into cards.
     */
    int winner;

    /**
     * Formats the millisecond time with a pattern ending in the two-digit seconds field and keeps
     * the last two characters, so a time whose seconds read 07 gives "07", which timeMessage
     * parses to 7.
     */
    String formatTime(Long time) {
        SimpleDateFormat slf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String timeString = slf.format(time);
        return timeString.substring(timeString.length() - 2, timeString.length());
    }

    /**
     * Sets one camp's total for an outside caller: code "1" Wei, "2" Shu, "3" Wu. A null value or
     * any other code changes nothing.
     */
    public void updateTotals(String code, String userList) {
        if (userList != null) {
            switch (code) {
                case "1":
                    weiTotalText.setText(userList);
                    weiTotalValue = userList;
                    break;
                case "2":
                    shuTotalText.setText(userList);
                    shuTotalValue = userList;
                    break;
                case "3":
                    wuTotalText.setText(userList);
                    wuTotalValue = userList;
                    break;
            }
        }
    }


    /**
     * Bets the selected chip on Wei (camp "1") without the click checks or the chip animation.
     */
    public void placeFirstBet() {
        placeBet("1", selectedCoin, enterModel.getIsFirstGame());
    }

    /**
     * Runs on the handler's thread for every network reply and every tick, so it is the single
     * place where round state and views change. It always returns false.
     */
    @Override
    public boolean handleMessage(Message msg) {
        // Messages that arrive after the fragment is detached are ignored, so late replies and
        // ticks do not touch views.
        if (!isAdded()) {
            return false;
        }

        switch (msg.what) {
            case timeMessage: // Receive the initial value of the countdown and open the countdown thread
                // The seconds of the fetched time become the round position: a reply at second 2
                // starts the round in its begin window, and one at second 50 joins it in the
                // reveal window.
                timeText = formatTime(Long.parseLong(msg.obj.toString()));
                countdown = Long.parseLong(timeText);
                // The tick thread is created only on the first timestamp; later rounds reuse it
                // and only reset countdown and state.
                if (countdownThread == null) {
                    countdownThread = new Thread(){
                        @Override
                        public void run() {
                            super.run();
                            while(running) {
                                LogUtil.debug(logTag, "***********run: ");
                                handler.sendEmptyMessage(tickMessage);
                                try {
                                    Thread.sleep(1000);
                                } catch (Exception e) {
                                    LogUtil.debug(logTag, "run: " + e.getMessage());
                                    break;
                                }
                            }

                        }
                    };
                    countdownThread.start();
                }

                // Per-round reset: bets are allowed again, there is no winner or stake, the retry
                // counter is cleared, stamps and shadows are hidden and the fronts get the empty
                // image.
                betEnabled = true;
                hasStake = false;
                winner = 0;
                resultRetries = 0;
                wuStamp.setVisibility(View.GONE);
                weiStamp.setVisibility(View.GONE);
                shuStamp.setVisibility(View.GONE);
                weiShadowUp.setVisibility(View.GONE);
                shuShadowUp.setVisibility(View.GONE);
                wuShadowUp.setVisibility(View.GONE);
                weiShadowDown.setVisibility(View.GONE);
                shuShadowDown.setVisibility(View.GONE);
                wuShadowDown.setVisibility(View.GONE);
                weiFrontImage.setImageResource(R.mipmap.sanguo_empty);
                shuFrontImage.setImageResource(R.mipmap.sanguo_empty);
                wuFrontImage.setImageResource(R.mipmap.sanguo_empty);
                // A card whose back is hidden is still face up from the previous round, so it is
                // turned back before betting begins.
                if (weiBackImage.getVisibility() == View.GONE) {
                    rotateToggle(weiCardRoot, weiFrontLayout, R.id.rl_wei_character_front, weiBackImage, R.id.iv_wei_character_back);
                }
                if (shuBackImage.getVisibility() == View.GONE) {
                    rotateToggle(shuCardRoot, shuFrontLayout, R.id.rl_shu_character_front, shuBackImage, R.id.iv_shu_character_back);
                }
                if (wuBackImage.getVisibility() == View.GONE) {
                    rotateToggle(wuCardRoot, wuFrontLayout, R.id.rl_wu_character_front, wuBackImage, R.id.iv_wu_character_back);
                }
                // Arms every phase for the new round; each tick branch clears its flag on entry.
                beginPending = true;
                turnPending = true;
                waitPending = true;
                revealPending = true;
                victoryPending = true;
                // Loads the totals and own bets for the round that was just armed.
                requestStartGame();
                break;
            case betMessage:
                betEnabled = true;
                BetBean betBean = (BetBean) msg.obj;
                // The coin list is read by index: 0 Wei, 1 Shu, 2 Wu. The same order is used for
                // totals and cards.
                String wei = betBean.getData().getChip().getCoin().get(0).getUser();
                String shu = betBean.getData().getChip().getCoin().get(1).getUser();
                String wu = betBean.getData().getChip().getCoin().get(2).getUser();
                String remainCoin = betBean.getData().getRemain();
                // Text changes only when the reply's own-bet amount is larger than the stored one,
                // e.g. stored "100" and reply "200" shows 200. All three stored values then take
                // the reply's numbers.
                if (Long.parseLong(wei) > Long.parseLong(weiYourValue)) {
                    weiYourMoneyText.setText(wei);
                }
                if (Long.parseLong(shu) > Long.parseLong(shuYourValue)) {
                    shuYourMoneyText.setText(shu);
                }
                if (Long.parseLong(wu) > Long.parseLong(wuYourValue)) {
                    wuYourMoneyText.setText(wu);
                }
                myMoneyText.setText(remainCoin);
                weiYourValue = wei;
                shuYourValue = shu;
                wuYourValue = wu;
                remainCoins = remainCoin;
                break;
            case totalsMessage:
                SanguoBean initBean = (SanguoBean) msg.obj;
                chipIn = initBean.isIschipin();
                //当局下注总额
                weiTotalValue = initBean.getChip().getCoin().get(0).getTotal();
                shuTotalValue = initBean.getChip().getCoin().get(1).getTotal();
                wuTotalValue = initBean.getChip().getCoin().get(2).getTotal();
                weiTotalText.setText(weiTotalValue);
                shuTotalText.setText(shuTotalValue);
                wuTotalText.setText(wuTotalValue);
                //给我下注情况
                weiYourValue = initBean.getChip().getCoin().get(0).getUser();
                shuYourValue = initBean.getChip().getCoin().get(1).getUser();
                wuYourValue = initBean.getChip().getCoin().get(2).getUser();
                weiYourMoneyText.setText(weiYourValue);
                shuYourMoneyText.setText(shuYourValue);
                wuYourMoneyText.setText(wuYourValue);
                //user_remain
                remainCoins = initBean.getCoin();
                myMoneyText.setText(remainCoins);
                //Whether the user bet on the winning camp
                if (winner == 1) {
                    hasStake = !weiYourMoneyText.getText().equals("0");
                } else if (winner == 2) {
                    hasStake = !shuYourMoneyText.getText().equals("0");
                } else if (winner == 3) {
                    hasStake = !wuYourMoneyText.getText().equals("0");
                }
                //Fetch the reward
                if (hasStake) {
                    requestReward();
                }
                break;
            case betErrorMessage:
                BetBean errorBean = (BetBean) msg.obj;
                // Only a refusal whose message equals this fixed server text opens the recharge
                // dialog, after any earlier dialog is dismissed; other refusals only clear
                // betEnabled.
                if (errorBean.getMessage().equals("余额不足请充值")) {
                    if (commDialog != null) {
                        commDialog.dismissDialog();
                    }
                    showRechargeDialog();
                }
                // Clearing betEnabled makes the next tap's bet() skip the sound and flying chip
                // until an accepted bet or a new round sets it again.
                betEnabled = false;
                break;
            case resultMessage:

                if (!isAdded()) {
                    return false;
                }

                resultBean = (ResultBean) msg.obj;
                // A reply without cards means the result is not ready. The same tab is requested
                // again right away, up to 10 times per round since resultRetries is reset in
                // timeMessage; the eleventh empty reply shows an error toast instead.
                if (resultBean.getData().getCards() == null) {
                    //Retry up to 10 times while the result is not ready
                    resultRetries++;
                    if (resultRetries <= 10) {
                        requestResult(resultBean.getTab());
                    } else  {
                        showToast("游戏运行异常，请重新进入游戏");
                    }
                    return false;
                }
                // Stores the round's winner, the three cards and the new balance.
                winner = resultBean.getData().getWin().getCoin();
                cards = resultBean.getData().getCards().getCoin();
                remainCoins = resultBean.getData().getCoin_remain();
                myMoneyText.setText(remainCoins);
                // Card i sits in the slot of camp i+1. It gets its own image when its camp matches
                // that slot or is 0, and the other-card image otherwise, e.g. a camp-2 card in the
                // Wei slot uses otherCardPrefix.
                if (cards.get(0).getCamp() == 1 || cards.get(0).getCamp() == 0) {
                    //wei
                    weiFrontImage.setImageResource(getResourceId("mipmap", cardImagePrefix + cards.get(0).getName()));
                } else {
                    weiFrontImage.setImageResource(getResourceId("mipmap", otherCardPrefix + cards.get(0).getName()));
                }
                if (cards.get(1).getCamp() == 2 || cards.get(1).getCamp() == 0) {
                     //shu
                    shuFrontImage.setImageResource(getResourceId("mipmap", cardImagePrefix + cards.get(1).getName()));
                } else {
                    shuFrontImage.setImageResource(getResourceId("mipmap", otherCardPrefix + cards.get(1).getName()));
                }
                if (cards.get(2).getCamp() == 3 || cards.get(2).getCamp() == 0) {
                    //wu
                    wuFrontImage.setImageResource(getResourceId("mipmap", cardImagePrefix + cards.get(2).getName()));
                } else {
                    wuFrontImage.setImageResource(getResourceId("mipmap", otherCardPrefix + cards.get(2).getName()));
                }
                // winner is 1-based, so winner 2 picks cards.get(1), the Shu slot; that card's
                // name selects the victory character, name and word images.
                ResultBean.DataBean.CardsBean.CoinBean winCards = cards.get(winner - 1);
                characterBitmap = decodeBitmap(getResourceId("mipmap", victoryImagePrefix + winCards.getName()));
                victoryCharacter.setImageBitmap(characterBitmap);
                nameBitmap = decodeBitmap(getResourceId("mipmap", namePrefix + winCards.getName()));
                victoryName.setImageBitmap(nameBitmap);
                wordBitmap = decodeBitmap(getResourceId("mipmap", wordPrefix + winCards.getName()));
                victoryWord.setImageBitmap(wordBitmap);
                if (winner == 1) {
                    victoryBackground.setBackgroundResource(R.drawable.sanguo_wei_victory);
                } else if (winner == 2) {
                    victoryBackground.setBackgroundResource(R.drawable.sanguo_shu_victory);
                } else if (winner == 3) {
                    victoryBackground.setBackgroundResource(R.drawable.sanguo_wu_victory);
                }
                // The logo follows the winning card's own camp, not its slot. Camp 0 sets a
                // background instead of the image.
                if (winCards.getCamp() == 1) {
                    victoryLogo.setImageResource(R.drawable.sanguo_wei_victory_logo);
                } else if (winCards.getCamp() == 2) {
                    victoryLogo.setImageResource(R.drawable.sanguo_shu_victory_logo);
                } else if (winCards.getCamp() == 3) {
                    victoryLogo.setImageResource(R.drawable.sanguo_wu_victory_logo);
                } else if (winCards.getCamp() == 0) {
                    victoryLogo.setBackgroundResource(R.drawable.sanguo_other_victory_logo);
                }
                // Any player left from an earlier round is released before the winner's sound is
                // created. showVictoryPhase starts it, and its completion listener clears the field.
                // MediaPlayer.create returns null when it fails, which leaves the sound out.
                if (player != null) {
                    player.release();
                    player = null;
                }
                if (getActivity() != null) {
                    player = MediaPlayer.create(getActivity(), getResourceId("raw", "sanguo_sound_" + winCards.getName()));
                }
                //Whether the user bet on the winning camp
                if (winner == 1) {
                    hasStake = !weiYourMoneyText.getText().equals("0");
                } else if (winner == 2) {
                    hasStake = !shuYourMoneyText.getText().equals("0");
                } else if (winner == 3) {
                    hasStake = !wuYourMoneyText.getText().equals("0");
                }
                // For tabs 1 and 2 the staggered flip and onCardsRevealed did not run, so the
                // stamp is shown here without its animation.
                if (resultBean.getTab() == 1 || resultBean.getTab() == 2) {
                    if (winner == 1) {
                        weiStamp.setVisibility(View.VISIBLE);
                    }
                    if (winner == 2) {
                        shuStamp.setVisibility(View.VISIBLE);
                    }
                    if (winner == 3) {
                        wuStamp.setVisibility(View.VISIBLE);
                    }
                }
                // Tab 0 comes from the waiting phase while the cards are still face down, so
                // shadows and the reward are left to onCardsRevealed; later tabs apply them now.
                if (resultBean.getTab() != 0) {
                    updateShadows(winner);
                }

                if (hasStake && resultBean.getTab() != 0) {
                    requestReward();
                }
                break;
            // Shows the amount won on the victory page and keeps the new balance, which
            // showVictoryPhase writes to myMoneyText.
            case rewardMessage:
                RewordBean rewordBean = (RewordBean) msg.obj;
                victoryMoneyText.setText(rewordBean.getData().getGain().getCoin());
                remainCoins = rewordBean.getData().getRemain().getCoin();
                break;
            // One tick per second. The phase windows by countdown are begin 0-2, betting 3-42,
            // waiting 43-45, reveal 46-55 and victory 52-56. Because the branches are chained with
            // else-if, the reveal branch takes seconds 52-55 while revealPending is still set, so
            // victory starts at the first tick in 52-56 after the reveal has run.
            case tickMessage:
                // Each second of the round switches to the matching phase once
                if (0 <= countdown && countdown < 3 && beginPending) {
                    //begin
                    beginPending = false;
                    showBeginView();
                } else if (3 <= countdown && countdown < 43 && turnPending) {
                    //betting
                    turnPending = false;
                    showShuPhase();
                } else if (43 <= countdown && countdown < 46 && waitPending) {
                    //waiting
                    waitPending = false;
                    showWaitingPhase();
                } else if (46 <= countdown && countdown < 56 && revealPending) {
                    //reveal
                    revealPending = false;
                    showRevealPhase();
                } else if (52 <= countdown && countdown < 57 && victoryPending) {
                    //victory
                    victoryPending = false;
                    showVictoryPhase();
                }
                // Betting time left: countdown 3 shows 40 and countdown 43 shows 0.
                if (3 <= countdown && countdown <= 43) {
                    countdownText.setText(String.valueOf(43 - countdown));
                }
                // At 60 the victory page is hidden and a new timestamp is fetched. countdown keeps
                // counting (61, 62, ...) without matching any window until that reply resets it.
                if (countdown == 60) {
                    victoryLayout.setVisibility(View.GONE);
                    beginLayout.setVisibility(View.VISIBLE);
                    onReady();
                }
                countdown++;
                break;
            case errorMessage:
                showToast("获取游戏配置失败，请重新进入游戏");
                break;
            // Closes the volume dialog 5 s after it opened or after the last volume change.
            case dismissMessage:
                struggleDialog.dismiss();
                break;
            default:
        }
        return false;
    }

    /**
     * Dispatches taps by view id. The three camp areas share one rule set: they act only with an
     * activity attached, during betting time (countdown 3-42) and when isChangeGameBlocked() is
     * false.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_100_coin) {
            selectCoin(R.id.iv_100_coin);
        } else if (v.getId() == R.id.iv_1000_coin) {
            selectCoin(R.id.iv_1000_coin);
        } else if (v.getId() == R.id.iv_1w_coin) {
            selectCoin(R.id.iv_1w_coin);
        } else if (v.getId() == R.id.iv_10w_coin) {
            selectCoin(R.id.iv_10w_coin);
        } else if (v.getId() == R.id.ll_wei_money) {
            if (getActivity() == null) {
                 return;
            }
            if (countdown == null || countdown < 3 || countdown >= 43) { // Outside the betting time
                return;
            }
            if (isChangeGameBlocked()) {
                return;
            }

            // When the signed-in user's id equals the room user id, the tap opens
            // OutComeListDialog for that camp instead of betting; userId must hold an integer for
            // parseInt.
            if(UserInfoManager.INSTANCE.getUserId() == Integer.parseInt(userId)){
                outcomeDialog = new OutComeListDialog(getActivity(), R.layout.sanguo_outcomelist_layout, true, true, userId, 1);
                outcomeDialog.show();
            } else {
                // The request is sent first and the chip animation runs straight after without
                // waiting for the reply, so the animation follows betEnabled from the previous
                // reply.
                placeBet("1", selectedCoin, enterModel.getIsFirstGame());
                bet("1"); // Wei
            }
        } else if (v.getId() == R.id.ll_shu_money) {
            if (getActivity() == null) {
                return;
            }
            if (countdown == null || countdown < 3 || countdown >= 43) { // Outside the betting time
                return;
            }
            if (isChangeGameBlocked()) {
                return;
            }

            if(UserInfoManager.INSTANCE.getUserId() == Integer.parseInt(userId)) {
                outcomeDialog = new OutComeListDialog(getActivity(), R.layout.sanguo_outcomelist_layout, true, true, userId, 2);
                outcomeDialog.show();
            } else {
                placeBet("2", selectedCoin, enterModel.getIsFirstGame());
                bet("2");  //Shu
            }
        } else if (v.getId() == R.id.ll_wu_money) {
            if (getActivity() == null) {
                return;
            }
            if (countdown == null || countdown < 3 || countdown >= 43) { // Outside the betting time
                return;
            }
            if (isChangeGameBlocked()) {
                return;
            }

            if(UserInfoManager.INSTANCE.getUserId() == Integer.parseInt(userId)) {
                outcomeDialog = new OutComeListDialog(getActivity(),R.layout.sanguo_outcomelist_layout, true, true, userId, 3);
                outcomeDialog.show();
            } else {
                placeBet("3", selectedCoin, enterModel.getIsFirstGame());
                bet("3"); //Wú
            }
        } else if (v.getId() == R.id.iv_close_game) {
            onGameExit();
        } else if (v.getId() == R.id.iv_record) {
            if (getActivity() == null) {
                return;
            }

            recordDialog = new SanguoRecordDialog(getActivity(), R.layout.sanguo_recode_layout, true, true);
            recordDialog.show();
        } else if (v.getId() == R.id.iv_sound) {

            // Opens the volume dialog with the current volume. Each change updates volume and
            // moves the auto-dismiss to 5 s after that change.
            this.struggleDialog = StruggleDialogFragment.companion.newInstance(5,"",volume, 0,userId);

            this.struggleDialog.updateListener(new Function1<Integer, Unit>() {
                @Override
                public Unit invoke(Integer volume) {
                    SanguoFragment.this.volume = volume;
                    handler.removeMessages(dismissMessage);
                    handler.sendEmptyMessageDelayed(dismissMessage, 5000);

                    return null;
                }
            });

            this.struggleDialog.show(getSupportFM());

            // Auto-dismiss if the user makes no change within 5 s.
            handler.sendEmptyMessageDelayed(dismissMessage, 5000);
        } else if (v.getId() == R.id.iv_help) {
            if (getActivity() == null) {
                return;
            }

            // Opens the rules page in the routed web screen, passing the rule URL and the help
            // title in a WebTransportModel.
            WebTransportModel webTransportModel = new WebTransportModel();
            webTransportModel.url = WebUrlConfig.INSTANCE.getGetrulePic();
            if (getActivity() != null) {
                webTransportModel.title = getActivity().getString(R.string.help);
            }
            Postcard postcard = ARouter.getInstance().build("/web/web").withSerializable("web_url_model", webTransportModel);
            PRouter.navigate(getActivity(), postcard);
        } else if (v.getId() == R.id.tv_charge) {
            if (getActivity() == null) {
                return;
            }

            // Starts the recharge flow directly; its callback opens PayMoneyDialogFragment and
            // then calls removeSelf.
            RechargeControl.INSTANCE.goToRecharge(getActivity(),
                    getSupportFM(), false, WebUrlConfig.INSTANCE.getPAY_PAL(),
                    getActivity().getString(R.string.title_str_recharge),
                    UserInfoManager.INSTANCE.getUserInfo().getUid(), userId,
                    RechargeType.SANGUO,
                    new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            PayMoneyDialogFragment.Companion.newInstance().show(getSupportFM(), "payMoneyDialogFragment");
                            removeSelf();
                            return null;
                        }
                    });
        } else if (v.getId() == R.id.iv_chat) {
            // Hands control to the host to show its chat; with no callback set the tap does
            // nothing.
            if (visibleCallback != null) {
                visibleCallback.onShow();
            }
        } else if (v.getId() == R.id.iv_jiangxintang) {
            if (getActivity() == null) {
                return;
            }

            // Opens OutComeListDialog on tab 0, while the camp taps for the room user open tabs
            // 1-3.
            outcomeDialog = new OutComeListDialog(getActivity(), R.layout.sanguo_outcomelist_layout, true, true, userId, 0);
            outcomeDialog.show();
        }
    }

    /**
     * Runs the full teardown when the view goes away, so the tick loop is told to stop, handler
     * messages are dropped and the sound player is released.
     */
    @Override
    public void onDestroyView() {
        LogUtil.debug(logTag, "***********onDestroyView: ");
        super.onDestroyView();
        onGameExit();
    }

    /**
     * Plays the bet sound and flies a chip only while betEnabled; the bet request itself is sent
     * by the caller either way.
     */
    void bet(String camp) {
        if (betEnabled) {
            playSound(volume, R.raw.sanguo_bet_music);
            flyChipToArea(camp);
        }

    }

    /**
     * Resets all four chip buttons to their default image and highlights the tapped one, updating
     * selectedCoinView and selectedCoin together. An unknown id leaves all four unhighlighted and
     * the previous selection values in place.
     */
    void selectCoin(int imageId) {
        coin100Button.setImageResource(R.drawable.game_100_default_icon);
        coin1kButton.setImageResource(R.drawable.game_1k_default_icon);
        coin10kButton.setImageResource(R.drawable.game_10k_default_icon);
        coin100kButton.setImageResource(R.drawable.game_100k_default_icon);
        if (imageId == R.id.iv_100_coin) {
            coin100Button.setImageResource(R.drawable.game_100_selected_icon);
            selectedCoinView = coin100Button;
            selectedCoin = "100";
        } else if (imageId == R.id.iv_1000_coin) {
            coin1kButton.setImageResource(R.drawable.game_1k_selected_icon);
            selectedCoinView = coin1kButton;
            selectedCoin = "1000";
        } else if (imageId == R.id.iv_1w_coin) {
            coin10kButton.setImageResource(R.drawable.game_10k_selected_icon);
            selectedCoinView = coin10kButton;
            selectedCoin = "10000";
        } else if (imageId == R.id.iv_10w_coin) {
            coin100kButton.setImageResource(R.drawable.game_100k_selected_icon);
            selectedCoinView = coin100kButton;
            selectedCoin = "100000";
        }
    }

    /**
     * Stamp effect: the view is shown and shrinks from 1.5 to 0.8 times its size in both axes over
     * 500 ms while the stamp sound plays. The animator is kept in stampAnimator so
     * releaseResources can cancel it.
     */
    void playStampAnimation(ImageView view) {
        view.setVisibility(View.VISIBLE);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", new float[]{150 / 100f, 80 / 100f});
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", new float[]{150 / 100f, 80 / 100f});
        stampAnimator = new AnimatorSet();
        stampAnimator.play(scaleX).with(scaleY);
        stampAnimator.setDuration(500);
        stampAnimator.start();
        playSound(volume, R.raw.sanguo_stamp_music);
    }

}
