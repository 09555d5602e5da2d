/*
 * Base fragment that mirrors BaseActivity. When creation starts, it sends the view model's toast
 * messages to ToastUtil and its loading flag to a LoadDialog that is created on first show. It
 * hides that dialog when the view is destroyed. Resume and pause report to MobclickAgent through
 * the Context saved in onAttach, and they resume or pause ImageLoader requests for this fragment.
 * Event-bus helpers work on the default EventBus and check isRegistered first, so repeated calls
 * do nothing.
 */
package com.galmeto.base;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.quararen.frame.mvvm.FinalVMFragment;
import com.quararen.frame.mvvm.architecture.BaseViewModel;
import com.quararen.imageloader.ImageLoader;
import com.quararen.toast.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFragment<M extends BaseViewModel> extends FinalVMFragment<M> {

    /**
     * Assigned in onAttach and used for analytics calls. It is null before the fragment is
     * attached.
     */
    protected Context mContext;
    private LoadDialog loadDialog = null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    /**
     * 隐藏加载对话框
     */
    protected void hideLoadDialog() {
        if (loadDialog != null && loadDialog.isShowing()) loadDialog.dismiss();
    }

    @Override
    protected void onFragmentCreateStart() {
        super.onFragmentCreateStart();
        if (viewModel != null) {
            // The fragment is the LifecycleOwner, so the observer is removed when the fragment is
            // destroyed.
            viewModel.getShowToastLiveData().observe(this, new Observer<String>() {
                @Override
                public void onChanged(@Nullable String s) {
                    // The host activity is passed as the toast context.
                    ToastUtil.show(getActivity(), s);
                }
            });
            /**
             * viewmodel loading配置直接设置dialog显示隐藏
             */
            viewModel.getShowLoadingLiveData().observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(@Nullable Boolean aBoolean) {
                    // True shows the dialog with null text; false dismisses it.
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
     * 显示加载对话框
     */
    protected void showLoadDialog(@Nullable String text) {
        // The dialog is bound to the host activity at first show and reused for later shows.
        if (loadDialog == null) loadDialog = new LoadDialog(getActivity());
        loadDialog.showOnce(text);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses the loading dialog together with the view, so it does not stay over a fragment
        // that has no view.
        hideLoadDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(mContext);
        // Resumes the image requests that onPause paused for this fragment.
        ImageLoader.resumeRequests(this);
    }

    protected void registEventBus(Object object) {
        // Registers only when not yet registered, because greenrobot EventBus throws if the same
        // subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(object)) EventBus.getDefault().register(object);
    }

    protected void unregisterEventBus(Object object) {
        // Unregisters only when registered, so calling this twice or before registering does
        // nothing.
        if (EventBus.getDefault().isRegistered(object)) EventBus.getDefault().unregister(object);
    }

    @Override
    public void onPause() {
        MobclickAgent.onPause(mContext);
        // Image requests stay paused while the fragment is not in the foreground.
        ImageLoader.pauseRequests(this);
        MobclickAgent.onPause(mContext);
        super.onPause();
    }

}
