package com.galmeto.base.bridge;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Service keys of the gift module.
 */
public interface ITSProvider extends IProvider {
    String getTL();

    String getTF();

    String getTB();

    String getTX();
}
