/*
 * Declares an ARouter provider contract that other modules look up to build a gift Fragment for
 * given gift, owner and anchor ids with gift and backpack listeners, to push a new coin amount for
 * a user, and to release the provider.
 */
package com.galmeto.base.bridge;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.galmeto.base.BackpackListener;
import com.galmeto.base.GiftModuleListener;

public interface IGifProvider extends IProvider {
    Fragment requestGiftFragment(String giftAppId, String giftUserId,
                                 String ownerAppId, String ownerId,
                                 String anchorId, boolean isCheckRcv,
                                 boolean isCheckNetWork,
                                 GiftModuleListener listener, BackpackListener backpackListener);

    void setGoldCoins(final String userId, final String tooken, final int newCoinAmount);

    int get();
    void release();
}
