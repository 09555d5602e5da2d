// Stand-in for the Tingyun APM agent's NBSBitmapFactoryInstrumentation (not served here): the agent's
// timed wrapper of BitmapFactory; here it just decodes.
package com.networkbench.agent.impl.instrumentation;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public class NBSBitmapFactoryInstrumentation {

    public static Bitmap decodeStream(InputStream stream) {
        return BitmapFactory.decodeStream(stream);
    }
}
