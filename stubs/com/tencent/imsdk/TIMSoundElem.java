/* Stand-in for the Tencent IM SDK's TIMSoundElem (not served here): voice element: a local recording when sent, a served file when received. */
package com.tencent.imsdk;

import org.json.JSONObject;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Voice element: prepare uploads path when url is empty, and getSoundToFile copies the url's bytes
 * to toPath via TIMBackend.async, reporting to cb.
 */
public class TIMSoundElem extends TIMElem {
    private String path = "";
    private String url = "";
    private long duration;

    public TIMSoundElem() {
        type = TIMElemType.Sound;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void getSoundToFile(String toPath, TIMCallBack cb) {
        TIMBackend.async(() -> {
            try (InputStream in = new URL(url).openStream(); FileOutputStream out = new FileOutputStream(toPath)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            }
            return null;
        }, cb);
    }

    @Override
    void prepare() throws Exception {
        if (url.isEmpty() && path != null && !path.isEmpty()) url = TIMBackend.upload(path);
    }

    @Override
    JSONObject toJson() throws Exception {
        return super.toJson().put("url", url).put("duration", duration);
    }

    @Override
    void read(JSONObject o) {
        url = o.optString("url");
        duration = o.optLong("duration");
    }
}
