package com.quararen.share.umeng;

import android.app.Activity;
import android.os.Bundle;

/**
 * The screen WeChat returns to after a share or sign-in started from this app. WeChat's answer
 * needs WeChat's SDK, which UShareProcessor does not use (it hands shares to the WeChat app as
 * text), so there is no answer to read: the screen closes at once.
 */
public class WXRealEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
