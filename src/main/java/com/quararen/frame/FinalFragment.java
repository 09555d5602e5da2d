/*
 * Gives fragments a fixed order of hooks: onFragmentCreateStart during onCreate, then the layout
 * from requestLayoutId is inflated in onCreateView, and onViewCreated passes the arguments to
 * initData before initView and setViewData. The inflater and the root view are kept in fields for
 * subclasses, and the host activity is reached through getActivity.
 */
package com.quararen.frame;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Base of the fragments. onCreate runs onFragmentCreateStart; once the view from requestLayoutId
 * exists: initData(arguments) → initView → setViewData.
 */
public abstract class FinalFragment extends Fragment implements IActivityHandler {

    protected LayoutInflater mInflater;
    protected View mRootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onFragmentCreateStart();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mInflater = inflater;
        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself; container only supplies layout params.
        mRootView = inflater.inflate(requestLayoutId(), container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments is null when none were set, so initData must accept null.
        initData(getArguments());
        initView(view);
        setViewData(savedInstanceState);
    }

    /**
     * Null until onCreateView has run.
     */
    protected LayoutInflater getLayInflater() {
        return mInflater;
    }

    @CallSuper
    protected void onFragmentCreateStart() {
    }

    protected abstract int requestLayoutId();

    /**
     * Reads the fragment arguments; the view exists already.
     */
    protected abstract void initData(Bundle bundle);

    protected abstract void initView(View rootView);

    protected abstract void setViewData(Bundle savedInstanceState);

    /**
     * The activity's FragmentManager; null while detached.
     */
    public FragmentManager getSupportFM() {
        FragmentActivity activity = getActivity();
        return activity == null ? null : activity.getSupportFragmentManager();
    }

    @Override
    public Activity getActivityContext() {
        return getActivity();
    }
}
