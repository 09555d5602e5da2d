// Stand-in for the banner library's Banner (com.ibanner; not served here): a carousel of pages in a
// ViewPager. Each page is made by a holder from the HolderCreator and bound to its item of the data
// list; while attached and holding more than one page it turns to the next page every few seconds,
// going back to the first after the last.
package com.ibanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ibanner.interfaces.HolderCreator;
import com.ibanner.interfaces.ViewPagerHolder;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
    private static final long TURN_INTERVAL_MS = 3000;

    private final ViewPager mViewPager;
    private HolderCreator mHolderCreator;
    private final List<Object> mData = new ArrayList<>();

    private final Runnable mTurn = new Runnable() {
        @Override
        public void run() {
            int count = mData.size();
            if (count > 1) {
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count, true);
                postDelayed(this, TURN_INTERVAL_MS);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mHolderCreator == null ? 0 : mData.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            @SuppressWarnings("unchecked")
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ViewPagerHolder holder = mHolderCreator.createViewHolder();
                View page = holder.createView(container.getContext());
                container.addView(page);
                holder.bindData(container.getContext(), position, mData.get(position));
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                return POSITION_NONE;
            }
        });
    }

    public void setHolderCreator(HolderCreator holderCreator) {
        mHolderCreator = holderCreator;
        mViewPager.getAdapter().notifyDataSetChanged();
    }

    /** Replaces the pages with one per item and starts again from the first. */
    public void setData(List<?> data) {
        mData.clear();
        if (data != null) mData.addAll(data);
        mViewPager.getAdapter().notifyDataSetChanged();
        mViewPager.setCurrentItem(0, false);
        restartTurning();
    }

    private void restartTurning() {
        removeCallbacks(mTurn);
        if (isAttachedToWindow() && mData.size() > 1) postDelayed(mTurn, TURN_INTERVAL_MS);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restartTurning();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mTurn);
        super.onDetachedFromWindow();
    }
}
