// Stand-in for the SVGA player library's SVGADynamicEntity (not served here): texts and images to put
// into named slots of an animation. This stand-in only keeps them; nothing is drawn.
package com.opensource.svgaplayer;

import android.graphics.Bitmap;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.util.HashMap;
import java.util.Map;

public class SVGADynamicEntity {
    final Map<String, Object> texts = new HashMap<>();
    final Map<String, Object> images = new HashMap<>();

    public void setDynamicText(String text, TextPaint textPaint, String forKey) {
        texts.put(forKey, text);
    }

    public void setDynamicText(StaticLayout layoutText, String forKey) {
        texts.put(forKey, layoutText);
    }

    public void setDynamicImage(String url, String forKey) {
        images.put(forKey, url);
    }

    public void setDynamicImage(Bitmap bitmap, String forKey) {
        images.put(forKey, bitmap);
    }
}
