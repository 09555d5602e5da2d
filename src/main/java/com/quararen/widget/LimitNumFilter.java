/*
 * An InputFilter that lets a text field hold only whole numbers up to maxValue. It rejects an edit
 * that breaks the limits by returning an empty replacement and tells an optional listener which
 * bound was hit. filter runs two checks in turn: first a range check on the field's text before
 * the edit, then a check of the text as it would be after the edit.
 */
package com.quararen.widget;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

public class LimitNumFilter implements InputFilter {
    private OnLimitChangeListener listener;
    private boolean enabled = true;
    private long minValue = 0;//最小的限定值
    private long maxValue = 0;//最大的限定值

    public LimitNumFilter(long min, long max) {
        this.minValue = min;
        this.maxValue = max;
    }


    public void setOnLimitChangeListener(OnLimitChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            if (enabled) {    //限定在最小值与最大值之间
                String destInput;
                long inputValue;    //当前输入值
                // For a deletion, only the text before the deletion point is parsed; for any other
                // edit, the whole current text is parsed, without the new input. An empty field
                // throws on parsing and so falls through to the second check.
                if (dend > dstart && TextUtils.isEmpty(source))
                    destInput = dest.subSequence(0, dstart).toString();  //当前输入框已经有的字符串
                else
                    destInput = dest.toString();  //当前输入框已经有的字符串

                inputValue = Long.parseLong(destInput);
                if (inputValue < minValue) {
                    if (null != this.listener) {
                        this.listener.onMinReached(this.minValue);
                    }

                    return "";
                } else if (inputValue > maxValue) {
                    if (null != this.listener) {
                        this.listener.onMaxReached(this.maxValue);
                    }
                    return "";
                }
            }
        } catch (Exception e) {
            // 解析失败时继续按正整数校验
        }
        // Example with max 100: typing "9" after "50" gives "509", which is above 100, so
        // onMaxReached(100) fires and the "9" is dropped. Typing "0" into an empty field gives 0,
        // which is below the fixed floor of 1. A deletion has an empty source, so returning ""
        // still lets it happen.
        try {    //只能输入正整数
            String destInput;
            long inputValue;    //当前输入值
            // Typed text is checked at its real position, replacing dstart..dend.
            if (dend > dstart && TextUtils.isEmpty(source))
                destInput = dest.subSequence(0, dstart).toString();  //当前输入框已经有的字符串
            else
                destInput = dest.subSequence(0, dstart).toString() + source.subSequence(start, end).toString()
                        + dest.subSequence(dend, dest.length()).toString();  //输入后的字符串
            inputValue = Long.parseLong(destInput);

            if (inputValue < 1) {//假设不允许出现0
                if (null != this.listener) {
                    this.listener.onMinReached(1);
                }

                return "";
            } else if (inputValue > maxValue) {
                // Reported, and the input is rejected, so the field stays within maxValue.
                if (null != this.listener) {
                    this.listener.onMaxReached(this.maxValue);
                }
                return "";
            }
            return source;
        } catch (Exception e) {
            // Non-digit text and numbers too long for a long fail to parse and land here, so
            // inserting them is dropped.
            return "";
        }
    }

    public interface OnLimitChangeListener {

        void onMaxReached(long maxValue);

        void onMinReached(long minValue);


    }
}
