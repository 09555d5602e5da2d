// Stand-in for Tencent LiteAV's TXLiveBase (not usable here: the SDK is native code and a client of
// Tencent's video cloud). The licence is accepted as given; nothing checks it here.
package com.tencent.rtmp;

import android.content.Context;

public class TXLiveBase {

    private static final TXLiveBase INSTANCE = new TXLiveBase();

    public static TXLiveBase getInstance() {
        return INSTANCE;
    }

    public void setLicence(Context context, String url, String key) {
    }
}
