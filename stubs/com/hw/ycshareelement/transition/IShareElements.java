// Stand-in for the YcShareElement library's IShareElements (not served here): an activity or fragment
// that names its shared elements for a transition.
package com.hw.ycshareelement.transition;

public interface IShareElements {
    ShareElementInfo[] getShareElements();
}
