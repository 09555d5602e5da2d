// Stand-in for the MagicIndicator library's IPagerNavigator (not served here): what a MagicIndicator
// shows, fed with its pager's scroll and selection events.
package net.lucode.hackware.magicindicator.abs;

public interface IPagerNavigator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
