package com.quararen.prouter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Routing over ARouter: init, a global hook run before each navigation, navigation by path or
 * Postcard (with a callback, or for a result), and providers by path.
 */
public class PRouter {

    /** Postcard extra taken off by PRouter: start the target for a result with this request code. */
    public static final String REQUEST_CODE = "prouter_request_code";
    /** Postcard extra taken off by PRouter: the activity options (a Bundle) to start the target with. */
    public static final String OPTIONS = "prouter_options";

    private static Interceptor interceptor;

    /** Sees each postcard before navigation; returns the postcard to go on, or null to stop. */
    public interface Interceptor {
        Postcard intercept(Postcard postcard);
    }

    public static void init(Application application, boolean debug) {
        if (debug) {
            ARouter.openLog();
            ARouter.openDebug();
        }
        ARouter.init(application);
        try {
            for (IRouteGroup group : RouteTable.groups(PRouter.class.getClassLoader())) {
                ARouter.getInstance().addRouteGroup(group);
            }
        } catch (Exception e) {
            throw new IllegalStateException("Routes could not be read", e);
        }
    }

    public static void setInterceptor(Interceptor hook) {
        interceptor = hook;
    }

    public static void navigation(Context context, Postcard postcard, PRouterCallBack callBack) {
        if (interceptor != null && (postcard = interceptor.intercept(postcard)) == null) {
            return;
        }
        Bundle extras = postcard.getExtras();
        int requestCode = extras.getInt(REQUEST_CODE, -1);
        Bundle options = extras.getBundle(OPTIONS);
        extras.remove(REQUEST_CODE);
        extras.remove(OPTIONS);
        if (options != null) {
            postcard.withOptionsCompat(new ActivityOptionsCompat() {
                @Override
                public Bundle toBundle() {
                    return options;
                }
            });
        }
        NavCallback navCallback = callBack == null ? null : new NavCallback() {
            @Override
            public void onArrival(Postcard arrived) {
                callBack.onSuccess();
            }

            @Override
            public void onLost(Postcard lost) {
                callBack.onFail(PRouterCallBack.TYPE.LOST, "No route for " + lost.getPath());
            }

            @Override
            public void onInterrupt(Postcard interrupted) {
                callBack.onFail(PRouterCallBack.TYPE.INTERRUPT, "Navigation to " + interrupted.getPath() + " was interrupted");
            }
        };
        // The app has no interceptors, and ARouter's interceptor service is set up only from its
        // dex scan at init: skip the interceptor step.
        postcard.greenChannel();
        if (requestCode >= 0 && context instanceof Activity) {
            postcard.navigation((Activity) context, requestCode, navCallback);
        } else {
            postcard.navigation(context, navCallback);
        }
    }

    public static void navigateWithCallback(Context context, Postcard postcard, PRouterCallBack callBack) {
        navigation(context, postcard, callBack);
    }

    public static void navigate(Context context, Postcard postcard) {
        navigation(context, postcard, null);
    }

    public static void navigation(Context context, Postcard postcard) {
        navigation(context, postcard, null);
    }

    public static void open(Context context, Postcard postcard) {
        navigation(context, postcard, null);
    }

    public static void openPostcard(Context context, Postcard postcard) {
        navigation(context, postcard, null);
    }

    public static void navigate(Context context, String path) {
        navigation(context, ARouter.getInstance().build(path), null);
    }

    public static void open(Context context, String path) {
        navigate(context, path);
    }

    public static void openPath(Context context, String path) {
        navigate(context, path);
    }

    public static void openRoute(Context context, String path) {
        navigate(context, path);
    }

    public static void openUrl(Context context, String path) {
        navigate(context, path);
    }

    public static void navigateByPath(Context context, String path) {
        navigate(context, path);
    }

    public static void openForResult(Activity activity, String path, int requestCode) {
        navigation(activity, ARouter.getInstance().build(path).withInt(REQUEST_CODE, requestCode), null);
    }

    public static Object getProvider(String path) {
        return ARouter.getInstance().build(path).navigation();
    }

    public static Object getService(String path) {
        return getProvider(path);
    }
}
