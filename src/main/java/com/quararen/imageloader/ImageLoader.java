package com.quararen.imageloader;

import android.app.Application;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.quararen.imageloader.config.SimpleConfig;

/**
 * Image loading over Glide. with(...) starts a load tied to the lifecycle of the context,
 * fragment or view it is given.
 */
public class ImageLoader {

    public static SimpleConfig.ConfigBuilder with(Context context) {
        return new SimpleConfig.ConfigBuilder(Glide.with(context));
    }

    public static SimpleConfig.ConfigBuilder with(Fragment fragment) {
        return new SimpleConfig.ConfigBuilder(Glide.with(fragment));
    }

    public static SimpleConfig.ConfigBuilder with(View view) {
        return new SimpleConfig.ConfigBuilder(Glide.with(view));
    }

    /**
     * Sets Glide up at app start (it then follows the app's memory callbacks).
     */
    public static void init(Application application) {
        Glide.get(application);
    }

    /**
     * Pauses the fragment's loads while it is not shown.
     */
    public static void pauseRequests(Fragment fragment) {
        Glide.with(fragment).pauseRequests();
    }

    /**
     * Resumes the fragment's paused loads.
     */
    public static void resumeRequests(Fragment fragment) {
        Glide.with(fragment).resumeRequests();
    }
}
