/* Stand-in for the Tencent IM SDK's TIMFriend (not served here): one entry of the friend list. */
package com.tencent.imsdk.friendship;

public class TIMFriend {
    private final String identifier;

    public TIMFriend(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }
}
