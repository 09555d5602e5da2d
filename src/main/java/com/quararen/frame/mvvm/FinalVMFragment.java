package com.quararen.frame.mvvm;

import androidx.annotation.CallSuper;
import androidx.lifecycle.ViewModelProvider;

import com.quararen.frame.FinalFragment;
import com.quararen.frame.mvvm.architecture.BaseViewModel;

/**
 * Fragment with a view model of the class its subclass names for M, made from the arguments in
 * onFragmentCreateStart and observed through observeLiveData. viewModel stays null when no class
 * is named.
 */
public abstract class FinalVMFragment<M extends BaseViewModel> extends FinalFragment {

    protected M viewModel;

    @SuppressWarnings("unchecked")
    @CallSuper
    @Override
    protected void onFragmentCreateStart() {
        super.onFragmentCreateStart();
        Class<M> cls = (Class<M>) VMTypeUtil.getTypeArgument(getClass(), FinalVMFragment.class, 0);
        if (cls != null) {
            viewModel = new ViewModelProvider(this, new VMFactory(requireActivity().getApplication(), getArguments())).get(cls);
        }
        observeLiveData();
    }

    protected abstract void observeLiveData();
}
