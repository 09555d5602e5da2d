// Stand-in for the MagicIndicator library's IPagerTitleView (not served here): one tab title of a
// CommonNavigator, told when it is selected and how far the pager has moved onto or off it.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /** leavePercent 0: fully this page, 1: fully left. */
    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    /** enterPercent 0: not shown, 1: fully this page. */
    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
