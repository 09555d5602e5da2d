/*
 * Hands out four EnvironmentConfig string constants through the ITSProvider interface. It is
 * registered with ARouter under a route path, so other modules can look it up by that path. init
 * does nothing.
 */
package com.galmeto.live.room;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.galmeto.base.bridge.ITSProvider;
import com.galmeto.base.env.EnvironmentConfig;

@Route(path = "/GiftTSData/GiftTSData")
public class TSProviderImpl implements ITSProvider {

    @Override
    public void init(Context context) {

    }

    @Override
    public String getTL() {
        return EnvironmentConfig.TL;
    }

    @Override
    public String getTF() {
        return EnvironmentConfig.TF;
    }

    @Override
    public String getTB() {
        return EnvironmentConfig.TB;
    }

    @Override
    public String getTX() {
        return EnvironmentConfig.TX;
    }
}
