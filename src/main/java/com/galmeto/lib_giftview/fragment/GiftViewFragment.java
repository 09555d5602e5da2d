/*
 * Shows one category of gifts as swipeable pages of a four-column grid, eight gifts to a page,
 * with page dots and an optional VIP mask. setViewData reads the arguments that newInstance
 * packed, and setGiftData filters the full gift list down to this fragment's category.
 * initPageViews then builds one RecyclerView per page, and updateSelection clears any selection. A
 * tap goes first through the adapter callback, which asks the parent GiftAminViewFragment to
 * select the gift while clickLocked is clear. The item click listener then maps the tap to a
 * global index using curPage, which the dot listener keeps in step with the visible page.
 */
package com.galmeto.lib_giftview.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.quararen.logger.LogUtil;
import com.quararen.prouter.PRouter;
import com.galmeto.base.BaseFragment;
import com.galmeto.base.bean.GiftModel;
import com.galmeto.base.bean.UserInfo;
import com.galmeto.base.bean.WebTransportModel;
import com.galmeto.base.env.WebUrlConfig;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.lib_giftview.R;
import com.galmeto.lib_giftview.adapter.GiftViewAdapter;
import com.galmeto.lib_giftview.adapter.ViewPagerAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;

public class GiftViewFragment extends BaseFragment<GiftViewViewModel> implements View.OnClickListener {

    private List<RecyclerView> pageViews;
    private int selectedIndex;
    private String firstChargeUrl;
    private  String liverId;

    private List<String> multiClickList = new ArrayList<>();
    private ArrayList<GiftModel.GrabsBean> giftList = new ArrayList<GiftModel.GrabsBean>();
    private String fragmentType;
    private int pageSize = 8;//每页个数
    private int pageCount;//总共页数目
    private int curPage = 0; //当前页目标

    private LinearLayout dotLayout;
    private ViewPager viewPager;
    private Button buyVipButton;
    private RelativeLayout vipMaskLayout;

