/*
 * Plays queued SVGA animation URLs one at a time in a single SVGAImageView. pendingUrls works as a
 * FIFO whose head is the entry being played. enqueue appends a URL and starts playback only when
 * the queue has just gone from empty to one entry. Each ending path removes the head and calls
 * playNext: finished playback, a parse error, an exception, a non-svga URL or the timeout. Handler
 * message 1 is a 15-second watchdog, armed for each entry and removed when an entry ends by
 * another path. stopAll removes the watchdog, stops and hides the view, and empties the queue.
 */
package com.galmeto.module.chat.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.quararen.logger.LogUtil;

import java.net.URL;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class BigAnimationUtil {

    /**
     * The head stays in the list while it plays, so a size of 1 right after an add means nothing
     * was playing.
     */
    ArrayList<String> pendingUrls = new ArrayList<>();
    private SVGAImageView animationView;
    // SVGA 文件解析器
    private SVGAParser parser;


    /**
     * Message 1 is a timeout: if it fires with entries queued, it hides the view, drops the
     * head and starts the next entry.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            if (msg.what == 1 && pendingUrls.size() > 0) {
                if (animationView != null) {
                    animationView.setVisibility(View.GONE);
                }
                if (animationView != null) {
                    animationView.setVisibility(View.GONE);
                }
                pendingUrls.remove(0);
                playNext();
            }
            return false;
        }
    });

    private void playSvga(String url) {
        if (url == null) {
            return;
        }
        animationView.setVisibility(View.VISIBLE);
        if (handler != null) {
            // 15 * 1000 = 15000 ms after the play call. The skip branch below removes this message
            // again; the parse branch re-arms it.
            handler.sendEmptyMessageDelayed(1, 15 * 1000);
        }
        animationView.setVisibility(View.VISIBLE);
        // The check only looks for the text "svga" anywhere in the string. For example,
        // ".../gift.svga" is parsed and ".../gift.png" is skipped straight to the next entry.
        if (url == null || url.isEmpty() || !url.contains("svga")) {
            //不是 svga 类型，跳过并播放下一个
            animationView.clearAnimation();
            animationView.setVisibility(View.GONE);
            if (handler != null) {
                handler.removeMessages(1);
            }
            if (animationView != null) {

                animationView.setVisibility(View.GONE);
            }
            // The size check keeps remove(0) from throwing if stopAll has already emptied the
            // queue.
            if (pendingUrls.size() > 0) {
                pendingUrls.remove(0);
            }
            playNext();
        } else {
            //进行 svga 解析
            animationView.setVisibility(View.VISIBLE);
            if (handler != null) {
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, 15 * 1000);
            }
            try {
                // Parsing completes asynchronously. On error the view is hidden, the head is
                // dropped and the next entry is played.
                parser.decodeFromURL(new URL(url), new  SVGAParser.ParseCompletion() {
                    @Override
                    public void onError() {
                        // SVGA File parse error
                        animationView.setVisibility(View.GONE);

                        LogUtil.error(url + " SVGADrawable解析失败");
                        if (handler != null) {
                            handler.removeMessages(1);
                        }
                        if (pendingUrls.size() > 0) {
                            pendingUrls.remove(0);
                        }
                        playNext();

                    }

                    @Override
                    public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                        SVGADrawable drawable = new SVGADrawable(videoItem);

                        animationView.setImageDrawable(drawable);
                        // One loop means onFinished fires after a single pass, and the queue then
                        // moves on.
                        animationView.setLoops(1);
                        animationView.setCallback(callback);
                        animationView.startAnimation();
                    }
                });
            } catch (Exception ex) {
                // Reached, for example, when new URL throws for a string that contains "svga" but
                // has no valid protocol. The entry is dropped like a parse error.
                System.out.print(true);
                LogUtil.error(url + " " + ex);
                if (handler != null) {
                    handler.removeMessages(1);
                }
                animationView.setVisibility(View.GONE);
                if (pendingUrls.size() > 0) {
                    pendingUrls.remove(0);
                }
                playNext();
            }
        }

    }

    private SVGACallback callback = new SVGACallback() {
        @Override
        public void onPause() {
        }

        @Override
        public void onFinished() {
            if (handler != null) {
                handler.removeMessages(1);
            }
            if (animationView != null) {
                animationView.setVisibility(View.GONE);
            }
            if (animationView != null) {
                animationView.stopAnimation(true);
                animationView.clearAnimation();

                animationView.setVisibility(View.GONE);
            }
            if (pendingUrls.size() > 0) {
                pendingUrls.remove(0);
            }
            playNext();
        }

        @Override
        public void onRepeat() {

        }

        @Override
        public void onStep(int frame, double percentage) {

        }
    };

    @SuppressLint("SetTextI18n")
    private void playNext() {
        // Does nothing when the queue is empty or its head is null.
        if (pendingUrls.size() > 0 && pendingUrls.get(0) != null) {
            playSvga(pendingUrls.get(0));
        }
    }

    /**
     * The view and a new parser are replaced on every call, so later entries use the most recent
     * view. Example: enqueue A into an empty queue, so size is 1 and A plays. Enqueue B while A
     * plays, so size is 2 and B waits until A ends.
     */
    public void enqueue(Context context, SVGAImageView view, String url) {
        animationView = view;
        parser = new SVGAParser(context);
        pendingUrls.add(url);
        if (pendingUrls.size() == 1) {
            playNext();
        }
    }

    /**
     * Cancels the watchdog and hides and stops the view before clearing the queue, so nothing
     * queued is played afterwards by the watchdog.
     */
    public void stopAll() {
        if (handler != null) {
            handler.removeMessages(1);
        }
        if (animationView != null) {
            animationView.setVisibility(View.GONE);
        }
        if (animationView != null) {
            animationView.stopAnimation(true);
            animationView.clearAnimation();

            animationView.setVisibility(View.GONE);
        }
        if (pendingUrls.size() > 0) {
            pendingUrls.clear();
        }

    }
}
