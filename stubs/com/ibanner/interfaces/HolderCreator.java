// Stand-in for the banner library's holder creator (com.ibanner; not served here): gives the Banner a
// new ViewPagerHolder for each page.
package com.ibanner.interfaces;

public interface HolderCreator {
    ViewPagerHolder createViewHolder();
}
