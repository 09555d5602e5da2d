/* Stand-in for the Tencent IM SDK's TIMUserStatusListener (not served here): listener of the login state. */
package com.tencent.imsdk;

public interface TIMUserStatusListener {
    void onForceOffline();

    void onUserSigExpired();
}
