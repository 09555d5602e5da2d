package com.quararen.ut.constans;

import android.content.Context;

import com.bumptech.glide.load.engine.cache.DiskCache;

import java.io.File;

/**
 * The app's cache folders, each ending with "/". init(context) fills them in and creates them.
 */
public class FileConstants {

    /** HTTP response cache. */
    public static String CACHE_PATH;
    /** Files the app makes (video covers, copies of picked files). */
    public static String cachePath;
    /** Glide's disk cache. */
    public static String imageCachePath;
    /** Short-lived files (camera captures). */
    public static String TEMP_DIR;
    public static String tempPath;
    /** Downloaded update APKs. */
    public static String UPDATE_APK_DIR;
    /** Update APKs downloaded in resumable parts. */
    public static String BREAKPOINT_APK_DIR;

    public static void init(Context context) {
        String root = context.getCacheDir().getAbsolutePath() + "/";
        CACHE_PATH = dir(root + "http/");
        cachePath = dir(root + "file/");
        imageCachePath = dir(root + DiskCache.Factory.DEFAULT_DISK_CACHE_DIR + "/");
        TEMP_DIR = tempPath = dir(root + "temp/");
        UPDATE_APK_DIR = dir(root + "apk/");
        BREAKPOINT_APK_DIR = dir(root + "apk_breakpoint/");
    }

    private static String dir(String path) {
        new File(path).mkdirs();
        return path;
    }
}
