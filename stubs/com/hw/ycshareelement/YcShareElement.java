// Stand-in for the YcShareElement library (not served here), a plain one: no transition animation is
// run. What it keeps is the hand-back of the shared elements: finishAfterTransition puts the finishing
// activity's elements into its result, and onActivityReenter gives them to the caller's listener.
package com.hw.ycshareelement;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.hw.ycshareelement.transition.IShareElements;
import com.hw.ycshareelement.transition.ShareElementInfo;

public class YcShareElement {
    private static final String KEY_SHARE_ELEMENTS = "ycshareelement.infos";

    public interface OnShareElementsReenter {
        void onReenter(ShareElementInfo[] infos);
    }

    public static void enableContentTransition(Application application) {
    }

    public static void setEnterTransitions(Activity activity, IShareElements shareElements) {
    }

    public static void postStartTransition(Activity activity) {
    }

    public static Bundle buildOptionsBundle(Activity activity, IShareElements shareElements) {
        return new Bundle();
    }

    public static void finishAfterTransition(Activity activity, IShareElements shareElements) {
        ShareElementInfo[] infos = shareElements.getShareElements();
        if (infos == null) return;
        Intent data = new Intent();
        data.putExtra(KEY_SHARE_ELEMENTS, infos);
        activity.setResult(Activity.RESULT_OK, data);
    }

    public static void onActivityReenter(Activity activity, int resultCode, Intent data, OnShareElementsReenter listener) {
        if (data == null) return;
        data.setExtrasClassLoader(activity.getClassLoader());
        Parcelable[] parcelables = data.getParcelableArrayExtra(KEY_SHARE_ELEMENTS);
        if (parcelables == null || parcelables.length == 0) return;
        ShareElementInfo[] infos = new ShareElementInfo[parcelables.length];
        for (int i = 0; i < parcelables.length; i++) infos[i] = (ShareElementInfo) parcelables[i];
        listener.onReenter(infos);
    }
}
