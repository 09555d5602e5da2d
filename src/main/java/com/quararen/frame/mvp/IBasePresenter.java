package com.quararen.frame.mvp;

import com.quararen.frame.IActivityHandler;

/**
 * Contract between a presenter and its view: attachView binds the view, and detachView releases it
 * when the UI is destroyed.
 */
public interface IBasePresenter<V extends IBaseView> {
    /**
     * UI释放引用
     */
    void detachView();

    /**
     * 获取 ui 界面 处理对象
     */
    IActivityHandler getActivityHandler();

    /**
     * 绑定 ui 构件
     */
    void attachView(V view) ;
}
