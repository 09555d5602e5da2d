/*
 * Shows the user's backpack props as a paged grid and lets them use one. Each list the view model
 * emits reaches showPropList, which sorts it and has buildPages split it into pages of pageSize
 * items, each a four-column RecyclerView inside a ViewPager with one indicator dot per page.
 * Tapping an item records selectedProp. The use button then either hands the prop straight to the
 * BackpackListener or calls viewModel.useProp, and that result comes back through onPropUsed to
 * applyUsedProp. currentPage is shared between the pager listener and the item taps, and the
 * backpack is reloaded on every onResume.
 */
package com.galmeto.lib_giftview.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.quararen.toast.ToastUtil;
import com.galmeto.base.BackpackListener;
import com.galmeto.base.BaseFragment;
import com.galmeto.base.bean.GiftAnimationModel;
import com.galmeto.base.bean.PackbackPropModel;
import com.galmeto.base.bean.UserInfo;
import com.galmeto.base.env.EnvironmentConfig;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.lib_giftview.R;
import com.galmeto.lib_giftview.adapter.BackPackAdapter;
import com.galmeto.lib_giftview.adapter.ViewPagerAdapter;
import com.umeng.analytics.MobclickAgent;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

public class BackpackFragment extends BaseFragment<BackPackViewModel> implements View.OnClickListener {

    View clickArea;
    ViewPager viewPager;
    LinearLayout dotContainer;
    TextView useButton;
    RelativeLayout packbackLayout;
    ImageView emptyImage;
    /**
     * One grid per page, rebuilt by buildPages and read by updateSelection.
     */
    private List<RecyclerView> pageViews;
    /**
     * Items per page; with four columns this gives two rows, and it also maps a tap's in-page
     * position back to the full list.
     */
    private int pageSize = 8;
    private int pageCount;
    /**
     * Kept equal to the visible page by onPageSelected, so taps map to the right prop and the
     * right dot is dimmed.
     */
    private int currentPage = 0;
    /**
     * selectedProp is only read once this is true, so onClick checks it before touching
     * selectedProp.
     */
    private boolean propSelected = false;
    private PackbackPropModel selectedProp;
    private BackpackListener listener;

    /**
     * Read from the arguments in setViewData and passed to every useProp call.
     */
    private String liverId;

    /**
     * Assumes any parent is a GiftAminViewFragment, because the cast is unconditional.
     */
    private void closeParentPanel() {
        if (getParentFragment() != null) {
            ((GiftAminViewFragment) getParentFragment()).closeGiftView();
        }
    }

    /**
     * Level cap: the level-up prop is refused locally at or above this level.
     */
    private final int maxLevel = 40;

