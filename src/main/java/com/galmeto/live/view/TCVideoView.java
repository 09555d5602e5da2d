package com.galmeto.live.view;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * The room's video view (main stream, link-mic and PK windows) that the players and pushers
 * draw into.
 */
public class TCVideoView extends TXCloudVideoView {

    public TCVideoView(Context context) {
        super(context);
    }

    public TCVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
