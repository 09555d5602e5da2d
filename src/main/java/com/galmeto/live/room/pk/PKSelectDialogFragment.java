/*
 * Shows a dialog with two swipeable pages of PK candidates (PkSelectFragment of type 0 and type 1)
 * under a tab indicator, plus a search page that is added over it on demand. onCreateView builds
 * the tab titles before the base class inflates the layout, and init then wires the pager, the
 * navigator and the click targets. Every page and the search fragment report back to this class as
 * their PKInterface, and onAnchorChosen closes the dialog and forwards the anchor to the callback
 * given through setCallback.
 */
package com.galmeto.live.room.pk;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.quararen.idialog.BaseDialogFragment;
import com.galmeto.base.BaseFragment;
import com.galmeto.base.bean.PKLiveAnchorBean;
import com.galmeto.base.widget.ScaleTransitionPagerTitleView;
import com.galmeto.live.R;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PKSelectDialogFragment extends BaseDialogFragment implements View.OnClickListener, PKInterface {
    View rootView;
    MagicIndicator indicator;
    ImageView searchIcon;
    ViewPager viewPager;
    FrameLayout rootFrame;
    RelativeLayout selectRoot;
    /**
     * Receives the chosen anchor; if it is null, a choice only closes the dialog.
     */
    PKInterface callback;
    /**
     * Built in onCreateView; entry i labels page i of fragments, so both lists must keep the same
     * two entries in the same order.
     */
    private List<String> titles;
    PkSearchFragment searchFragment;
    /**
     * Filled by init in the order the pager shows the pages.
     */
    List<BaseFragment> fragments = new ArrayList<>();

    public void setCallback(PKInterface callback) {
        this.callback = callback;
    }

    @Override
    public void onAnchorChosen(PKLiveAnchorBean anchor) {
        // A choice can arrive late, for example 1.5 seconds after a random match; when the dialog
        // is no longer resumed or its activity is gone or finishing, the choice is dropped rather
        // than dismissing and forwarding.
        if (!isResumed() || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Dismisses first, so the callback runs with the dialog already closing.
        dismiss();
        if (this.callback != null) {
            this.callback.onAnchorChosen(anchor);
        }
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.fragment_pk_dialog;
    }

    @Override
    public void init() {
        // getView is only non-null after onCreateView has returned, so init runs after the titles
        // exist.
        rootView = getView();
        // Type 0 also gets the random-match header; both pages report choices to this dialog.
        PkSelectFragment selectFragment = new PkSelectFragment(0);
        PkSelectFragment followSelectFragment = new PkSelectFragment(1);
        selectFragment.setCallback(this);
        followSelectFragment.setCallback(this);
        fragments.add(selectFragment);
        fragments.add(followSelectFragment);
        indicator = rootView.findViewById(R.id.pkIndicator);
        searchIcon = rootView.findViewById(R.id.ivSearch);
        viewPager = rootView.findViewById(R.id.vpSelectPK);
        rootFrame = rootView.findViewById(R.id.fmRoot);
        selectRoot = rootView.findViewById(R.id.rlSelectRoot);
        selectRoot.setOnClickListener(this);
        searchIcon.setOnClickListener(this);
        // The child fragment manager makes the pages belong to this dialog, so they go away with
        // it.
        MyViewPagerAdapter viewPagerAdapter = new MyViewPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(viewPagerAdapter);
        CommonNavigator navigator = new CommonNavigator(getContext());
        navigator.setScrollPivotX(0.2f);
        // navigatorAdapter reads titles, which onCreateView has already filled by this point.
        navigator.setAdapter(navigatorAdapter);
        indicator.setNavigator(navigator);
        // Pager scrolling drives the indicator; taps on a tab go the other way through the
        // listener set in getTitleView.
        ViewPagerHelper.bind(indicator, viewPager);
    }

    @Override
    public void onClick(View v) {
        // Each tap creates a new search page over fmRoot. The back stack entry lets system back
        // pop it, and the page's own back button removes it by the tag given here.
        if (v == this.searchIcon) {
            searchFragment = new PkSearchFragment();
            searchFragment.setCallback(this);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(R.id.fmRoot, searchFragment, "pkSearchFragment");
            transaction.addToBackStack(null);
            transaction.show(searchFragment);
            transaction.commit();
        } else if (v == this.selectRoot) {
            dismiss();
        }
    }

    /**
     * Created with the dialog, but getCount and getTitleView are only called after init attaches
     * it, by which time titles is set.
     */
    private CommonNavigatorAdapter navigatorAdapter = new CommonNavigatorAdapter() {
        @Override
        public int getCount() {
            return PKSelectDialogFragment.this.titles.size();
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
            linePagerIndicator.setMode(2);
            linePagerIndicator.setColors(Color.parseColor("#FFFF4444"));
            linePagerIndicator.setRoundRadius(2.0f);
            return linePagerIndicator;
        }

        @Override
        public IPagerTitleView getTitleView(Context context, int index) {
            ScaleTransitionPagerTitleView commonPagerTitleView = new ScaleTransitionPagerTitleView(context);
            // index is always below titles.size(), because getCount returns that size.
            commonPagerTitleView.setText(titles.get(index));
            commonPagerTitleView.setTextSize(18);
            commonPagerTitleView.setNormalColor(Color.parseColor("#FF9B9B9B"));
            commonPagerTitleView.setSelectedColor(Color.parseColor("#FFFF4444"));
            commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a tab moves the pager to the matching page.
                    viewPager.setCurrentItem(index);
                }
            });
            return commonPagerTitleView;
        }
    };

    /**
     * Hands out the instances already built in fragments instead of creating pages itself.
     */
    public class MyViewPagerAdapter extends FragmentPagerAdapter {

        public MyViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    /**
     * The dialog observes no view model; all loading happens in its pages.
     */
    @Override
    public void createViewModelAndObserveLiveData() {

    }

    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Filled before delegating to the base class, so the list exists before init attaches the
        // navigator.
        titles = new ArrayList<>();
        titles.add(getString(R.string.online_anchor));
        titles.add(getString(R.string.anchor_followed));
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
