package com.galmeto.base.bridge;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * The live room's current liver id, for other modules.
 */
public interface ILiveStateProvider extends IProvider {
    String getCurrentLiverId();
}
