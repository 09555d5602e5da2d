/*
 * Runs a gift panel: a ViewPager of three gift pages and a backpack page, a coin balance, a header
 * for the receiver, and a send button with two combo overlays. setViewData reads the arguments
 * written by newInstance, then either asks the view model for the gift list and coin balance or
 * switches to a backpack-only layout. observeLiveData sends the view model's results to handlers
 * that rebuild the pages, write the shared user info and report sends to the GiftModuleListener.
 * Tab clicks and page swipes both use resetTabStyles, so one tab stays highlighted. sendGift reads
 * selectedGift and giftCountValue, so selectGift must run first, and setListeners must run early
 * or results and close requests are dropped.
 */
package com.galmeto.lib_giftview.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.quararen.imageloader.ImageLoader;
import com.quararen.logger.LogUtil;
import com.quararen.toast.ToastUtil;
import com.quararen.ut.AppCache;
import com.galmeto.base.BackpackListener;
import com.galmeto.base.BaseFragment;
import com.galmeto.base.GiftModuleListener;
import com.galmeto.base.bean.CoinBean;
import com.galmeto.base.bean.GiftModel;
import com.galmeto.base.bean.SendGiftBean;
import com.galmeto.base.bean.UserInfo;
import com.galmeto.base.bean.event.MessageEvent;
import com.galmeto.live.room.dialog.CommDialog;
import com.galmeto.base.dialog.recharge.PayMoneyDialogFragment;
import com.galmeto.base.dialog.special.RechargeControl;
import com.galmeto.base.env.WebUrlConfig;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.service.recharge.RechargeType;
import com.galmeto.lib_giftview.R;
import com.galmeto.lib_giftview.adapter.MyFragmentPagerAdapter;
import com.galmeto.lib_giftview.adapter.MyOnPageChangeListener;
import com.galmeto.lib_giftview.callback.DoubleClickListener;
import com.galmeto.lib_giftview.view.DoubleClickStyle1;
import com.galmeto.lib_giftview.view.DoubleClickStyle2;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.greenrobot.eventbus.EventBus;

public class GiftAminViewFragment extends BaseFragment<GiftViewViewModel> implements MyOnPageChangeListener.onPageChangeListener, View.OnClickListener, DoubleClickListener {
    private TextView specialTab;
    private TextView backpackTab;
    private TextView luxuryTab;
    private TextView luckyTab;
    private ImageView bottomLine;
    private ViewPager viewPager;
    private MyFragmentPagerAdapter pagerAdapter;
    private MyOnPageChangeListener pageChangeListener;
    private LinearLayout tabRootLayout;
    private LinearLayout bottomLayout;
    private LinearLayout rechargeLayout;
    private TextView coinText;
    private TextView sendButton;
    private View outsideView;
    private RelativeLayout giftRoot;

    /**
     * -1 means no gift has been chosen yet; the send button checks this before it calls sendGift.
     */
    private int giftCountValue = -1;
    private GiftModel.GrabsBean selectedGift;
    private LinearLayout personInfoLayout;
    private TextView receiveNameText;
    private ImageView receiveAvatar;
    private GiftModuleListener giftModuleListener;
    private BackpackListener backpackListener;
    UserInfo userInfo;
    private BackpackFragment backpackFragment;
    DoubleClickStyle1 doubleHitView1;
    DoubleClickStyle2 doubleHitView2;
    private boolean isMember;

    private String nickName;//接收人昵称
    private String userAvatar;//接收人头像
    private String liverId;//主播id
    private String firstChargeUrl;//首充地址
    boolean isLiver;
    boolean isShowBackpack;
    private String giftReceiveId;//礼物接收人id
    /**
     * Running total for the current combo: the send button sets it to giftCountValue and each
     * combo hit adds giftCountValue again, so a count of 10 gives 10, then 20, then 30; it is
     * passed to the view model with every send.
     */
    int totalSent;
    public static int lastGiftSequence;
    ArrayList<GiftModel.GrabsBean> grabsList;
    GiftViewFragment luckyFragment;
    GiftViewFragment luxuryFragment;
    GiftViewFragment specialFragment;
    /**
     * Backs pagerAdapter. The order gives the tab positions: 0 lucky, 1 luxury, 2 special, 3
     * backpack. In backpack-only mode it holds just the backpack page at 0.
     */
    ArrayList<Fragment> fragments = new ArrayList<>();

