// Stand-in for Fresco's SimpleDraweeView (the served Fresco needs native libraries; this stand-in hands
// images to Glide): an ImageView that shows what its controller loads.
package com.facebook.drawee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.interfaces.DraweeController;

public class SimpleDraweeView extends ImageView {
    private DraweeController controller;

    public SimpleDraweeView(Context context) {
        super(context);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DraweeController getController() {
        return controller;
    }

    public void setController(DraweeController controller) {
        this.controller = controller;
        if (controller instanceof PipelineDraweeController) {
            ((PipelineDraweeController) controller).attach(this);
        }
    }

    /** Shows the picture at the URI; an empty one clears the view. */
    public void setImageURI(String uri) {
        controller = null;
        if (uri == null || uri.isEmpty()) {
            setImageDrawable(null);
        } else {
            com.bumptech.glide.Glide.with(this).load(uri).into(this);
        }
    }
}
