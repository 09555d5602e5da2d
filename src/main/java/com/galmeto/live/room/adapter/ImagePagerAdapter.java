/*
 * Supplies carousel pages for a list of banners. Each page is a plain ImageView that loads the
 * banner image at 60dp square, with a default drawable shown while loading and on error. A tap
 * reports that page's BannerModel to the optional listener.
 */
package com.galmeto.live.room.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quararen.imageloader.ImageLoader;
import com.galmeto.base.bean.BannerModel;
import com.galmeto.base.utils.ScreenUtils;
import com.galmeto.live.R;
import com.galmeto.live.view.CarouselViewPager;

import java.util.ArrayList;
import java.util.List;

public class ImagePagerAdapter extends CarouselPagerAdapter<CarouselViewPager> {
    private Context context;
    private List<BannerModel> banners = new ArrayList<>();
    private setOnClickListener clickListener;

    public ImagePagerAdapter(Context context, CarouselViewPager mViewGroup, List<BannerModel> banners, setOnClickListener clickListener) {
        super(mViewGroup);
        this.banners = banners;
        this.context = context;
        this.clickListener = clickListener;
    }

    @Override
    public int getRealCount() {
        // A null list counts as zero pages rather than throwing.
        return banners != null ? banners.size() : 0;
    }

    @Override
    public Object createPageView(ViewGroup container, int position) {
        // The view is added to the container here and returned as the page object. position is
        // used directly as an index into banners.
        ImageView imageView = new ImageView(container.getContext());
        container.addView(imageView);
        ImageLoader.with(context)
                .load(banners.get(position).getImg())
                .error(R.drawable.default_square_middle)
                .size(ScreenUtils.dip2px(context, 60), ScreenUtils.dip2px(context, 60))
                .placeholder(R.drawable.default_square_middle)
                .into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The banner is looked up again when clicked, so it reflects the list's content at
                // tap time.
                if (clickListener != null) clickListener.onBannerClick(banners.get(position));
            }
        });

        return imageView;
    }

    /**
     * Receives the banner behind the page that was tapped.
     */
    public static interface setOnClickListener {
        public void onBannerClick(BannerModel banner);
    }

}
