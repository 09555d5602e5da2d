/*
 * Builds the gift panel fragment on request and forwards later coin updates to it. Each
 * requestGiftFragment call creates a new fragment, replaces the held one and attaches both
 * listeners. setGoldCoins reaches only the most recent fragment. It does nothing before the first
 * request or after release.
 */
package com.galmeto.lib_giftview;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.galmeto.base.BackpackListener;
import com.galmeto.base.GiftModuleListener;
import com.galmeto.base.bridge.IGifProvider;
import com.galmeto.lib_giftview.fragment.GiftAminViewFragment;

/**
 * The route path registers this provider so it can be looked up through ARouter without a direct
 * class reference.
 */
@Route(path = "/giftview/GiftAminViewFragment")
public class GiftProviderImpl implements IGifProvider {
    private GiftAminViewFragment fragment;

    @Override
    public void release() {
        fragment = null;
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public int get() {
        return 0;
    }

    @Override
    public Fragment requestGiftFragment(String room_id, String liangUp,String liangStatus, String isOnline,String url,boolean isShowDice, boolean isIncludeBackpack, GiftModuleListener listener, BackpackListener backlistener) {
        fragment = GiftAminViewFragment.newInstance(room_id, liangUp,liangStatus, isOnline,url,isShowDice,isIncludeBackpack);
        fragment.setListeners(listener,backlistener);
        return fragment;
    }

    @Override
    public void setGoldCoins(String goldCoins1, String goldCoins2, int selectType) {
        if (fragment != null) {
            fragment.onCountSelected(goldCoins1,goldCoins2,selectType);
        }
    }

}
