/*
 * Base activity that connects a view model's toast and loading LiveData to the screen, and
 * forwards theme, permission, event-bus and lifecycle-binding calls to an ActivityProxyImpl. The
 * proxy is created when activity creation starts, and the start, resume, pause and destroy
 * callbacks are passed on to it. Resume and pause are also reported to MobclickAgent, and destroy
 * clears Glide's memory cache. The loading dialog is created on first show and reused after that,
 * and preDestroy dismisses it.
 */
package com.galmeto.base;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;

import com.bumptech.glide.Glide;
import com.quararen.frame.mvvm.FinalVMActivity;
import com.quararen.frame.mvvm.architecture.BaseViewModel;
import com.quararen.logger.LogUtil;
import com.quararen.permission.PermissionHelper;
import com.quararen.toast.ToastUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 所有后续Activity的基类
 * 主要处理了一些事件的分发，里边的逻辑也主要越简单化越好
 */
public abstract class BaseActivity<M extends BaseViewModel> extends FinalVMActivity<M> implements IActivityProxy {

    /**
     * Set in onActivityCreateStart. Every delegating method below uses it without a null check, so
     * none of them may run before creation starts.
     */
    private ActivityProxyImpl activityProxy = null;
    /**
     * Stays null until the first showLoadDialog call and is reused after that.
     */
    private LoadDialog loadDialog = null;

    @Override
    protected int requestNavigationIcon() {
        return R.drawable.btn_back_black;
    }

    @Override
    protected Drawable requestToolBarBackground() {
        // Resolves the drawable from requestToolBarBackgroundRes, so a subclass changes the
        // background by overriding that id rather than this method.
        return ContextCompat.getDrawable(this, requestToolBarBackgroundRes());
    }

    /**
     * 导航藍資源,子类重写，修改
     */
    protected int requestToolBarBackgroundRes() {
        return R.drawable.base_shape_toolbar_bg;
    }

    @Override
    protected boolean checkData(Bundle savedInstanceState) {
        // Returns true, so no incoming saved state or arguments are rejected at this level.
        return true;
    }

    @Override
    protected void initView(View rootView) {

    }

    @Override
    protected void onActivityCreateStart() {
        // Built before the parent's creation steps so the proxy exists before any later lifecycle
        // callback forwards to it.
        activityProxy = new ActivityProxyImpl(BaseActivity.this);
        super.onActivityCreateStart();
        LogUtil.info("onCreate--> " + BaseActivity.class.getName());
        // Without a view model no observers are attached, so its toast and loading events are
        // never shown.
        if (viewModel != null) {
            // The activity is the LifecycleOwner, so messages are delivered only while it is
            // started, and the observer is removed when it is destroyed.
            viewModel.getShowToastLiveData().observe(BaseActivity.this, new Observer<String>() {
                @Override
                public void onChanged(@Nullable String s) {
                    ToastUtil.show(BaseActivity.this, s);
                }
            });

            /**
             * viewmodel loading配置直接设置dialog显示隐藏
             */
            viewModel.getShowLoadingLiveData().observe(BaseActivity.this, new Observer<Boolean>() {
                @Override
                public void onChanged(@Nullable Boolean aBoolean) {
                    // True shows the dialog with null text; false dismisses it if it is showing.
                    if (aBoolean) {
                        showLoadDialog(null);
                    } else {
                        hideLoadDialog();
                    }
                }
            });
        }
    }

    /**
     * 统一设置标题居中
     */
    @Override
    protected boolean isTitleCenter() {
        return true;
    }


    /**
     * 销毁前关闭加载对话框
     */
    @Override
    protected void preDestroy() {
        // Dismisses a dialog that is still showing, so it does not outlive the activity window.
        hideLoadDialog();
    }

    /**
     * 隐藏加载对话框
     */
    protected void hideLoadDialog() {
        if (loadDialog != null && loadDialog.isShowing()) loadDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        // The proxy is notified first, then Glide's memory cache is cleared, and only then does
        // the framework teardown run.
        activityProxy.onDestroy();
        // clearMemory empties Glide's application-wide memory cache, not just this screen's
        // images.
        Glide.get(getApplicationContext()).clearMemory();
        super.onDestroy();
    }

    /**
     * 改变主题
     */
    @Override
    public void changeTheme() {
        activityProxy.changeTheme();
    }

    /**
     * 动态权限帮组
     */
    @Override
    public PermissionHelper getPermissionHelper() {
        return activityProxy.getPermissionHelper();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MobclickAgent.onResume is paired with onPause below, so the analytics session matches
        // the time this screen is in the foreground.
        MobclickAgent.onResume(this);
        activityProxy.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        activityProxy.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        activityProxy.onStart();
    }


    /**
     * 显示加载对话框
     */
    protected void showLoadDialog(@Nullable String text) {
        // Bound to this activity on first use. Later calls reuse the same dialog.
        if (loadDialog == null) loadDialog = new LoadDialog(BaseActivity.this);
        // text may be null, as it is when the loading LiveData triggers the call.
        loadDialog.showOnce(text);
    }

    @Override
    public void registerEventBus(Object obj) {
        activityProxy.registerEventBus(obj);
    }

    @Override
    public void unregisterEventBus(Object obj) {
        activityProxy.unregisterEventBus(obj);
    }

    @Override
    public <T> LifecycleTransformer<T> bindUntilEvent(@NonNull Lifecycle.Event event) {
        return activityProxy.bindUntilEvent(event);
    }

}
