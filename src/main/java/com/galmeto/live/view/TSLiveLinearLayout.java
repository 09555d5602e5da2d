/*
 * Shows a whole number as a row of TsLiveNumberView digits with dot dividers, and animates it to a
 * target value digit by digit. setNumber rebuilds the row from the starting value, pads the front
 * with blank digit views when the target is longer, and queues the target's digits. It also
 * inserts a divider every three digits from the right. startScrollAnimation then takes one queued
 * digit every 200 ms and scrolls the matching view, moving from right to left.
 */
package com.galmeto.live.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.quararen.logger.LogUtil;
import com.quararen.ut.MainThreadHelper;
import com.galmeto.base.utils.ScreenUtils;
import com.galmeto.live.R;

import java.util.ArrayList;
import java.util.List;

public class TSLiveLinearLayout extends LinearLayout {
    Context context;
    public TSLiveLinearLayout(Context context) {
        super(context);
        initContext(context);
    }



    public TSLiveLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initContext(context);
    }

    public TSLiveLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initContext(context);
    }

    /**
     * Builds a 4 by 20 dp dot image that setNumber places between digit groups.
     */
    private ImageView createDividerView() {
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.mipmap.ts_pot);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ScreenUtils.dip2px(context, 4),
                ScreenUtils.dip2px(context, 20));
        imageView.setLayoutParams(layoutParams);
        return imageView;
    }

    private void initContext(Context context) {
        this.context = context;
    }

    /**
     * Target digits in reading order. startScrollAnimation takes from the end, so the rightmost
     * digit moves first.
     */
    List<Integer> pendingDigits = new ArrayList<>();
    /**
     * One past the child index of the next view to scroll. It starts at the child count once
     * dividers are added, and moves left.
     */
    int scrollIndex;

    /**
     * Stops when the queue is empty, the index has gone negative, or the view is not shown. Once
     * stopped, only a new setNumber call starts the chain again.
     */
    private void startScrollAnimation() {
        if (pendingDigits.isEmpty() || scrollIndex < 0 || !isShown()) {
            return;
        }
        Integer digit = pendingDigits.remove(pendingDigits.size() - 1);
        View view = getChildAt(--scrollIndex);
        // At most one divider is skipped, which is enough because dividers never sit next to each
        // other.
        if (!(view instanceof TsLiveNumberView)) {
            view = getChildAt(--scrollIndex);
        }
        TsLiveNumberView ts = (TsLiveNumberView) view;
        // getChildAt returns null for an out-of-range index, such as -1.
        if (null != ts) {
            ts.scrollToNumber(digit);
        }

        LogUtil.info("startScrollAni 数字view在父布局中的index，要规避小数点--->" + scrollIndex);
        MainThreadHelper.postDelayed(new Runnable() {
            @Override
            public void run() {
                startScrollAnimation();
            }
        }, 200);
    }

    /**
     * Resets and then destroys each digit view; the instanceof check leaves dividers alone.
     */
    public void destroyNumberViews() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof TsLiveNumberView) {
                TsLiveNumberView ts = (TsLiveNumberView) getChildAt(i);
                ts.reset();
                ts.destroy();
                LogUtil.info("destroy GiftNumberView1");
            }
        }
    }


    /**
     * Only resets the digit views, so they remain in the row and can be used again.
     */
    public void stopNumberViews() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof TsLiveNumberView) {
                TsLiveNumberView ts = (TsLiveNumberView) getChildAt(i);
                ts.reset();
            }
        }
    }

    /**
     * Only the part before the first dot of each value is kept; for example, 12.5 becomes 12.
     * Every remaining character must be a digit, or Integer.valueOf throws NumberFormatException.
     */
    public void setNumber(String realNum, String number) {
        if (TextUtils.isEmpty(realNum) || TextUtils.isEmpty(number)) {
            return;
        }
        if (realNum.contains("."))
            realNum = realNum.split("\\.")[0];
        if (number.contains("."))
            number = number.split("\\.")[0];

        if (number.length() > 12) {
            LogUtil.info("不支持超过12位的数字");
            number = number.substring(0, 9);
        }
        this.removeAllViews();
        pendingDigits.clear();
        String[] bottomDigits = String.valueOf(number).split("");
        String[] topDigits = String.valueOf(realNum).split("");
        LogUtil.info("setNumber--->" + bottomDigits.toString());
        for (int i = 0; i < topDigits.length; i++) {
            String topDigit = topDigits[i];
            // The empty-string check skips any empty piece that split("") produces, so only real
            // digits become views or queued values.
            if (!topDigit.isEmpty()) {
                int top = Integer.valueOf(topDigit);
                TsLiveNumberView giftNumberView = new TsLiveNumberView(context, top);
                addView(giftNumberView);
            }
        }
        // For example, going from 123 to 1500 adds one blank view in front. When the target is
        // shorter, no padding is added and only the rightmost views are scrolled.
        int lenDiff = number.length() - realNum.length();
        for (int i = 0; i < lenDiff; i++) {
            TsLiveNumberView giftNumberView = new TsLiveNumberView(context);
            addView(giftNumberView, 0);
        }
        for (int i = 0; i < bottomDigits.length; i++) {
            String bottomDigit = bottomDigits[i];
            if (!bottomDigit.isEmpty()) {
                pendingDigits.add(Integer.valueOf(bottomDigit));
            }
        }
        // For 123 to 1500, the four views get a divider at index 1 (blank, dot, 1, 2, 3) and
        // scrollIndex becomes 5. The steps then set 3 to 0, 2 to 0 and 1 to 5, skip the dot, and
        // set the blank view to 1.
        scrollIndex = getChildCount();
        if (scrollIndex > 3){
            addView(createDividerView(), scrollIndex - 3);
            ++scrollIndex;
        }
        // Each insertion shifts the digits to its right, so measuring from the updated scrollIndex
        // still places the dot three digits further left. For 8 digits the dots land at indices 5
        // and then 2.
        if (scrollIndex > 7){
            addView(createDividerView(), scrollIndex - 7);
            ++scrollIndex;
        }
        if (scrollIndex > 11){
            addView(createDividerView(), scrollIndex - 11);
            ++scrollIndex;
        }
        startScrollAnimation();//从list中取出单个数字，然后从下又上滚动
    }


}
