// Stand-in for the Facebook Android SDK's Sharer (not usable here).
package com.facebook.share;

public interface Sharer {

    final class Result {
    }
}
