package com.quararen.frame.mvp;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.quararen.frame.FinalFragment;
import com.quararen.frame.IActivityHandler;
import com.quararen.logger.LogUtil;

import java.lang.reflect.InvocationTargetException;

public abstract class FinalMvpFragment<P extends FinalMvpPresenter> extends FinalFragment implements IBaseView {

    protected P presenter;


    /**
     * 获取 presenter 实体类对象
     */
    protected P createPresenter() {
        // Same lazy reflective creation as the activity. Without a public no-arg constructor the
        // error is printed and null is returned.
        if (presenter == null) {
            Class cls = MvpTypeUtil.getPresenterClass(getClass());
            LogUtil.tag("createPresenter").log("cls:" + cls);
            if (cls != null) {
                try {
                    presenter = (P) cls.getConstructor().newInstance();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (java.lang.InstantiationException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (Fragment.InstantiationException e) {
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
     * Attaches the view at once, unlike the activity's setPresenter.
     */
    public void setPresenter(P presenter) {
        assignPresenter(presenter, true);
    }

    public void assignPresenter(P presenter, boolean needAttachView) {
        this.presenter = presenter;
        if (needAttachView && presenter != null) {
            presenter.attachView(this);
        }
    }


    /**
     * The bundle is wrapped in a fresh Intent, so the presenter checks only these extras. The
     * checkIntent result is ignored here, and the view is attached either way.
     */
    @Override
    protected void initData(Bundle bundle) {
        presenter = createPresenter();
        if (presenter != null) {
            if (bundle != null) {
                presenter.checkIntent(new Intent().putExtras(bundle));
            } else {
                presenter.checkIntent(new Intent());
            }
            presenter.attachView(this);
        }
    }

    @Override
    public void onDestroy() {
        // Detach before super, so the presenter stops referring to this fragment.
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
