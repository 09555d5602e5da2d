package com.galmeto.base;

/**
 * BaseActivity for screens without a view model (BaseActivity used raw, so none is made).
 */
@SuppressWarnings("rawtypes")
public abstract class SimpleBaseActivity extends BaseActivity {

    @Override
    protected void observeLiveData() {
    }
}
