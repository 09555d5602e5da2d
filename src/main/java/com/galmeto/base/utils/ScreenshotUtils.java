/*
 * Detects a new screenshot by watching the external images collection through a ContentObserver.
 * It emits the path of a newly added image whose path looks like a screenshot and whose add time
 * is within ten seconds of now. start returns a cold Observable: the observer is registered on an
 * io thread at subscription, and the path arrives on the main thread. The stream completes after
 * the first match. Completion or disposal runs the Cancellable, which unregisters the observer, so
 * each subscription watches until one screenshot is seen or it is disposed.
 */
package com.galmeto.base.utils;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.quararen.logger.LogUtil;
import com.quararen.ut.AppCache;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Cancellable;
import io.reactivex.schedulers.Schedulers;

/**
 * <Pre>
 * 创建一个ContentObserver并注册到ContentResolver上，
 * 并指定监听目录为 Media.EXTERNAL_CONTENT_URI，这样便可以在ContentObserver的回调中收集到新增的图片等相关信息，
 * 然后嘛，对于截屏图片，我们最关心的自然是路径以及时间等信息，然后进行过滤判断。
 * 在完成了判断过滤后，我们便可以确定刚刚是否发生了截屏，并且可以获得截屏保存路径等信息
 * </Pre>
 */

public class ScreenshotUtils {

    /**
     * 截屏检测时间窗，从获得到事件算起，截屏的时间若未发生在这个时间范围内，则不处理
     */
    private final static long DEFAULT_DETECT_WINDOW_SECONDS = 10;

    /**
     * Newest first, so moveToFirst lands on the most recently added row of the queried URI.
     */
    private final static String SORT_ORDER = MediaStore.Images.ImageColumns.DATE_ADDED + " DESC";
    private final static String EXTERNAL_CONTENT_URI_MATCHER = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString();
    private final static String[] PROJECTION = new String[]{
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DATE_ADDED,

    };

    /**
     * Only the English word is matched without regard to case, as in
     * Pictures/Screenshots/Screenshot_1.png; the two Chinese words are compared as written.
     */
    private static boolean matchPath(String path) {
        return path.toLowerCase().contains("screenshot") || path.contains("截屏") || path.contains("截图");
    }

    /**
     * Both values are in seconds: dateAdded 1000 with currentTime 1008 differs by 8 and matches,
     * while 1011 differs by 11 and is rejected. The absolute value also accepts add times slightly
     * ahead of now.
     */
    private static boolean matchTime(long currentTime, long dateAdded) {
        return Math.abs(currentTime - dateAdded) <= DEFAULT_DETECT_WINDOW_SECONDS;
    }


    @SuppressLint("CheckResult")
    public static Observable<String> start() {
        ContentResolver contentResolver = AppCache.getContext().getContentResolver();

        return Observable
                .create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                        // A null Handler makes onChange run on a binder thread, so the query below
                        // runs off the main thread.
                        ContentObserver contentObserver = new ContentObserver(null) {
                            @Override
                            public void onChange(boolean selfChange, Uri uri) {
                                // Ignores notifications for other collections; the prefix check
                                // also admits item URIs made of the base URI followed by an id.
                                if (uri.toString().startsWith(EXTERNAL_CONTENT_URI_MATCHER)) {
                                    Cursor cursor = null;
                                    try {
                                        cursor = contentResolver.query(uri, PROJECTION, null, null, SORT_ORDER);
                                        if (cursor != null && cursor.moveToFirst()) {
                                            // 获取文件路径
                                            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                                            long dateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED));
                                            // MediaStore stores DATE_ADDED in seconds, hence the
                                            // division.
                                            long currentTime = System.currentTimeMillis() / 1000;
                                            LogUtil.debug("path: " + path + ", dateAdded: " + dateAdded + ", currentTime: " + currentTime);
                                            if (matchPath(path) && matchTime(currentTime, dateAdded)) {
                                                // onNext followed by onComplete ends the stream, and
                                                // completion runs the Cancellable below, so later
                                                // changes are no longer observed.
                                                emitter.onNext(path);
                                                emitter.onComplete();
                                            }
                                        }
                                    } catch (Exception e) {
                                        // Any query or read failure is only logged, and this
                                        // notification is skipped.
                                        LogUtil.debug("open cursor fail");
                                    } finally {
                                        if (cursor != null) {
                                            cursor.close();
                                        }
                                    }
                                }

                                super.onChange(selfChange, uri);
                            }

                        };
                        // notifyForDescendants set to true delivers changes for individual image
                        // URIs under the collection, not only for the collection itself.
                        contentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, contentObserver);
                        emitter.setCancellable(new Cancellable() {
                            @Override
                            public void cancel() throws Exception {
                                contentResolver.unregisterContentObserver(contentObserver);
                            }
                        });
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

}
