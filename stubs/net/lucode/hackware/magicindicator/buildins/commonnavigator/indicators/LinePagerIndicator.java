// Stand-in for the MagicIndicator library's LinePagerIndicator (not served here): a rounded line at the
// bottom of the navigator under the current title, sliding to the next title as the pager scrolls.
// Its width is the whole title (MODE_MATCH_EDGE), the title's text (MODE_WRAP_CONTENT) or lineWidth
// centred on the title (MODE_EXACTLY).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.Arrays;
import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;
    public static final int MODE_EXACTLY = 2;

    private static final ArgbEvaluator EVALUATOR = new ArgbEvaluator();

    private int mMode = MODE_MATCH_EDGE;
    private float mLineHeight;
    private float mLineWidth;
    private float mYOffset;
    private float mRoundRadius;
    private List<Integer> mColors;
    private List<PositionData> mPositionDataList;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mLineRect = new RectF();

    public LinePagerIndicator(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        mLineHeight = 3 * density;
        mLineWidth = 10 * density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(mLineRect, mRoundRadius, mRoundRadius, mPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mPositionDataList == null || mPositionDataList.isEmpty()) return;
        if (mColors != null && !mColors.isEmpty()) {
            int color = mColors.get(Math.abs(position) % mColors.size());
            int next = mColors.get(Math.abs(position + 1) % mColors.size());
            mPaint.setColor((Integer) EVALUATOR.evaluate(positionOffset, color, next));
        }
        PositionData current = dataAt(position);
        PositionData next = dataAt(position + 1);
        // Both ends move linearly here; the library runs the left and right ends through start and
        // end interpolators, which are linear by default.
        float left = leftOf(current) + (leftOf(next) - leftOf(current)) * positionOffset;
        float right = rightOf(current) + (rightOf(next) - rightOf(current)) * positionOffset;
        mLineRect.set(left, getHeight() - mLineHeight - mYOffset, right, getHeight() - mYOffset);
        invalidate();
    }

    /**
     * Out-of-range indexes clamp to the first or last title here; the library instead imitates a
     * title shifted by whole title widths beyond the ends.
     */
    private PositionData dataAt(int index) {
        return mPositionDataList.get(Math.max(0, Math.min(index, mPositionDataList.size() - 1)));
    }

    private float leftOf(PositionData d) {
        if (mMode == MODE_WRAP_CONTENT) return d.mContentLeft;
        if (mMode == MODE_EXACTLY) return d.horizontalCenter() - mLineWidth / 2;
        return d.mLeft;
    }

    private float rightOf(PositionData d) {
        if (mMode == MODE_WRAP_CONTENT) return d.mContentRight;
        if (mMode == MODE_EXACTLY) return d.horizontalCenter() + mLineWidth / 2;
        return d.mRight;
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        mPositionDataList = dataList;
    }

    public int getMode() {
        return mMode;
    }

    /**
     * Unknown modes are stored here and drawn as MODE_MATCH_EDGE; the library throws
     * IllegalArgumentException for any mode but its three.
     */
    public void setMode(int mode) {
        mMode = mode;
    }

    public float getLineHeight() {
        return mLineHeight;
    }

    public void setLineHeight(float lineHeight) {
        mLineHeight = lineHeight;
    }

    public float getLineWidth() {
        return mLineWidth;
    }

    public void setLineWidth(float lineWidth) {
        mLineWidth = lineWidth;
    }

    public float getYOffset() {
        return mYOffset;
    }

    public void setYOffset(float yOffset) {
        mYOffset = yOffset;
    }

    public float getRoundRadius() {
        return mRoundRadius;
    }

    public void setRoundRadius(float roundRadius) {
        mRoundRadius = roundRadius;
    }

    public void setColors(Integer... colors) {
        mColors = Arrays.asList(colors);
        mPaint.setColor(colors[0]);
    }
}
