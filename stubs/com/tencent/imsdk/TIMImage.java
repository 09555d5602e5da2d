/* Stand-in for the Tencent IM SDK's TIMImage (not served here): one size of a sent image, downloadable to a file. */
package com.tencent.imsdk;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

public class TIMImage {
    String url = "";
    TIMImageType imageType = TIMImageType.Original;
    long width;
    long height;

    public String getUrl() {
        return url;
    }

    public TIMImageType getType() {
        return imageType;
    }

    public long getWidth() {
        return width;
    }

    public long getHeight() {
        return height;
    }

    public void getImage(String path, TIMCallBack cb) {
        getImage(path, null, cb);
    }

    /**
     * The progress callback is never called in this stub, unlike the SDK, which reports download
     * progress through it.
     */
    public void getImage(String path, TIMValueCallBack<ProgressInfo> progress, TIMCallBack cb) {
        TIMBackend.async(() -> {
            try (InputStream in = new URL(url).openStream(); FileOutputStream out = new FileOutputStream(path)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            }
            return null;
        }, cb);
    }
}