    /**
     * A null or empty list only swaps in the empty image and hides the use button; otherwise the
     * list is sorted in place before it is paged.
     */
    private void showPropList(List<PackbackPropModel> props) {
        if (props == null || props.isEmpty()) {
            emptyImage.setVisibility(View.VISIBLE);
            useButton.setVisibility(View.GONE);
        } else {
            Collections.sort(props);
            buildPages(props);
            emptyImage.setVisibility(View.GONE);
            useButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The Unit payload carries nothing, so every use failure shows the same fixed toast.
     */
    private void showBackpackHint(Unit hint) {
        ToastUtil.showToast(getContext(), getString(R.string.hnapsack_prop));
    }

    /**
     * Null results from the use call are ignored.
     */
    private void onPropUsed(PackbackPropModel prop) {
        if (prop != null) {
            applyUsedProp(prop);
        }
    }

    public static BackpackFragment newInstance(String liverId) {
        BackpackFragment backpackFragment = new BackpackFragment();
        Bundle bundle = new Bundle();
        bundle.putString("LIVER_ID", liverId);
        backpackFragment.setArguments(bundle);
        return backpackFragment;
    }

    /**
     * Runs after the server confirms a use. The name-specific effects run first, then the category
     * decides between an animation and a toast, and the panel is then closed and the analytics
     * event logged in every case.
     */
    private void applyUsedProp(PackbackPropModel prop) {
        switch (prop.getProp()) {
            case "双倍经验药水":
                if (listener != null) {
                    listener.showCountdown();
                }
                break;

            case "直升令":
                // The cached level is raised by one and saved, so local user info reflects the
                // level-up prop.
                if (UserInfoManager.INSTANCE.getUserInfo() != null) {
                    UserInfo userInfo = UserInfoManager.INSTANCE.getUserInfo();
                    userInfo.setLevel(userInfo.getLevel() + 1);
                    UserInfoManager.INSTANCE.updateUserInfo(userInfo);
                }
                if (listener != null) {
                    listener.loadupToAnim();
                }
                break;
            default:
                break;
        }
        // cateid is parsed from a string. In category 8, names other than the two matched literals
        // produce no animation and no toast.
        if (Integer.valueOf(prop.getCateid()) == 8) {
            if (prop.getProp().equals("丘比特之箭")) {
                showGiftAnimation(Integer.valueOf(prop.getPid()), "2", "丘比特之箭", "", "/static/img/grab/qbt.svga");
            } else if (prop.getProp().equals("火箭") || prop.getProp().equals("道具火箭")) {
                showGiftAnimation(Integer.valueOf(prop.getPid()), "2", "火箭", "", "/static/img/grab/hjlw.svga");
            }
        } else {
            ToastUtil.showToast(getActivity(), "使用了" + prop.getProp());
        }
        closeParentPanel();
        MobclickAgent.onEvent(getActivity(),"interact_anchor");
    }

    /**
     * Builds a one-count gift message sent by the current user and hands it to the listener, if
     * one is set. The id gets a "p" prefix (pid 15 becomes "p15"), and the SVGA URL is
     * EnvironmentConfig.STATIC followed by path. The user info and its VIP object are dereferenced
     * without checks.
     */
    public void showGiftAnimation(int id, String cid, String name, String img, String path) {
        GiftAnimationModel giftMsg = new GiftAnimationModel();
        giftMsg.setId("p" + id);
        giftMsg.setGiftCount(1);
        giftMsg.setIs_luck(false);
        giftMsg.setMulti_click(false);

        giftMsg.setCoinType("0");
        giftMsg.setIsUp("1");
        // The same value fills both category and cid.
        giftMsg.setCategory(cid);
        giftMsg.setCid(cid);
        giftMsg.setImg(img);
        giftMsg.setName(name);
        giftMsg.setSvga(EnvironmentConfig.STATIC + path);

        UserInfoManager userInfoManager = UserInfoManager.INSTANCE;
        giftMsg.setUserName(userInfoManager.getUserInfo().getNickname());
        giftMsg.setUserIconUrl(userInfoManager.getUserInfo().getAvatar());
        giftMsg.setVipLevel(userInfoManager.getUserInfo().getVip().getLevel());
        giftMsg.setGrab_shell_price("0");
        giftMsg.setUid(userInfoManager.getUserInfo().getUid());
        giftMsg.setLevel(String.valueOf(userInfoManager.getUserInfo().getLevel()));
        GiftAnimationModel.DataBean dataBean = new GiftAnimationModel.DataBean();
        dataBean.setMedals("");
        dataBean.setAnnounce("");
        dataBean.setMutil("");
        dataBean.setRemainCoins("");
        dataBean.setShowMsg("");
        giftMsg.setData(dataBean);
        if (listener != null) {
            listener.showGiftAnim(giftMsg);
        }
    }

    /**
     * 构建页数
     */
    public void buildPages(List<PackbackPropModel> props) {
        // For example, 17 props give ceil(17 / 8.0) = 3 pages.
        pageCount = (int) Math.ceil(props.size() * 1.0 / pageSize);
        pageViews = new ArrayList<>();
        // Matches setupDots, which highlights dot 0.
        currentPage = 0;

        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < pageCount; i++) {
            RecyclerView gridView;
            gridView = (RecyclerView) inflater.inflate(R.layout.backpack_gridview, viewPager, false);
            gridView.setLayoutManager(new GridLayoutManager(getContext(), 4));
            // The sublist ends at (i + 1) * pageSize while more items follow; otherwise it ends at
            // props.size(). For 17 items the pages are [0,8), [8,16) and [16,17). These are views
            // of props, so props must not change size afterwards.
            BackPackAdapter adapter = new BackPackAdapter(getContext(), R.layout.item_packback_prop, props.subList(pageSize * i, props.size() > (i + 1) * pageSize
                    ? (pageSize + pageSize * i) : (props.size() - pageSize * i + pageSize * i)), i, pageSize);
            gridView.setAdapter(adapter);
            pageViews.add(gridView);
            adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                    // Ignores taps whose holder has no adapter position.
                    if (position == -1) {
                        return;
                    }
                    propSelected = true;
                    // Converts the in-page index to an index in the full list: position 2 on page
                    // 1 gives 10.
                    int actualPosition = position + currentPage * pageSize;
                    selectedProp = props.get(actualPosition);
                    // Every page's adapter gets the global index, so a previous highlight on
                    // another page is redrawn too.
                    updateSelection(actualPosition, true);
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                    return false;
                }
            });
            adapter.notifyDataSetChanged();
        }

        viewPager.setAdapter(new ViewPagerAdapter(pageViews));
        setupDots();

    }

    public void setListener(BackpackListener listener) {
        this.listener = listener;
    }

    /**
     * Inflates one dot per page and highlights the first. With zero pages it leaves the container
     * empty and adds no listener.
     */
    public void setupDots() {
        dotContainer.removeAllViews();
        if (pageCount == 0) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < pageCount; i++) {
            View dotView = inflater.inflate(R.layout.dot, null);
            dotContainer.addView(dotView);
        }
        dotContainer.getChildAt(0).findViewById(R.id.v_dot).setBackgroundResource(R.drawable.shape_dot_n);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // 切换页码
                dotContainer.getChildAt(currentPage).findViewById(R.id.v_dot).setBackgroundResource(R.drawable.dot_normal);
                dotContainer.getChildAt(position).findViewById(R.id.v_dot).setBackgroundResource(R.drawable.shape_dot_n);
                currentPage = position;

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Gives each page's adapter the global selected index and rebinds it. When animate is false,
     * the selection is cleared after it is set.
     */
    public void updateSelection(int actualPosition, boolean animate) {
        for (int i = 0; i < pageViews.size(); i++) {
            RecyclerView gridView = pageViews.get(i);
            BackPackAdapter adapter = (BackPackAdapter) gridView.getAdapter();
            if (animate) {
                if (i == currentPage) {
                    adapter.setSelectedPosition(actualPosition);
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.setSelectedPosition(actualPosition);
                    adapter.notifyDataSetChanged();
                }
            } else {
                adapter.setSelectedPosition(actualPosition);
                adapter.clearSelection();
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void initView(View view) {
        clickArea = view.findViewById(R.id.packback_view_onclick);
        viewPager = view.findViewById(R.id.packback_viewpager);
        dotContainer = view.findViewById(R.id.ll_packback_dot);
        useButton = view.findViewById(R.id.btn_use_prop);
        packbackLayout = view.findViewById(R.id.rl_packback_view);
        emptyImage = view.findViewById(R.id.ivEmpty);
    }

    @Override
    protected void observeLiveData() {
        // A listing error is observed but does nothing, so the previous grid stays in place.
        viewModel.getBackpackList().observe(this, this::showPropList);
        viewModel.getBackpackError().observe(this, error -> {
        });
        viewModel.getUseBackpackerror().observe(this, this::showBackpackHint);
        viewModel.getUseBackpack().observe(this, this::onPropUsed);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_use_prop) {
            if (propSelected) {
                if ("传音符".equals(selectedProp.getProp()) || getString(R.string.trumpet).equals(selectedProp.getProp())) {
                    if (listener != null) {
                        listener.showDanmu(selectedProp.getNum(), selectedProp.getProp());
                    }
                    closeParentPanel();
                } else if (getString(R.string.transfer).equals(selectedProp.getProp())) {
                    if (listener != null) {
                        listener.showTransfer();
                    }
                    closeParentPanel();
                } else if ("直升令".equals(selectedProp.getProp())) {

                    // Level 40 is refused with a three-second toast, while level 39 proceeds. With
                    // no user info, the check is skipped.
                    if (UserInfoManager.INSTANCE.getUserInfo() != null
                            && UserInfoManager.INSTANCE.getUserInfo().getLevel() >= maxLevel) {
                        ToastUtil.showToastWithDuration(getContext(), R.string.valid_level, 3000);
                        return;
                    }
                    if (viewModel != null) {
                        viewModel.useProp(liverId, selectedProp.getPrid(), selectedProp);
                    }
                } else {
                    if (viewModel != null) {
                        // Other props are consumed through the view model, and applyUsedProp
                        // reacts to the result.
                        viewModel.useProp(liverId, selectedProp.getPrid(), selectedProp);
                    }
                }
            } else {
                Toast.makeText(getContext(), R.string.hnapsack_choose_prop, Toast.LENGTH_LONG).show();
            }
        } else if (id == R.id.packback_view_onclick) {
            // The area outside the panel closes it.
            closeParentPanel();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the grids with the view, and buildPages recreates them on the next load.
        if (pageViews != null) {
            pageViews = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume so the counts reflect uses made elsewhere.
        if (viewModel != null) {
            viewModel.loadBackpack();
        }
    }

    @Override
    protected int requestLayoutId() {
        return R.layout.fragment_packback;
    }

    @Override
    protected void setViewData(Bundle savedInstanceState) {

        // The click listeners need the views that initView has already looked up.
        Bundle bundle = getArguments();
        if (bundle != null) {
            liverId = bundle.getString("LIVER_ID");
        }
        useButton.setOnClickListener(this);
        clickArea.setOnClickListener(this);
    }
}
