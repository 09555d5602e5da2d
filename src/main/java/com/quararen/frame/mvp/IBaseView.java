package com.quararen.frame.mvp;

import com.quararen.frame.IActivityHandler;

/**
 * <p> ui 构件的基础接口 </p>
 */
public interface IBaseView {

    /**
     * 获取 presenter
     */
    IBasePresenter getPresenter();

    /**
     * 获取 uibase handler
     */
    IActivityHandler getActivityHandler();

}
