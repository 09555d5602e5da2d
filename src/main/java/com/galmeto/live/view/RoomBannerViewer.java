/*
 * Auto-scrolling banner carousel for a live room. It starts hidden with its pager already set to
 * scroll every 3 seconds. bindBanners shows it and installs an adapter whose click handler opens
 * the banner link on the web route and reports the click.
 */
package com.galmeto.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.quararen.frame.mvvm.architecture.ReposityManager;
import com.quararen.prouter.PRouter;
import com.galmeto.base.bean.BannerModel;
import com.galmeto.base.bean.WebTransportModel;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.service.user.UserReposity;
import com.galmeto.live.R;
import com.galmeto.live.room.adapter.ImagePagerAdapter;

import java.util.List;

public class RoomBannerViewer extends RelativeLayout {
    CarouselViewPager viewPager;
    /**
     * Auto-scroll is started before any adapter exists; the view stays GONE until bindBanners.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.banner_view, this);
        viewPager = findViewById(R.id.vpBanner);
        viewPager.setOffscreenPageLimit(3);
        viewPager.setIntervalSeconds(3);
        viewPager.setAutoScroll(true);
        viewPager.startAutoScroll();
        setVisibility(GONE);
    }

    /**
     * Each call builds a new adapter over bannerModels. uid becomes the auid of the web page
     * model, and the given context is the one used to navigate.
     */
    public void bindBanners(final Context context, final String uid, List<BannerModel> bannerModels) {
        setVisibility(VISIBLE);
        ImagePagerAdapter adapter = new ImagePagerAdapter(getContext(), viewPager, bannerModels, new ImagePagerAdapter.setOnClickListener() {

            @Override
            public void onBannerClick(final BannerModel bannerModel) {
                WebTransportModel transportModel = new WebTransportModel();
                transportModel.url = bannerModel.getHref();
                transportModel.title = bannerModel.getTitle();
                transportModel.auid = uid;
                // The banner's href and title travel in a serializable WebTransportModel under the
                // key web_url_model.
                Postcard postcard = ARouter.getInstance().build("/web/web").withSerializable("web_url_model", transportModel);
                // Navigation happens before the statistics call, and that call's result and error
                // are both discarded, so a failed report cannot affect the page that was opened.
                PRouter.navigate(context, postcard);
                //上报banner点击统计
                ReposityManager.getInstance()
                        .obtainRepository(UserReposity.class)
                        .liveListStatistics(UserInfoManager.INSTANCE.getUserId(), "7", bannerModel.getId())
                        .subscribe(o -> { }, e -> { });
            }
        });
        viewPager.setAdapter(adapter);
    }

    public RoomBannerViewer(Context context) {
        super(context);
        initView(context);
    }




    public RoomBannerViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RoomBannerViewer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
}