    /**
     * Page 3 is the backpack only in the four-page layout; the caller resets the other tabs first.
     */
    private void selectBackpackTab() {
        viewPager.setCurrentItem(3);
        backpackTab.setSelected(true);
        Drawable leftDrawable = getResources().getDrawable(R.drawable.gift_btn_package_s);
        backpackTab.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
        backpackTab.setTextColor(ContextCompat.getColor(mContext, R.color.white));
    }

    /**
     * Clears selection on all four tabs, greys them and sets the backpack's unselected icon;
     * called before any one tab is highlighted.
     */
    private void resetTabStyles() {
        luckyTab.setSelected(false);
        luxuryTab.setSelected(false);
        specialTab.setSelected(false);
        backpackTab.setSelected(false);
        luckyTab.setTextColor(ContextCompat.getColor(mContext, R.color.color_929292));
        luxuryTab.setTextColor(ContextCompat.getColor(mContext, R.color.color_929292));
        specialTab.setTextColor(ContextCompat.getColor(mContext, R.color.color_929292));
        Drawable leftDrawable = getResources().getDrawable(R.drawable.gift_btn_package_n);
        backpackTab.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
        backpackTab.setTextColor(ContextCompat.getColor(mContext, R.color.color_929292));
    }

    /**
     * Swaps in a single backpack page and hides the tabs, bottom bar and receiver header. A new
     * adapter is installed because the page set changes completely, and position 0 is now the
     * backpack.
     */
    private void showBackpackOnly() {
        fragments.clear();
        backpackFragment = BackpackFragment.newInstance(liverId);
        fragments.add(backpackFragment);

        backpackFragment.setListener(this.backpackListener);
        tabRootLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        personInfoLayout.setVisibility(View.GONE);

        pagerAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setOffscreenPageLimit(0);
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(0);
        backpackTab.setSelected(true);
        Drawable leftDrawable = getResources().getDrawable(R.drawable.gift_btn_package_s);
        backpackTab.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
        backpackTab.setTextColor(ContextCompat.getColor(mContext, R.color.white));
    }

