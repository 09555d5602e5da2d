/*
 * Exposes the liver id that the live room publishes through LiveStateManager to other modules,
 * under a route path; init needs no setup.
 */
package com.galmeto.live.room;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.galmeto.base.bridge.ILiveStateProvider;
import com.galmeto.base.utils.LiveStateManager;

@Route(path = "/liveroom/LIVE_STATE")
public class LiveStateProviderImpl implements ILiveStateProvider {
    @Override
    public String getCurrentLiverId() {
        return LiveStateManager.getLiverId();
    }

    @Override
    public void init(Context context) {
    }
}
