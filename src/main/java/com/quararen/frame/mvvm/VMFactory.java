package com.quararen.frame.mvvm;

import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/**
 * Makes a screen's view model with its (Application, Bundle) constructor, or else its
 * (Application) one; the bundle is the intent extras or the fragment arguments.
 */
class VMFactory implements ViewModelProvider.Factory {

    private final Application application;
    private final Bundle bundle;

    VMFactory(Application application, Bundle bundle) {
        this.application = application;
        this.bundle = bundle;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        try {
            try {
                return modelClass.getConstructor(Application.class, Bundle.class).newInstance(application, bundle);
            } catch (NoSuchMethodException e) {
                return modelClass.getConstructor(Application.class).newInstance(application);
            }
        } catch (Exception e) {
            throw new RuntimeException("Cannot create an instance of " + modelClass, e);
        }
    }
}