    /**
     * Rebuilds the four pages in tab order. The three GiftViewFragment pages share one gift list
     * and one count list and differ only in their first argument. notifyDataSetChanged works
     * because the adapter from initView wraps this same list.
     */
    private void initGiftPages(ArrayList<GiftModel.GrabsBean> gifts, ArrayList<String> multiClick) {
        fragments.clear();
        backpackFragment = BackpackFragment.newInstance(liverId);
        luckyFragment = GiftViewFragment.newInstance("1", firstChargeUrl, liverId, gifts, multiClick);
        luxuryFragment = GiftViewFragment.newInstance("2", firstChargeUrl, liverId, gifts, multiClick);
        specialFragment = GiftViewFragment.newInstance("3", firstChargeUrl, liverId, gifts, multiClick);
        fragments.add(luckyFragment);
        fragments.add(luxuryFragment);
        fragments.add(specialFragment);
        fragments.add(backpackFragment);
        backpackFragment.setListener(this.backpackListener);
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Writes the remaining coins from the view model into the shared user info before showing
     * them, so sendGift's balance check sees the new value.
     */
    private void updateCoinBalance(CoinBean coinBean) {
        userInfo = UserInfoManager.INSTANCE.getUserInfo();
        userInfo.setCoin(coinBean.getCoin_ramin());
        UserInfoManager.INSTANCE.updateUserInfo(userInfo);
        showCoinText(coinBean.getCoin_ramin());
    }

    /**
     * With more than four gifts, and entry 3 not already named as the red packet, a local entry
     * with id "1000" is put at index 3 and later entries move down one. For example, 6 gifts
     * become 7. The name check stops a second insert if the same list comes back. isAdded guards
     * the getString calls, which need an attached fragment.
     */
    private void handleGiftModel(GiftModel result) {
        grabsList = result.getGrabs();
        if (grabsList != null && isAdded() && grabsList.size() > 4 && !grabsList.get(3).getGrab_name().contains(getString(R.string.red_packets_of_fish))) {
            GiftModel.GrabsBean redPacketGift = new GiftModel.GrabsBean();
            redPacketGift.setId("1000");
            redPacketGift.setGrab_price("");
            redPacketGift.setGrab_name(getString(R.string.red_packets_of_fish));
            redPacketGift.setIs_luck("0");
            redPacketGift.setComment(getString(R.string.red_packets_of_fish));
            redPacketGift.setSilver("0");
            redPacketGift.setCategory("3");
            redPacketGift.setCid("0");
            grabsList.add(3, redPacketGift);
        }
        ArrayList<String> multiClick = result.getMultiLick();
        // The count options given to every page always start with "1".
        multiClick.add(0, "1");
        int VipLevel = result.getViplevel();
        isMember = result.isMember();

        // The member flag and VIP level go into the shared user info before the pages are built.
        userInfo = UserInfoManager.INSTANCE.getUserInfo();
        userInfo.setMember(isMember);
        userInfo.getVip().setLevel("" + VipLevel);
        UserInfoManager.INSTANCE.updateUserInfo(userInfo);
        initGiftPages(grabsList, multiClick);
    }

    /**
     * A non-null data bean means success: the listener gets the send details, and the remaining
     * coins update both the label and the stored user info. Otherwise the listener gets an error
     * text. With no listener set, the result is ignored.
     */
    private void handleSendGiftResult(SendGiftBean sendGiftBean) {
        if (giftModuleListener != null) {
            if (sendGiftBean.getDataBean() != null) {
                giftModuleListener.onSendGiftCompleted(sendGiftBean.getGiftNub(), sendGiftBean.getGiftCount(), sendGiftBean.getGrabsBean(), sendGiftBean.getDataBean(), sendGiftBean.getReceiveName(), sendGiftBean.getReceiveId(), sendGiftBean.isSendToLiver());
                showCoinText(sendGiftBean.getDataBean().getRemainCoins());

                userInfo.setCoin(sendGiftBean.getDataBean().getRemainCoins());
                UserInfoManager.INSTANCE.updateUserInfo(userInfo);
            } else {
                giftModuleListener.onSendGiftError("送礼失败" + sendGiftBean.getErrorMessage());
            }
        }
    }


    /**
     * setViewData reads these keys back. giftTo is stored as GIFT_RECEIVE_ID and later compared
     * with liverId to set sendToLiver.
     */
    public static GiftAminViewFragment newInstance(String giftTo, String nickName, String userAvatar, String liverId, String firstChargeUrl, boolean isLiver, boolean isShowBackpack) {
        GiftAminViewFragment giftViewFragment = new GiftAminViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("NICK_NAME", nickName);
        bundle.putString("USER_AVATAR", userAvatar);
        bundle.putString("LIVER_ID", liverId);
        bundle.putString("FIRST_CHARGE_URL", firstChargeUrl);
        bundle.putBoolean("IS_LIVER", isLiver);
        bundle.putBoolean("IS_SHOW_BACKPACK", isShowBackpack);
        bundle.putString("GIFT_RECEIVE_ID", giftTo);
        giftViewFragment.setArguments(bundle);
        return giftViewFragment;
    }

    /**
     * Asks the user to recharge. The OK button starts the recharge flow with
     * RechargeType.GiftCoinLack. It returns before showing anything when no activity is attached.
     */
    private void showInsufficientCoinsDialog() {
        CommDialog commDialog = new CommDialog();
        if (getActivity() == null) {
            return;
        }

        commDialog.showFull(getActivity(), mContext.getString(R.string.dialog_title_coins_insufficient), mContext.getString(R.string.dialog_coins_insufficient_recharge), false, R.color.color_ff4444, mContext.getString(R.string.dialog_confirm_gorecharge), mContext.getString(R.string.dialog_btn_cancel), new CommDialog.Callback() {
            @Override
            public void onOK() {
                //去充值
                RechargeControl.INSTANCE.goToRecharge(getActivity(), getSupportFM(), false,
                        WebUrlConfig.INSTANCE.getPAY_PAL() + "?type=3", AppCache.getContext().getString(R.string.title_str_recharge),
                        "", "", RechargeType.GiftCoinLack, new Function0<Unit>() {
                            @Override
                            public Unit invoke() {
                                // Callback given to goToRecharge: when it is invoked, it opens the
                                // payment dialog; null is returned as the Unit result.
                                PayMoneyDialogFragment dialogFragment =
                                        PayMoneyDialogFragment.Companion.newInstance();
                                dialogFragment.show(getSupportFM(), "payMoneyDialogFragment");
                                return null;
                            }
                        });
            }

            @Override
            public void onCancel() {

            }
        });

    }


    /**
     * Each combo hit adds another batch of giftCountValue to totalSent before the checks run, then
     * sends again. Gift ids 154, 155 and 156 get a toast instead of a repeat send.
     */
    @Override
    public void onDoubleClickStart(RelativeLayout relativeLayout) {
        totalSent += giftCountValue;
        if (selectedGift == null) return;

        if (selectedGift.getId().equals("154") || selectedGift.getId().equals("155") || selectedGift.getId().equals("156")) {
            ToastUtil.show(getContext(), "别心急，看看送出了什么...");
            return;
        }

        sendGift();
    }

    /**
     * Ending the second overlay, which an outside tap opens, closes the panel. Ending the first
     * overlay brings the send button back.
     */
    @Override
    public void onDoubleClickEnd(RelativeLayout relativeLayout) {
        if (relativeLayout == doubleHitView2) {
            closeGiftView();
        } else if (relativeLayout == doubleHitView1) {
            sendButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Notifies only when this fragment is nested in a parent fragment and a listener is set.
     */
    public void closeGiftView() {
        if (getParentFragment() != null && giftModuleListener != null) {
            giftModuleListener.onCloseGiftView();
        }
    }

    /**
     * Stores the count and gift for the next send, hides the first combo overlay and shows the
     * send button again.
     */
    public void selectGift(int num, GiftModel.GrabsBean grab) {
        this.giftCountValue = num;
        this.selectedGift = grab;
        doubleHitView1.setVisibility(View.GONE);
        sendButton.setVisibility(View.VISIBLE);
    }

    /**
     * Checks the balance only for gifts whose silver value is "0": count times price is compared
     * with the stored coins. For example, 10 × 5.0 = 50 against 30 coins shows a toast, starts the
     * recharge flow and returns false. Otherwise it logs the analytics event, tells the listener
     * the send has started and asks the view model to send; the result arrives through
     * sendGiftLiveData. It returns true only when a request was made.
     */
    public boolean sendGift() {
        LogUtil.log("点击送礼次数" + totalSent);
        String coinStr = UserInfoManager.INSTANCE.getUserInfo().getCoin();
        double coin = Double.valueOf(coinStr);

        if (giftCountValue * Double.parseDouble(selectedGift.getGrab_price()) > coin && selectedGift.getSilver().equals("0")) {
            ToastUtil.show(AppCache.getContext(), AppCache.getContext().getResources().getString(R.string.dialog_confirm_gorecharge));
            //去充值
            RechargeControl.INSTANCE.goToRecharge(getActivity(), getSupportFM(), false,
                    WebUrlConfig.INSTANCE.getPAY_PAL() + "?type=3", AppCache.getContext().getString(R.string.title_str_recharge),
                    "", "", RechargeType.GiftCoinLack, new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            PayMoneyDialogFragment dialogFragment =
                                    PayMoneyDialogFragment.Companion.newInstance();
                            dialogFragment.show(getSupportFM(), "payMoneyDialogFragment");
                            return null;
                        }
                    });
            return false;
        }

        MobclickAgent.onEvent(mContext, "interact_anchor");

        if (giftModuleListener != null) {
            giftModuleListener.onSendGiftStart(giftCountValue, selectedGift);
        }

        // The receiver counts as the liver when its id equals liverId.
        boolean sendToLiver = giftReceiveId.equals(liverId);

        // Ids 154, 155 and 156 use sendMysteriousGift2, which takes the gift id instead of the
        // bean and does not take liverId.
        if (selectedGift.getId().equals("154") || selectedGift.getId().equals("155") || selectedGift.getId().equals("156")) {
            viewModel.sendMysteriousGift2(giftReceiveId, selectedGift.getId(), totalSent, sendToLiver, giftCountValue, nickName);
            return true;
        }

        viewModel.sendGift2(liverId, nickName, giftReceiveId, selectedGift, sendToLiver, giftCountValue, totalSent);
        return true;
    }

    public void setListeners(GiftModuleListener giftModuleListener, BackpackListener backpackListener) {
        this.giftModuleListener = giftModuleListener;
        this.backpackListener = backpackListener;
    }


    public void onCountSelected(String giftId, String name, int count) {

    }

    /**
     * Shows only the integer part, so "123.45" becomes "123". It does nothing for empty text,
     * before the view is bound or while the fragment is detached.
     */
    public void showCoinText(String coinText) {
        if (TextUtils.isEmpty(coinText)) {
            return;
        }

        if (this.coinText == null) {
            return;
        }

        if (!isAdded()) {
            return;
        }

        if (coinText.contains(".")) {
            String[] parts = coinText.split("\\.");
            this.coinText.setText(parts[0]);
        } else {
            this.coinText.setText(coinText);
        }
    }

    /**
     * Gift pages 0 to 2 restore the header and bottom bar and highlight their tab. Position 3, the
     * backpack, hides both bars and sets the backpack's selected icon and text colour.
     */
    @Override
    public void onPageChanged(int position) {
        personInfoLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        resetTabStyles();
        if (position == 0) {
            luckyTab.setSelected(true);
            luckyTab.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        } else if (position == 1) {
            luxuryTab.setSelected(true);
            luxuryTab.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        } else if (position == 2) {
            specialTab.setSelected(true);
            specialTab.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        } else if (position == 3) {
            personInfoLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            Drawable leftDrawable = getResources().getDrawable(R.drawable.gift_btn_package_s);
            backpackTab.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
            backpackTab.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        }
    }

    @Override
    protected int requestLayoutId() {
        return R.layout.fragment_giftview;
    }

    @Override
    protected void initData(Bundle bundle) {

    }

    /**
     * The adapter is attached here to the still-empty fragments list, so the notifyDataSetChanged
     * in initGiftPages can fill it later. ViewPager raises an offscreen limit below 1 to 1. The
     * lucky tab starts out selected.
     */
    @Override
    protected void initView(View root) {
        this.luckyTab = root.findViewById(R.id.tab_1);
        this.luxuryTab = root.findViewById(R.id.tab_2);
        this.specialTab = root.findViewById(R.id.tab_4);
        this.bottomLine = root.findViewById(R.id.iv_bottom_line);
        this.viewPager = root.findViewById(R.id.vpGift);
        this.coinText = root.findViewById(R.id.tvCoin);
        this.rechargeLayout = root.findViewById(R.id.btnRecharge);
        this.tabRootLayout = root.findViewById(R.id.llGiftTabRoot);
        this.sendButton = root.findViewById(R.id.btnSendGift);
        this.outsideView = root.findViewById(R.id.onClickOut);
        this.backpackTab = root.findViewById(R.id.tv_backpack);
        this.bottomLayout = root.findViewById(R.id.llGiftBottom);
        this.doubleHitView1 = root.findViewById(R.id.doubleHit1);
        this.doubleHitView2 = root.findViewById(R.id.doubleHit2);
        this.giftRoot = root.findViewById(R.id.rlGiftRoot);
        this.personInfoLayout = root.findViewById(R.id.llPersonInfoRoot);
        this.receiveNameText = root.findViewById(R.id.tvReceiveName);
        this.receiveAvatar = root.findViewById(R.id.ivReceiveAvatar);

        if (getActivity() != null) {
            luckyTab.setText(getActivity().getString(R.string.lucky));
            luxuryTab.setText(getActivity().getString(R.string.luxury));
            specialTab.setText(getActivity().getString(R.string.special));
        }

        luckyTab.setOnClickListener(this);
        luxuryTab.setOnClickListener(this);
        specialTab.setOnClickListener(this);
        backpackTab.setOnClickListener(this);
        rechargeLayout.setOnClickListener(this);


        pageChangeListener = new MyOnPageChangeListener(this);
        pageChangeListener.initIndicator(bottomLine, getActivity());
        viewPager.addOnPageChangeListener(pageChangeListener);
        luckyTab.setSelected(true);
        luxuryTab.setSelected(false);
        specialTab.setSelected(false);
        backpackTab.setSelected(false);
        pagerAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setOffscreenPageLimit(0);
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * Arguments are read before anything uses nickName, liverId or giftReceiveId. In backpack
     * mode, neither the gift list nor the balance is requested.
     */
    @Override
    protected void setViewData(Bundle bundle) {
        userInfo = UserInfoManager.INSTANCE.getUserInfo();
        Bundle args = getArguments();
        if (args != null) {
            this.nickName = args.getString("NICK_NAME");
            this.userAvatar = args.getString("USER_AVATAR");
            this.liverId = args.getString("LIVER_ID");
            this.firstChargeUrl = args.getString("FIRST_CHARGE_URL");
            this.isLiver = args.getBoolean("IS_LIVER");
            this.isShowBackpack = args.getBoolean("IS_SHOW_BACKPACK");
            this.giftReceiveId = args.getString("GIFT_RECEIVE_ID");
        }
        showCoinText(userInfo.getCoin());
        // Loads the receiver's avatar cropped to a circle.
        ImageLoader.with(this).load(userAvatar).transform(new CircleCrop()).into(receiveAvatar);
        receiveNameText.setText(nickName);
        outsideView.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        if (!isShowBackpack) {
            viewModel.loadGiftList();
            viewModel.loadCoinRemain();
        } else {
            showBackpackOnly();
        }
    }

    /**
     * The observers are tied to this fragment's lifecycle, so results stop coming once it is
     * destroyed.
     */
    @Override
    protected void observeLiveData() {
        viewModel.coinLiveData.observe(this, coinBean -> updateCoinBalance(coinBean));

        viewModel.giftLiveData.observe(this, result -> handleGiftModel(result));

        viewModel.sendGiftLiveData.observe(this, sendGiftBean -> handleSendGiftResult(sendGiftBean));
    }

    /**
     * Each tab click calls pageChangeListener.onPageSelected directly so the indicator line moves
     * along with the page switch.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tab_1) {
            resetTabStyles();
            pageChangeListener.onPageSelected(0);
            viewPager.setCurrentItem(0);
            luckyTab.setSelected(true);
            luckyTab.setTextColor(ContextCompat.getColor(mContext, R.color.white));

        } else if (id == R.id.tab_2) {
            resetTabStyles();
            pageChangeListener.onPageSelected(1);
            viewPager.setCurrentItem(1);
            luxuryTab.setSelected(true);
            luxuryTab.setTextColor(ContextCompat.getColor(mContext, R.color.white));

        } else if (id == R.id.tab_4) {
            resetTabStyles();
            pageChangeListener.onPageSelected(2);
            viewPager.setCurrentItem(2);
            specialTab.setSelected(true);
            specialTab.setTextColor(ContextCompat.getColor(mContext, R.color.white));

        } else if (id == R.id.tv_backpack) {
            resetTabStyles();
            selectBackpackTab();

        } else if (id == R.id.onClickOut) {
            if (doubleHitView1.isShown()) {
                giftRoot.setVisibility(View.GONE);
                doubleHitView2.show(selectedGift.getImg(), giftCountValue, this);
            } else {
                closeGiftView();
            }

        } else if (id == R.id.btnSendGift) {
            if (giftCountValue == -1) {
                ToastUtil.showRes(mContext, R.string.which_choice);
            } else {
                if (selectedGift.getId().equals("1000")) {
                    if (giftModuleListener != null) {
                        giftModuleListener.onClickRedpacket();
                        closeGiftView();
                    }
                    return;
                }
                totalSent = giftCountValue;
                boolean b = sendGift();
                if (b) {
                    sendButton.setVisibility(View.INVISIBLE);
                    doubleHitView1.show(this);
                }
                // Posts "hideGiftView" for gifts with cid "2" or ids 154 to 156, whether or not
                // sendGift made a request.
                if (selectedGift.getCid().equals("2") || selectedGift.getId().equals("154") || selectedGift.getId().equals("155") || selectedGift.getId().equals("156")) {
                    EventBus.getDefault().post(new MessageEvent("hideGiftView"));
                }
            }

        } else if (id == R.id.btnRecharge) {
            RechargeControl.INSTANCE.goToRecharge(getActivity(), getSupportFM(), false,
                    WebUrlConfig.INSTANCE.getPAY_PAL() + "?type=3",
                    getString(R.string.title_str_recharge), "", liverId, RechargeType.Gift,
                    new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            PayMoneyDialogFragment dialogFragment =
                                    PayMoneyDialogFragment.Companion.newInstance();
                            dialogFragment.show(getSupportFM(), "payMoneyDialogFragment");
                            return null;
                        }
                    });
        }
    }

    /**
     * Destroying the view also tells the listener to close the panel.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        closeGiftView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
