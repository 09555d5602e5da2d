// Stand-in for the VerticalViewPager library (fr.castorflex; not served here): an androidx ViewPager
// that pages vertically. Pages are moved from the horizontal strip to a vertical one by a page
// transform (a transformer set by the caller runs after it), and touches are turned by swapping x and y
// so a vertical drag pages.
package fr.castorflex.android.verticalviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setPageTransformer(false, null);
    }

    @Override
    public void setPageTransformer(boolean reverseDrawingOrder, final PageTransformer transformer, int pageLayerType) {
        super.setPageTransformer(reverseDrawingOrder, new PageTransformer() {
            @Override
            public void transformPage(@NonNull View page, float position) {
                page.setTranslationX(page.getWidth() * -position);
                page.setTranslationY(position * page.getHeight());
                if (transformer != null) transformer.transformPage(page, position);
            }
        }, pageLayerType);
    }

    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        if (width == 0 || height == 0) return ev;
        ev.setLocation((ev.getY() / height) * width, (ev.getX() / width) * height);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(swapXY(ev));
        swapXY(ev);
        return handled;
    }
}
