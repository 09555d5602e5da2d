/*
 * Static helpers that screens call directly; every member is static, and the only mutable state is
 * the timestamp behind the click guard, which all callers share. The locale helpers read the
 * default Locale on each call, so they follow a language change without caching anything. The
 * number and time formatters are pure: numformat and numformat2 both end in scale, and formatTime
 * and formateTime all route into secToTime. The keyboard, network and install helpers each fetch a
 * system service or the package manager for a single call.
 */
package com.galmeto.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Chronometer;
import android.widget.EditText;

import com.galmeto.base.R;
import com.quararen.ut.AppCache;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;

/**
 * Small helpers shared by the screens: click guard, locale, level badges, number and time
 * formats, soft keyboard, network.
 */
public class Utility {

    /**
     * Minimum gap, in ms, between two clicks that are let through.
     */
    private static final long CLICK_INTERVAL = 500;
    /**
     * Time of the last allowed click on the elapsedRealtime clock; it starts at 0, so the first
     * call passes once the device has been up longer than CLICK_INTERVAL.
     */
    private static long lastClickTime;

    /**
     * True when the click may go ahead: at least CLICK_INTERVAL ms since the last allowed one.
     */
    public static synchronized boolean isFastDoubleClick() {
        // elapsedRealtime is monotonic, so changing the wall clock can neither block nor release
        // clicks.
        long now = SystemClock.elapsedRealtime();
        // Rejected clicks do not move lastClickTime, so the window counts from the last allowed
        // click: clicks at 1000, 1300 and 1600 ms give true, false, true, because 1600 - 1000 =
        // 600 is not below 500.
        if (now - lastClickTime < CLICK_INTERVAL) return false;
        lastClickTime = now;
        return true;
    }

    /** Traditional Chinese locale (Taiwan, Hong Kong, Macau or Hant script). */
    public static boolean isFantizi() {
        Locale locale = Locale.getDefault();
        // A non-Chinese language returns false before the region is read, so English with a Taiwan
        // region is not treated as Traditional.
        if (!"zh".equals(locale.getLanguage())) return false;
        String country = locale.getCountry();
        // The script is checked because a zh-Hant locale may carry no region; otherwise the region
        // alone decides, so zh-CN and zh-SG give false.
        return "Hant".equals(locale.getScript()) || "TW".equals(country) || "HK".equals(country) || "MO".equals(country);
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Walks the thresholds from highest down, so the first match wins: 103 gives stage 7, 90 gives
     * the 81-100 badge, and anything up to 20, including 0 or negatives, gives the 1-20 badge.
     */
    public static int getSmallLevelBg(int level) {
        if (level >= 105) return R.drawable.flag_icon_level_stage_small_9;
        if (level >= 104) return R.drawable.flag_icon_level_stage_small_8;
        if (level >= 103) return R.drawable.flag_icon_level_stage_small_7;
        if (level >= 102) return R.drawable.flag_icon_level_stage_small_6;
        if (level >= 101) return R.drawable.flag_icon_level_stage_small_5;
        if (level >= 81) return R.drawable.flag_icon_level_stage_small_81_100;
        if (level >= 61) return R.drawable.flag_icon_level_stage_small_61_80;
        if (level >= 41) return R.drawable.flag_icon_level_stage_small_41_60;
        if (level >= 21) return R.drawable.flag_icon_level_stage_small_21_40;
        return R.drawable.flag_icon_level_stage_small_1_20;
    }

    /** 12345 -> "1.23W", 123456789 -> "1.23亿", smaller values as they are. */
    public static String numformat(float num) {
        // The larger unit is checked first: 123456789 / 1e8 = 1.23456789, which truncates to 1.23.
        if (num >= 100000000f) return scale(num / 100000000f) + "亿";
        if (num >= 10000f) return scale(num / 10000f) + "W";
        return scale(num);
    }

    /**
     * Text form of numformat: null or empty gives "0", and text that fails to parse comes back
     * unchanged. Because numformat runs inside the try, input such as "NaN" or "Infinity", which
     * parses but cannot become a BigDecimal, is also returned as given.
     */
    public static String numformat2(String num) {
        if (TextUtils.isEmpty(num)) return "0";
        try {
            return numformat(Float.parseFloat(num));
        } catch (NumberFormatException e) {
            return num;
        }
    }

    /**
     * Float.toString gives the BigDecimal the float's short decimal form rather than its exact
     * binary value. DOWN truncates toward zero, and toPlainString keeps stripTrailingZeros from
     * showing 100 as 1E+2. Example: 1.5 becomes 1.50, then "1.5".
     */
    private static String scale(float value) {
        return new BigDecimal(Float.toString(value)).setScale(2, RoundingMode.DOWN).stripTrailingZeros().toPlainString();
    }

    /** Seconds as mm:ss (hh:mm:ss from an hour up). */
    public static String secToTime(int time) {
        // Zero and negative seconds both show as "00:00".
        if (time <= 0) return "00:00";
        // Example: 3725 seconds gives hour 1, minute 2, second 5, so "01:02:05"; 125 seconds gives
        // hour 0, so "02:05".
        int hour = time / 3600;
        int minute = time % 3600 / 60;
        int second = time % 60;
        // Locale.US keeps the digits ASCII whatever the device locale is.
        if (hour > 0) return String.format(Locale.US, "%02d:%02d:%02d", hour, minute, second);
        return String.format(Locale.US, "%02d:%02d", minute, second);
    }

    /** Seconds as hh:mm:ss. */
    public static String secToTime2(long time) {
        // Negative input clamps to zero; hours are not capped at 24, so 90000 seconds gives
        // "25:00:00".
        if (time < 0) time = 0;
        return String.format(Locale.US, "%02d:%02d:%02d", time / 3600, time % 3600 / 60, time % 60);
    }

    public static String secToTime2(int time) {
        return secToTime2((long) time);
    }

    public static String formatTime(int seconds) {
        return secToTime(seconds);
    }

    public static String formatTime(long seconds) {
        return secToTime((int) seconds);
    }

    /** Call length in seconds as "m分s秒"-free mm:ss. */
    public static String formateTime(long seconds) {
        return secToTime((int) seconds);
    }

    /**
     * Hides the keyboard for the window that holds editText; hideInputMethod does the same for any
     * View.
     */
    public static void closeKeybord(EditText editText, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public static void openKeybord(EditText editText, Context context) {
        // Focus comes first because the input method only accepts a show request for the focused
        // view.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideInputMethod(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static boolean isNumeric(String str) {
        // Only one or more ASCII digits match, so null, "", "-1" and "1.5" all give false.
        return str != null && str.matches("[0-9]+");
    }

    /** Installed from Google Play. */
    public static boolean isGooglePackage() {
        Context context = AppCache.getContext();
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        // A sideloaded app has a null installer name; calling equals on the constant handles that
        // case and gives false.
        return "com.android.vending".equals(installer);
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and having no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getPhoneBrand() {
        return Build.BRAND;
    }

    public static String getBuildVersion() {
        return Build.VERSION.RELEASE;
    }

    /** Seconds shown by a running chronometer, as text. */
    public static String getChronometerSeconds(Chronometer chronometer) {
        // The chronometer base is on the elapsedRealtime clock, so the difference is the time
        // since base; integer division truncates, so 2999 ms gives "2".
        return String.valueOf((SystemClock.elapsedRealtime() - chronometer.getBase()) / 1000);
    }

    /** The message to show for an error; empty when there is none. */
    public static String getErrMsg(String message) {
        return message == null ? "" : message;
    }
}
