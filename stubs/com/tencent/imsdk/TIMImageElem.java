/* Stand-in for the Tencent IM SDK's TIMImageElem (not served here): image element: a local path when sent, the served sizes when received. */
package com.tencent.imsdk;

import android.graphics.BitmapFactory;

import org.json.JSONObject;

import java.util.ArrayList;

public class TIMImageElem extends TIMElem {
    private String path = "";
    /** 0 sends the original picture; this stand-in always keeps the original. */
    private int level = 1;
    private final ArrayList<TIMImage> images = new ArrayList<>();

    public TIMImageElem() {
        type = TIMElemType.Image;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public ArrayList<TIMImage> getImageList() {
        return images;
    }

    @Override
    void prepare() throws Exception {
        if (images.isEmpty() && path != null && !path.isEmpty()) {
            String url = TIMBackend.upload(path);
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, o);
            // Only Original and Thumb are built, both with the same uploaded URL and the source's
            // own size, whereas the SDK serves separate Original, Thumb and Large images of
            // different sizes.
            for (TIMImageType t : new TIMImageType[]{TIMImageType.Original, TIMImageType.Thumb}) {
                TIMImage image = new TIMImage();
                image.url = url;
                image.imageType = t;
                image.width = Math.max(o.outWidth, 0);
                image.height = Math.max(o.outHeight, 0);
                images.add(image);
            }
        }
    }

    @Override
    JSONObject toJson() throws Exception {
        JSONObject o = super.toJson();
        if (!images.isEmpty()) {
            TIMImage i = images.get(0);
            o.put("url", i.url).put("width", i.width).put("height", i.height);
        }
        return o;
    }

    @Override
    void read(JSONObject o) {
        for (TIMImageType t : new TIMImageType[]{TIMImageType.Original, TIMImageType.Thumb}) {
            TIMImage image = new TIMImage();
            image.url = o.optString("url");
            image.imageType = t;
            image.width = o.optLong("width");
            image.height = o.optLong("height");
            images.add(image);
        }
    }
}
