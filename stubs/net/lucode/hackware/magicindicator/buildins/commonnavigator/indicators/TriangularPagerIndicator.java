// Stand-in for the MagicIndicator library's TriangularPagerIndicator (not served here): a thin line along
// the bottom of the navigator with a small triangle rising from it under the current title; the
// triangle slides to the next title as the pager scrolls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

public class TriangularPagerIndicator extends View implements IPagerIndicator {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private List<PositionData> mPositionDataList;
    private final float mLineHeight;
    private final float mTriangleWidth;
    private final float mTriangleHeight;
    private float mAnchorX;

    /**
     * Sizes are fixed here; the library also has setters for them, plus a y offset and a reversed
     * form.
     */
    public TriangularPagerIndicator(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        mLineHeight = 3 * density;
        mTriangleWidth = 14 * density;
        mTriangleHeight = 8 * density;
    }

    public void setLineColor(int lineColor) {
        mPaint.setColor(lineColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float bottom = getHeight();
        canvas.drawRect(0, bottom - mLineHeight, getWidth(), bottom, mPaint);
        mPath.reset();
        mPath.moveTo(mAnchorX - mTriangleWidth / 2, bottom - mLineHeight);
        mPath.lineTo(mAnchorX, bottom - mLineHeight - mTriangleHeight);
        mPath.lineTo(mAnchorX + mTriangleWidth / 2, bottom - mLineHeight);
        mPath.close();
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mPositionDataList == null || mPositionDataList.isEmpty()) return;
        int last = mPositionDataList.size() - 1;
        // Out-of-range positions clamp to the end titles here; the library imitates titles beyond
        // the ends.
        float current = mPositionDataList.get(Math.max(0, Math.min(position, last))).horizontalCenter();
        float next = mPositionDataList.get(Math.max(0, Math.min(position + 1, last))).horizontalCenter();
        mAnchorX = current + (next - current) * positionOffset;
        invalidate();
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
}
