// Stand-in for the MagicIndicator library's CommonNavigatorAdapter (not served here): supplies the
// CommonNavigator with its number of tabs, one title view per tab and the indicator (null for none).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

public abstract class CommonNavigatorAdapter {
    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    public abstract IPagerIndicator getIndicator(Context context);
}
