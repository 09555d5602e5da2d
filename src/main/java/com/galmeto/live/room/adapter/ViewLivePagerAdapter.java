/*
 * Builds carousel pages from banners, choosing the page type by banner title. A "首充" banner
 * becomes a static recharge icon; tapping it hands the banner's href, title and flag to
 * RechargeControl along with two callbacks. A "成长基金" banner becomes an autoplaying animated WebP;
 * tapping it opens the "/web/web" route with the banner's data and WEB_REQUEST_CODE. Any other
 * title yields no view, so getRealCount and the pages returned can disagree. Both click handlers
 * look the banner up by position when tapped, after checking that the index still fits the list.
 */
package com.galmeto.live.room.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.quararen.prouter.PRouter;
import com.galmeto.base.bean.BannerModel;
import com.galmeto.base.bean.LoginModel;
import com.galmeto.base.bean.WebTransportModel;
import com.galmeto.base.dialog.recharge.PayMoneyDialogFragment;
import com.galmeto.base.dialog.special.RechargeControl;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.service.recharge.RechargeType;
import com.galmeto.base.widget.SimpleWebpView;
import com.galmeto.live.R;
import com.galmeto.live.view.CarouselViewPager;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class ViewLivePagerAdapter extends CarouselPagerAdapter<CarouselViewPager> {
    private Context context;
    private FragmentManager fragmentManager;
    /**
     * The constructor stores the list it is given, so later changes to that list are seen by
     * clicks.
     */
    private List<BannerModel> banners = new ArrayList<>();

    /**
     * These are public static and not final, so other code can reassign them.
     */
    public static int RECHARGE_REQUEST_CODE = 1111;

    public static int WEB_REQUEST_CODE = 2222;//webview跳转


    public ViewLivePagerAdapter(Context context, FragmentManager fragmentManager, List<BannerModel> banners, CarouselViewPager mViewGroup) {
        super(mViewGroup);
        this.banners = banners;
        this.context = context;
        this.fragmentManager = fragmentManager;
    }


    @Override
    public int getRealCount() {
        // Unlike ImagePagerAdapter, this does not tolerate a null list.
        return banners.size();
    }

    @Override
    public Object createPageView(ViewGroup container, int position) {
        // The title must not be null, because equals is called on it.
        if (banners.get(position).getTitle().equals("首充")) {
            ImageView rechargeIcon = new ImageView(context);
            rechargeIcon.setImageResource(R.drawable.shouchong);
            container.addView(rechargeIcon);
            rechargeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list can shrink after the page was built; a position past its end makes
                    // the tap do nothing.
                    if (position > banners.size() - 1) {
                        return;
                    }
                    // When invoked, the first callback hides this icon if the login model reports
                    // is_reward_exGift. The flag is passed twice. The second callback shows
                    // PayMoneyDialogFragment under the tag "payMoneyDialogFragment".
                    RechargeControl.INSTANCE.goToRecharge(context, fragmentManager, new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            LoginModel loginModel = UserInfoManager.INSTANCE.getLoginModel();
                            if (loginModel != null && loginModel.isIs_reward_exGift()) {
                                rechargeIcon.setVisibility(View.GONE);
                            }
                            return null;
                        }
                    }, true, banners.get(position).getHref(),banners.get(position).getTitle(),banners.get(position).getFlag(),banners.get(position).getFlag(), RechargeType.MainPageIcon,new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            PayMoneyDialogFragment.Companion.newInstance().show(fragmentManager,"payMoneyDialogFragment");
                            return null;
                        }
                    });
                }
            });
            return rechargeIcon;
        } else if (banners.get(position).getTitle().equals("成长基金")) {

            // The image URL is passed to loadNet, and playback starts automatically.
            SimpleWebpView webpView = new SimpleWebpView(context);
            webpView.loadNet(banners.get(position).getImg());
            webpView.setAutoPlay(true);
            container.addView(webpView);
            webpView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position > banners.size() - 1) {
                        return;
                    }
                    // The web page receives the banner's href as url, its title, and its flag as
                    // auid.
                    WebTransportModel webTransportModel = new WebTransportModel();
                    webTransportModel.url = banners.get(position).getHref();
                    webTransportModel.title = banners.get(position).getTitle();
                    webTransportModel.auid = banners.get(position).getFlag();

                    // 数据传递，显式传参
                    Postcard postcard = ARouter.getInstance().build("/web/web").withSerializable("web_url_model", webTransportModel).withInt(PRouter.REQUEST_CODE, WEB_REQUEST_CODE);
                    // Navigation goes through PRouter with the caller's context; the request code
                    // 2222 lets a result be routed back.
                    PRouter.navigate(context, postcard);
                }
            });
            return webpView;
        }
        // Null is returned without adding any view to the container.
        return null;
    }

    /**
     * Declares a position-based click callback.
     */
    public interface setOnClickListener {
        void onPageClick(int position);
    }
}
