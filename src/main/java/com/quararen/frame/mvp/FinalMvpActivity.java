package com.quararen.frame.mvp;

import android.os.Bundle;

import androidx.annotation.CallSuper;

import com.quararen.frame.FinalActivity;
import com.quararen.frame.IActivityHandler;

import java.lang.reflect.InvocationTargetException;

/**
 * <p>最原始的 mvp activity，其他实际的 ui activity，需要继承这个</p>
 */
public abstract class FinalMvpActivity<P extends FinalMvpPresenter> extends FinalActivity implements IBaseView {


    protected P presenter;

    /**
     * Runs the presenter's intent check; with no presenter the check passes. A restored state
     * bundle is merged into the activity's intent, so the presenter sees saved values together
     * with the launch extras.
     */
    @Override
    protected boolean checkData(Bundle savedInstanceState) {
        presenter = createPresenter();
        if (presenter == null) {
            return true;
        }
        if (savedInstanceState != null) {
            return presenter.checkIntent(getIntent().putExtras(savedInstanceState));
        }
        return presenter.checkIntent(getIntent());
    }


    /**
     * 获取 presenter 实体类对象
     */
    protected P createPresenter() {
        // Reflection runs only once, and a presenter set earlier is reused. getConstructor needs a
        // public no-arg constructor. Any reflection failure is only printed and leaves presenter
        // null, so callers must handle null.
        if (presenter == null) {
            Class cls = MvpTypeUtil.getPresenterClass(getClass());
            if (cls != null) {
                try {
                    presenter = (P) cls.getConstructor().newInstance();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        }
        return presenter;
    }

    @Override
    public P getPresenter() {
        return presenter;
    }

    /**
     * Unlike the fragment, this does not attach the view; attaching happens in
     * onActivityCreateStart.
     */
    public void setPresenter(P presenter) {
        assignPresenter(presenter, false);
    }

    public void assignPresenter(P presenter, boolean needAttachView) {
        this.presenter = presenter;
        if (needAttachView && presenter != null) {
            presenter.attachView(this);
        }
    }

    @CallSuper
    @Override
    protected void onActivityCreateStart() {
        super.onActivityCreateStart();
        if (presenter != null) {
            presenter.attachView(this);
        }
    }


    @CallSuper
    @Override
    protected void onDestroy() {
        // Detach before super, so the presenter drops its reference to this activity as teardown
        // starts.
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroy();
    }

    @Override
    public IActivityHandler getActivityHandler() {
        return this;
    }
}
