package com.quararen.frame.mvp;

import android.content.Intent;

import androidx.lifecycle.Lifecycle;

import com.quararen.frame.IActivityHandler;
import com.quararen.logger.LogUtil;

/**
 * <p> 最基础的 presenter </p>
 */
public abstract class FinalMvpPresenter<V extends IBaseView> implements IBasePresenter<V> {

    protected V view;


    /**
     * After this, isViewDetached is true and getActivityHandler falls back to an empty handler.
     */
    @Override
    public void detachView() {
        this.view = null;
    }

    /**
     * 获取 ui 构件的生命周期
     */
    protected Lifecycle getLifecycle() {
        return LifecycleUtil.getLifecycle(view);
    }


    @Override
    public IActivityHandler getActivityHandler() {
        // Returns an empty handler instead of null, so calls made before attach or after detach do
        // not throw.
        if (isViewDetached()) {
            LogUtil.error("you must call attach first or ui has finish");
            return new EmptyActivityHandlerImpl();
        }
        return view.getActivityHandler();

    }

    @Override
    public void attachView(V view) {
        this.view = view;
    }

    public boolean isViewDetached() {
        return view == null;
    }

    /**
     * 去检测 intent 是否合适
     */
    public abstract boolean checkIntent(Intent intent);

}