    private boolean clickLocked = false;
    UserInfo userInfo;
    private void initPageViews() {
        userInfo = UserInfoManager.INSTANCE.getUserInfo();

        if (getActivity() == null) { // 已经destory页面了
            return;
        }

        // Rounds up so a partial last page still gets a page: 17 gifts give ceil(17 / 8.0) = 3
        // pages, and an empty list gives 0 pages, so no grids are built.
        pageCount = (int) Math.ceil(giftList.size() * 1.0 / pageSize);
        initDots();
        pageViews = new ArrayList<RecyclerView>();
        LayoutInflater inflater = LayoutInflater.from(getContext());

        for (int mPageNo = 0; mPageNo < pageCount; mPageNo++) {
            RecyclerView page = (RecyclerView) inflater.inflate(R.layout.gridview, viewPager, false);
            int lPageSize;
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
            // Full pages take pageSize items and the last page takes the remainder: with 17 gifts,
            // page 2 fails 17 > 24 and gets 17 - 16 = 1 item.
            if (giftList.size() > (mPageNo + 1) * pageSize) {
                lPageSize = pageSize;
            } else {
                lPageSize = giftList.size() - pageSize * mPageNo;
            }

            page.setLayoutManager(layoutManager);

            // subList returns a view backed by giftList, so these pages stay valid only until
            // giftList is next changed; setGiftData rebuilds every page right after it changes the
            // list.
            List<GiftModel.GrabsBean> grabsBeans = giftList.subList(pageSize * mPageNo, lPageSize + mPageNo * pageSize);

            GiftViewAdapter giftViewAdapter = new GiftViewAdapter(getContext(), R.layout.item_gridview,
                    grabsBeans, multiClickList, mPageNo, pageSize, new GiftViewAdapter.OnClickItemListener() {
                @Override
                public void onItemClick(String recyId, GiftModel.GrabsBean grabsBean) {
                    // The lock lets only the first tap reach the parent; the item click listener
                    // below clears it again after it updates the highlight.
                    if (!clickLocked) {
                        clickLocked = true;
                        if (getParentFragment() != null)
                            ((GiftAminViewFragment) getParentFragment()).selectGift(Integer.valueOf(recyId), grabsBean);
                    }

                }
            });

            page.setAdapter(giftViewAdapter);
            //刷新
            giftViewAdapter.notifyDataSetChanged();
            //点击条目时更新选中状态
            giftViewAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    if (giftList != null && giftList.size() > 0) {
                        LogUtil.log("position-->" + position + " curIndex-->" + curPage + " pageSize--->" + pageSize);
                        if (position == -1) {
                            return;
                        }
                        // Converts a position within the visible page into an index in giftList,
                        // e.g. position 3 on page 1 gives 3 + 1 * 8 = 11. With a single page no
                        // dot listener exists, so curPage stays 0, which is still correct.
                        selectedIndex = position + curPage * pageSize;
                        GiftModel.GrabsBean grabsBean = giftList.get(selectedIndex);
                        updateSelection(selectedIndex, true, grabsBean.getId());
                        clickLocked = false;
                    }

                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    return false;
                }
            });

            pageViews.add(page);
        }

        ViewPagerAdapter mainAdapter = new ViewPagerAdapter(pageViews);
        viewPager.setAdapter(mainAdapter);
        /* 设置当前页为第一页 */
        viewPager.setCurrentItem(0);
        // Resets the page tracker with the pager, because selecting item 0 when the pager is
        // already there may not fire onPageSelected.
        curPage = 0;

        // Category "7" is covered by the mask unless the user has a non-"0" VIP level or is a
        // member; every other category always hides it.
        if (fragmentType.equals("7")){
            if (userInfo.getVip().getLevel().equals("0") && !userInfo.isMember()){
                vipMaskLayout.setVisibility(View.VISIBLE);
            }else {
                vipMaskLayout.setVisibility(View.GONE);
            }
        }else {
            vipMaskLayout.setVisibility(View.GONE);
        }

    }

    /**
     * The keys written here must match the ones setViewData reads back.
     */
    public static GiftViewFragment newInstance(String type, String firstChargeUrl, String auid,
                                               ArrayList<GiftModel.GrabsBean> gifList, ArrayList<String> multiClickList) {
        GiftViewFragment fragment = new GiftViewFragment();
        Bundle args = new Bundle();

        args.putString("fragmentType", type);
        args.putString("FIRST_CHARGE_URL", firstChargeUrl);
        args.putString("LIVER_ID", auid);
        args.putParcelableArrayList("GIFT_DATA", gifList);
        args.putStringArrayList("MULTI_CLICK", multiClickList);

        fragment.setArguments(args);
        return fragment;
    }

    //创建显示页面导航的点
    private void initDots() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Dots are rebuilt on every pass and not added at all for a single page. The page
        // listener is replaced in the same pass, so only one is registered at a time.
        dotLayout.removeAllViews();
        viewPager.clearOnPageChangeListeners();
        if (pageCount < 2) {
            return;
        }

        // Adds one dot per page and marks the first one selected, to match the pager's start at
        // page 0.
        for (int i = 0; i < pageCount; i++) {
            dotLayout.addView(inflater.inflate(R.layout.dot, null));
        }
        View dotChild = dotLayout.getChildAt(0);
        if (null != dotChild) {
            dotChild.findViewById(R.id.v_dot).setSelected(true);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int p) {
                    // Clears the old page's dot before curPage moves to the new page, so exactly
                    // one dot stays selected.
                    dotLayout.getChildAt(curPage).findViewById(R.id.v_dot).setSelected(false);
                    dotLayout.getChildAt(p).findViewById(R.id.v_dot).setSelected(true);
                    curPage = p;
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {

                }

                @Override
                public void onPageScrollStateChanged(int arg0) {

                }
            });
        }

    }


    /**
     * Needs fragmentType and the views from initView to be set already. Keeps only gifts whose
     * category equals fragmentType, skipping null categories and id "84". Both lists are refilled
     * in place rather than replaced.
     */
    void setGiftData(ArrayList<GiftModel.GrabsBean> gifListAll, List<String> multiClickList2) {
        giftList.clear();
        multiClickList.clear();
        for (GiftModel.GrabsBean grabsBean : gifListAll) {
            if (grabsBean.getCategory()!=null && grabsBean.getCategory().equals(fragmentType) && !grabsBean.getId().equals("84")) {
                giftList.add(grabsBean);
            }
        }
        multiClickList.addAll(multiClickList2);
        initPageViews();
        updateSelection(0, false, "");
    }

    /**
     * position is a global gift index. When selecting, only the adapter for curPage gets true and
     * every other page gets false, so one page at most shows a highlight. When clearing, the
     * parent is told selectGift(-1, null) once per page and each adapter is reset. Nothing happens
     * when there are no pages or no parent.
     */
    public void updateSelection(int position, boolean isSelected, String id) {
        for (int i = 0; i < pageViews.size(); i++) {
            RecyclerView recyclerView = pageViews.get(i);
            GiftViewAdapter gridViewAdapter = (GiftViewAdapter) recyclerView.getAdapter();
            if (isSelected) {
                if (i == curPage) {
                    gridViewAdapter.updateSelection(curPage, position, true, id);
                    gridViewAdapter.notifyDataSetChanged();
                } else {
                    gridViewAdapter.updateSelection(i, position, false, id);
                    gridViewAdapter.notifyDataSetChanged();
                }
            } else {
                if (getParentFragment() != null) {
                    ((GiftAminViewFragment) getParentFragment()).selectGift(-1, null);
                    gridViewAdapter.updateSelection(-1, position, false, id);
                    gridViewAdapter.reset();
                    gridViewAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    protected int requestLayoutId() {
        return R.layout.fragment_giftview_item;
    }

    @Override
    protected void initView(View parent) {
        viewPager=parent.findViewById(R.id.viewpager);
        vipMaskLayout = parent.findViewById(R.id.rl_vip_mask);
        buyVipButton = parent.findViewById(R.id.btn_buy_vip);
        dotLayout = parent.findViewById(R.id.lll_dot);
        buyVipButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Opens the member-purchase web page through the router, passing the streamer id, and then
        // closes the parent's gift panel.
        if (view==buyVipButton){
            WebTransportModel webTransportModel = new WebTransportModel();
            webTransportModel.setUrl(WebUrlConfig.INSTANCE.getCHARGE_MEMBER());
            webTransportModel.setTitle("\u4f1a\u54e1\u8d2d\u4e70");
            webTransportModel.setAuid(liverId);
            Postcard postcard = ARouter.getInstance().build("/web/web").withSerializable("web_url_model", webTransportModel);
            PRouter.navigate(getActivity(), postcard);
            ((GiftAminViewFragment)getParentFragment()).closeGiftView();
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void observeLiveData() {

    }

    @Override
    protected void setViewData(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        // Without arguments no category is set and no pages are built.
        if (arguments != null) {
            fragmentType = arguments.getString("fragmentType", "");
            firstChargeUrl = arguments.getString("FIRST_CHARGE_URL");
            liverId = arguments.getString("LIVER_ID");
            setGiftData(arguments.getParcelableArrayList("GIFT_DATA"), arguments.getStringArrayList("MULTI_CLICK"));
        }
    }
}
