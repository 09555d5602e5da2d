// Stand-in for the Walle channel reader (not served here). The channel is written into the signing block
// of a release APK by the packaging step; this build packs none, so there is no channel.
package com.meituan.android.walle;

import android.content.Context;

public final class WalleChannelReader {

    public static String getChannel(Context context) {
        return null;
    }

    public static String getChannel(Context context, String defaultChannel) {
        String channel = getChannel(context);
        return channel == null ? defaultChannel : channel;
    }
}
