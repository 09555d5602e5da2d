package com.quararen.frame.mvvm;

import androidx.annotation.CallSuper;
import androidx.lifecycle.ViewModelProvider;

import com.quararen.frame.FinalActivity;
import com.quararen.frame.mvvm.architecture.BaseViewModel;

/**
 * Activity with a view model of the class its subclass names for M, made at the start of
 * onActivityCreateStart (kept across re-creation) and observed through observeLiveData.
 * viewModel stays null when no class is named.
 */
public abstract class FinalVMActivity<M extends BaseViewModel> extends FinalActivity {

    protected M viewModel;

    @SuppressWarnings("unchecked")
    @CallSuper
    @Override
    protected void onActivityCreateStart() {
        super.onActivityCreateStart();
        Class<M> cls = (Class<M>) VMTypeUtil.getTypeArgument(getClass(), FinalVMActivity.class, 0);
        if (cls != null) {
            viewModel = new ViewModelProvider(this, new VMFactory(getApplication(), getIntent().getExtras())).get(cls);
        }
        observeLiveData();
    }

    protected abstract void observeLiveData();
}
