// Stand-in for the banner library's ViewPagerHolder (com.ibanner; not served here): makes the view of
// one banner page and binds that page's data to it.
package com.ibanner.interfaces;

import android.content.Context;
import android.view.View;

public interface ViewPagerHolder<T> {
    View createView(Context context);

    void bindData(Context context, int position, T data);
}
