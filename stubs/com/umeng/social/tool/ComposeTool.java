// Stand-in for ComposeTool of the Umeng social tools (not served here). Its field e is the typeface
// the online-count label is drawn with; the stand-in keeps the system default typeface.
package com.umeng.social.tool;

import android.graphics.Typeface;

public class ComposeTool {

    public static Typeface e = Typeface.DEFAULT;
}
