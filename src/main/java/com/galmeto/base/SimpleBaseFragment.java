package com.galmeto.base;

/**
 * BaseFragment for fragments without a view model (BaseFragment used raw, so none is made).
 */
@SuppressWarnings("rawtypes")
public abstract class SimpleBaseFragment extends BaseFragment {

    @Override
    protected void observeLiveData() {
    }
}
