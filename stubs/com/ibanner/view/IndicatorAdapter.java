// Stand-in for the banner library's IndicatorAdapter (com.ibanner; not served here): makes the
// indicator view of each banner page and marks the selected one.
package com.ibanner.view;

import android.view.View;
import android.view.ViewGroup;

public interface IndicatorAdapter {
    View createIndicatorView(int position, ViewGroup viewGroup);

    void updateSelection(int position, View select, View lastSelect);
}
